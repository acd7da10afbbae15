/*
 * Debug logging entry point whose log method does nothing with its message.
 */
package com.mirarix.brick.common;

public class BrickDebug {
    private static final String LOG_TAG="brick";
    private static final boolean DEBUG_ON=false;

    public static void log(String string)
    {
    }
}
