/*
 * Callbacks a touch pad sends to its owner: finger movement, release, press and double tap.
 */
package com.mirarix.brick.layer;

import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.math.SegVector;

public interface ControllerListener {
	 public void controllerMove(float width, SegVector vMove, SegPosition pos);
	 public void controllerUp();
	 public void controllerDown();
	 public void controllerDoubleTap();
}
