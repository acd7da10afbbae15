/*
 * Callback that receives the brick which has just broken.
 */
package com.mirarix.brick.object;

public interface IBrickListener {
	public void brickBroken(Brick brick);
}
