/*
 * Sends messages to Android's Log, choosing tag and level from an integer selector; some selectors
 * print nothing.
 */
package com.teldarel.sportscubelibrary.util;

import android.util.Log;

public class SportsCubeLog {

    private static final boolean LOG = false;

    public static void log(int parentClass, String message) {
        // 0 warns under APP, 1 or 2 print nothing, and any other value, such as -1 or 5, logs
        // NETWORK info.
        switch (parentClass) {
            case 0:
                Log.w("APP", message);
                break;
            case 1:
            case 2:
                break;
            default:
                Log.i("NETWORK", message);
        }
    }

    // Tagged logging is switched off.
    public static void log(int logLevel, String tag, String message) {
    }

}
