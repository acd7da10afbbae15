package com.mirarix.sengine.handler;

import com.mirarix.sengine.renderer.SegObject;

/**
 * result is a bit mask, so COLLIDE_BOTH equals COLLIDE_VERTICAL | COLLIDE_HORIZONTAL.
 */
public interface CollisionHandler {
	/**
	 * @param result one of the value {@link com.mirarix.sengine.math.RectangleCollision#COLLIDE_BOTH COLLIDE_BOTH}, 
	 * {@link com.mirarix.sengine.math.RectangleCollision#COLLIDE_HORIZONTAL COLLIDE_HORIZONTAL},
	 * {@link com.mirarix.sengine.math.RectangleCollision#COLLIDE_VERTICAL COLLIDE_VERTICAL}
	 */
	public void onCollide(SegObject obj1, SegObject obj2, int result);
}
