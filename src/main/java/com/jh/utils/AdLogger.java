/*
 * Writes ad-layer debug messages to logcat under one fixed tag.
 */
package com.jh.utils;

import android.util.Log;

public class AdLogger {
    public static final String TAG = "DBT-AD";

    public static void LogDByDebug(String msg) {
        Log.d(TAG, msg);
    }
}
