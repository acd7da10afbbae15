/*
 * Holds debug switches and a log helper that writes under one tag.
 */
package com.mirarix.sengine.common;

import android.util.Log;

public class SegDebug {
	public static final boolean DEBUG_ON = false;
	public static final String LOG_TAG = "sengine";
	public static final boolean AXIS_ON = false;

	public static void log(String msg) {
		// DEBUG_ON is a false constant, so log writes nothing.
		if (DEBUG_ON) Log.d(LOG_TAG, msg);
	}
}
