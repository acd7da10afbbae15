/*
 * Common type for backgrounds that draw themselves each frame through render with a GL10 context.
 */
package com.mirarix.sengine.background;

import javax.microedition.khronos.opengles.GL10;

public abstract class BaseBackground {
	
	public abstract void render(GL10 gl);

}
