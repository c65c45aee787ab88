/*
 * Writes the library's log lines under one tag, and only when showLog is on.
 */
package com.renrovel.core;

import android.util.Log;

public class LogUtil2 {
    private static final String TAG = "SiteApp";

    // AppTrack.setShowLog: false 为线上版本，true 为开发版本
    public static boolean showLog = false;

    public static void log(String level, String msg) {
        if (!showLog) return;
        // "e" and "w" pick those levels; any other level string logs as info.
        if ("e".equals(level)) {
            Log.e(TAG, msg);
        } else if ("w".equals(level)) {
            Log.w(TAG, msg);
        } else {
            Log.i(TAG, msg);
        }
    }
}
