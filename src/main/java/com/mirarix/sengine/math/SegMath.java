package com.mirarix.sengine.math;

import com.mirarix.sengine.common.SegDebug;

import java.util.Random;

public class SegMath {
	
	public static Random random = new Random();
	/** radian = degree*(pi/180)*/
	public static float degreeToRadian(int degree) {
		return  (float)Math.toRadians(degree);
	}
	
	/**
	 * @param percent number in range [0, 100]
	 */
	public static boolean getAChance(int percent)
	{
		SegDebug.log("--- Random percent:" + random.nextInt(100));
		// Passes when a draw from 0 to 99 is at most percent; e.g. percent 30 passes on 31 of 100
		// draws.
		return percent>=random.nextInt(100);
	}
	
	/**
	 * get random number
	 * @param from min is from
	 * @param to max is to
	 * @return random number
	 */
	public static int getRandomNumber(int from, int to)
	{
		// Inclusive range; e.g. 1 to 6 gives 6 values. If to is below from, nextInt throws.
		int fromTo = to-from+1;
		return random.nextInt(fromTo)+from;
	}
}
