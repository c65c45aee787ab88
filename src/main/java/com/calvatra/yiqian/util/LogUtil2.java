/*
 * Sends debug and info messages to android.util.Log, and tagOf turns the tag argument into a tag
 * string. The other method names (debug, logDebug, log, print, info, logInfo) only pass their
 * arguments on to d or i.
 */
package com.calvatra.yiqian.util;

import android.util.Log;

/**
 * Log helper: the tag is a String or the object that logs (its class name is used).
 */
public class LogUtil2 {

    public static void d(Object tag, String msg) {
        // String.valueOf hands a null message on as the text "null".
        Log.d(tagOf(tag), String.valueOf(msg));
    }

    public static void i(Object tag, String msg) {
        Log.i(tagOf(tag), String.valueOf(msg));
    }

    public static void debug(Object tag, String msg) {
        d(tag, msg);
    }

    public static void logDebug(Object tag, String msg) {
        d(tag, msg);
    }

    public static void log(Object tag, String msg) {
        d(tag, msg);
    }

    public static void print(Object tag, String msg) {
        d(tag, msg);
    }

    public static void info(Object tag, String msg) {
        i(tag, msg);
    }

    public static void logInfo(Object tag, String msg) {
        i(tag, msg);
    }

    private static String tagOf(Object tag) {
        // A null tag becomes the text "null", and a String tag is used as it is. Any other object
        // gives its class name, so an instance of MainActivity logs under "MainActivity".
        if (tag == null || tag instanceof String) {
            return String.valueOf(tag);
        }
        String name = tag.getClass().getSimpleName();
        // anonymous classes have no simple name
        return name.length() > 0 ? name : tag.getClass().getName();
    }
}
