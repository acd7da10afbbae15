/*
 * Mutable width and height pair; setValue updates it in place so that one instance can be reused.
 */
package com.mirarix.sengine.math;

public class SegSize {
	public float width;
	public float height;
	
	public SegSize(float width, float height) {
		this.width  = width;
		this.height = height;
	}
	
	public void setValue(float width, float height)
	{
		this.width  = width;
		this.height = height;
	}
}
