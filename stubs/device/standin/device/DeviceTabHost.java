/*
 * Stand-in for the phone's TabHost under Robolectric: empty shadows of android.widget.TabHost and
 * its TabSpec that take the place of Robolectric's own, so the platform's classes run as on a
 * phone and each tab's indicator sits in the TabWidget.
 */
package standin.device;

import android.widget.TabHost;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

@Implements(TabHost.class)
public class DeviceTabHost extends ShadowViewGroup {

	@Implements(TabHost.TabSpec.class)
	public static class DeviceTabSpec {
	}
}
