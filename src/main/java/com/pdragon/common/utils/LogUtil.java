/*
 * Forwards to DebugLog, so both helpers write identical logcat lines.
 */
package com.pdragon.common.utils;

public class LogUtil {
    public static void log(String tag, String msg) {
        DebugLog.log(tag, msg);
    }
}
