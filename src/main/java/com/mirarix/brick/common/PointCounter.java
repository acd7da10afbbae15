/*
 * Fixed score values for ball, bullet and rocket hits and for collecting an item. Callers read
 * them through static getters that return the constants.
 */
package com.mirarix.brick.common;

public class PointCounter {
	public static final int BALL_STRIKE=10;
	public static final int BULLET_STRIKE=20;
	public static final int ROCKET_STRIKE=100;
	
	public static final int ITEM_GOT=200;
	
	
	public static final int PADDLE_SHORT_FACTOR=2;
	public static final int PADDLE_SLOW_FACTOR=2;
	
	public static final int getBallStrikePoint(boolean badPaddle)
	{
		// A ball hit while the paddle is handicapped scores double, which is 20 points instead of
		// 10.
		if(badPaddle)
		{
			return 2* BALL_STRIKE;
		}
		return BALL_STRIKE;
	}

	public static final int getRocketStrikePoint()
	{
		return ROCKET_STRIKE;
	}

	public static final int getBulletStrikePoint()
	{
		return BULLET_STRIKE;
	}

	public static final int getItemGotPoint()
	{
		return ITEM_GOT;
	}
}
