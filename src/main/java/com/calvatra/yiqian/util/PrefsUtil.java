package com.calvatra.yiqian.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 类说明：获取和保存SharedPreferences数据工具类
 */
public class PrefsUtil {
    /**
     * 获取SharedPreferences对象
     *
     * @param prefsName 文件名
     * @return SharedPreferences
     */
    private static SharedPreferences getPrefs(Context context, String prefsName) {
        // MODE_PRIVATE limits the file to this app.
        return context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }


    /**
     * 获取boolean类型参数
     *
     * @param prefsName  文件名
     * @param key        保存的key
     * @param defaultVal 默认值
     * @return boolean    保存的参数
     */
    public static boolean getBoolean2(Context context, String prefsName, String key, boolean defaultVal) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        return prefs.getBoolean(key, defaultVal);
    }

    /**
     * @param prefsName 文件名
     * @param key       保存的key
     * @param value     要保存的值
     */
    public static void putBoolean(Context context, String prefsName, String key, boolean value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean(key, value);
        // commit writes synchronously and blocks the calling thread until the value is on disk.
        editor.commit();
    }

    /**
     * 获取float类型参数
     *
     * @param prefsName  文件名
     * @param key        保存的key
     * @param defaultVal 默认值
     * @return float    保存的参数
     */
    public static float getFloat2(Context context, String prefsName, String key, float defaultVal) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        return prefs.getFloat(key, defaultVal);
    }

    /**
     * @param prefsName 文件名
     * @param key       保存的key
     * @param value     要保存的值
     */
    public static void putFloat(Context context, String prefsName, String key, float value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putFloat(key, value);
        editor.commit();
    }

    /**
     * 获取int类型参数
     *
     * @param prefsName  文件名
     * @param key        保存的key
     * @param defaultVal 默认值
     * @return int    保存的参数
     */
    public static int getInt2(Context context, String prefsName, String key, int defaultVal) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        return prefs.getInt(key, defaultVal);
    }


    /**
     * @param prefsName 文件名
     * @param key       保存的key
     * @param value     要保存的值
     */
    public static void putInt(Context context, String prefsName, String key, int value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putInt(key, value);
        editor.commit();
    }

    /**
     * 获取long类型参数
     *
     * @param prefsName  文件名
     * @param key        保存的key
     * @param defaultVal 默认值
     * @return long    保存的参数
     */
    public static long getLong2(Context context, String prefsName, String key, long defaultVal) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        return prefs.getLong(key, defaultVal);
    }

    /**
     * @param prefsName 文件名
     * @param key       保存的key
     * @param value     要保存的值
     */
    public static void putLong(Context context, String prefsName, String key, long value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putLong(key, value);
        editor.commit();
    }

    /**
     * 获取String类型参数
     *
     * @param prefsName  文件名
     * @param key        保存的key
     * @param defaultVal 默认值
     * @return String    保存的参数
     */
    public static String getString2(Context context, String prefsName, String key, String defaultVal) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        // Reading a key stored with a different type throws ClassCastException.
        return prefs.getString(key, defaultVal);
    }

    /**
     * @param prefsName 文件名
     * @param key       保存的key
     * @param value     要保存的值
     */
    public static void putString(Context context, String prefsName, String key, String value) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString(key, value);
        editor.commit();
    }

    /**
     * 清空保存的值
     * @param prefsName 文件名
     */
    public static void clearPrefs(Context context, String prefsName) {
        SharedPreferences prefs = getPrefs(context, prefsName);
        SharedPreferences.Editor editor= prefs.edit();
        // Removes every key in the named file, not just those written through this class.
        editor.clear();
        editor.commit();
    }
}
