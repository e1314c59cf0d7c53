/*
 * Logs any object at error level under one fixed tag; null is logged as "null".
 */
package com.obravex.common.utils;

import android.util.Log;

public class LogUtil {
    private static final String TAG = "PocketKids";

    public static void e(Object msg) {
        Log.e(TAG, String.valueOf(msg));
    }
}
