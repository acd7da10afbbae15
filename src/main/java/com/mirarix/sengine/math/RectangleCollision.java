/*
 * Overlap tests for axis-aligned rectangles given by position and size. The constants are bit
 * flags, and COLLIDE_BOTH is VERTICAL | HORIZONTAL, which is 3.
 */
package com.mirarix.sengine.math;

public class RectangleCollision {
	public static final int COLLIDE_NONE = 0;
	public static final int COLLIDE_VERTICAL = 1;
	public static final int COLLIDE_HORIZONTAL = 2;
	public static final int COLLIDE_BOTH = COLLIDE_VERTICAL
			| COLLIDE_HORIZONTAL;

	public static boolean isCollide(float xA, float yA, float wA, float hA, float xB, float yB, float wB, float hB) {
		// The comparisons are strict, so rectangles that only share an edge still count as
		// colliding.
		if ( (yB+hB < yA) ||
			 (yB > yA+hA) ||
			 (xB+wB < xA) ||
			 (xB > xA+wA)) return false;
	    
	    return true;
	}
	
	public static boolean isPointInsideRect(float pX, float pY, float xR, float yR, float wR, float hR) {
		// Strict here as well, so a point lying on the border counts as outside.
		if (pX > xR &&
				pX < (xR + wR) &&
				pY > yR &&
				pY < (yR + hR))
			return true;
		return false;
	}
	
	/**
	 * Single-axis versions of the overlap test, with the same edge-touching rule.
	 */
	public static boolean isCollideByX(float xA, float wA, float xB, float wB) {
		if ( (xB+wB < xA) ||
				(xB > xA+wA)) 
			return false;
		return true;
	}
	
	public static boolean isCollideByY(float yA, float hA, float yB, float hB) {
		if ( (yB+hB < yA) ||
				(yB > yA+hA)) 
			return false;
		return true;
	}
}
