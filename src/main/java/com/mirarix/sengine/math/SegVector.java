package com.mirarix.sengine.math;

/**
 * Direction and magnitude along x and y, such as a velocity or a drag offset.
 */
public class SegVector {
	public float x;
	public float y;
	
	public SegVector(float x, float y) {
		this.x = x;
		this.y = y;
	}
}
