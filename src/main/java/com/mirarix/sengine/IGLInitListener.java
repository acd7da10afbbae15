/*
 * Callback that receives the GL10 context through rendererCreatedFinished.
 */
package com.mirarix.sengine;

import javax.microedition.khronos.opengles.GL10;

public interface IGLInitListener {
	public void rendererCreatedFinished(GL10 gl);
}
