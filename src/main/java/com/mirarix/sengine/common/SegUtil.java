/*
 * Static helpers that wrap arrays in direct, native-order NIO buffers, pick random integers in a
 * range and round sizes up to a power of two.
 */
package com.mirarix.sengine.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

public class SegUtil {

	public static FloatBuffer createFloatBuffer(float[] arrFloat) {
		//Setup vertex-array buffer.  Vertices in float. An float has 4 bytes
		 ByteBuffer ibb = ByteBuffer.allocateDirect(arrFloat.length * 4);
		 // Native byte order makes the bytes match the device's order when native code reads them.
		 ibb.order(ByteOrder.nativeOrder());
		 FloatBuffer buff = ibb.asFloatBuffer();
		 // put leaves the position at the end, so it is reset to 0 so that readers start at the
		 // first element.
		 buff.put( arrFloat );
		 ((Buffer) buff).position( 0 );
		 return buff;
	}
	
	public static ShortBuffer createShortBuffer(short[] arrShort) {
		ByteBuffer ibb = ByteBuffer.allocateDirect(arrShort.length * 2);
		ibb.order(ByteOrder.nativeOrder());
		ShortBuffer buff = ibb.asShortBuffer();
		buff.put( arrShort );
		((Buffer) buff).position( 0 );
		return buff;
	}
	
	/**
	 * The buffer holds size zeroed floats with its position at 0, ready for the caller to fill.
	 */
	public static FloatBuffer createFloatBuffer(int size) {
		//Setup vertex-array buffer.  Vertices in float. An float has 4 bytes
		ByteBuffer ibb = ByteBuffer.allocateDirect(size * 4);
		ibb.order(ByteOrder.nativeOrder());
		FloatBuffer buff = ibb.asFloatBuffer();
		return buff;
	}
	
	/**generate random number in range [min, max]*/
	public static int genRandom(int min, int max){
		// Math.random() is in [0,1), so the scaled value truncates to 0..max-min; for min -3 and
		// max 3 the span is 7, giving 0..6 and then -3..3.
		return (int)(Math.random() * (max - min + 1)) + min;
	}
	
	/**
	 * Returns the smallest power of two from 16 up to 2^30 that is at least value; for example 100
	 * gives 128 and 5 gives 16, while values above 2^30 fall through to the initial 8.
	 */
	public static int findNextSmallestPower2(int value) {
		int ret = 8;
		for (int i = 4; i <= 30; i++) {
			int tmp = (int)Math.pow(2, i);
			if (tmp >= value) {
				ret = tmp;
				break;
			}
		}
		return ret;
	}
}
