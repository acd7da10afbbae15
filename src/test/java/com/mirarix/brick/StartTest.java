package com.mirarix.brick;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.opengl.GLSurfaceView;
import android.view.View;

import com.mirarix.brick.scene.SceneSplash;
import com.mirarix.sengine.renderer.Probe;
import com.mirarix.sengine.renderer.SegObject;

import org.junit.Test;

import standin.device.DeviceGLSurfaceView;

public class StartTest extends DeviceTestBase {

	@Test
	public void layoutJoinsTheEngineSurfaceAndTheBanner() {
		device = standin.device.Device.start();
		View surface = device.activity.findViewById(R.id.glSurface);
		assertTrue(surface instanceof com.mirarix.sengine.opengl.GLSurfaceView);
		// The view's Robolectric shadow is the device's DeviceGLSurfaceView, which keeps the
		// renderer the activity set.
		DeviceGLSurfaceView shadow = (DeviceGLSurfaceView) org.robolectric.shadow.api.Shadow.extract((GLSurfaceView) surface);
		assertNotNull("the engine's renderer is set on the surface", shadow.getRenderer());
		assertSame(device.activity.findViewById(R.id.layoutAd), device.activity.findViewById(R.id.adView).getParent());
	}

	@Test
	public void theSplashLogoFadesIntoTheMenu() {
		device = standin.device.Device.start();
		device.waitFor("the splash", 5000, () -> device.scene() instanceof SceneSplash);
		SegObject logo = (SegObject) Probe.field(SceneSplash.class, "objSplash", device.scene());
		// An alpha below 0.9 shows the fade has begun, before waiting for the menu scene.
		device.waitFor("the logo fading", 5000, () -> logo.getAlpha() < 0.9f);
		waitForScene(com.mirarix.brick.scene.SceneMenu.class);
	}
}
