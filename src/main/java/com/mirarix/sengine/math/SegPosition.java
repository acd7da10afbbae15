package com.mirarix.sengine.math;

/**
 * Mutable x/y point; setValue updates it in place.
 */
public class SegPosition {
	public float x;
	public float y;
	
	public SegPosition(float x, float y) {
		this.x = x;
		this.y = y;
	}
	
	public void setValue(float x, float y)
	{
		this.x = x;
		this.y = y;
	}
}
