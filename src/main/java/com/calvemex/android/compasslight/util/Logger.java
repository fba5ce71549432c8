/*
 * Wraps android.util.Log with a static threshold: debug writes only when the level is at most
 * VERBOSE and error only when it is at most INFO, so at the default WARN both stay silent.
 */
package com.calvemex.android.compasslight.util;

import android.util.Log;

public class Logger {


    private static int level = Log.WARN;

    // Debug 용 logging
    public static void debug(String tag, String message) {
        if(level <= Log.VERBOSE) Log.d(tag,
                getMemoryInfo() + " - " + message);
    }

    // Error 용 loggin
    public static void error(String tag, String message) {
        if(level <= Log.INFO) Log.e(tag, message);
    }

    public static String getMemoryInfo() {
        int kb = 1024;
        Runtime runtime = Runtime.getRuntime();

        // Gives free and total heap in KB, e.g. 8,388,608 free of 16,777,216 bytes gives
        // "[F_8192/16384]".
        return "[" +
                "F_" + (int) runtime.freeMemory() / kb +
                "/" + (int) runtime.totalMemory() / kb +
                ']';
    }

    public static void setLevel(int level) {
        Logger.level = level;
    }

}
