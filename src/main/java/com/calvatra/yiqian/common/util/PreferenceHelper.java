/*
 * Wraps one named preferences file in typed getters and setters that hand every call on to
 * PrefsUtil. Each open() builds a new lightweight handle that caches nothing, so every read or
 * write goes through to the file. getInstance, get and getPreferences are aliases of open, and the
 * putX methods are aliases of the put overloads.
 */
package com.calvatra.yiqian.common.util;

import android.content.Context;

import com.calvatra.yiqian.util.PrefsUtil;

/**
 * 版本B偏好设置: one preferences file ("user", "sid", "quary", "web", "version", ...) read and
 * written through version A's PrefsUtil.
 */
public class PreferenceHelper {

	private final Context context;
	private final String file;

	private PreferenceHelper(Context context, String file) {
		// Only the application context is kept, so a handle stored in a static field does not hold
		// a screen in memory.
		this.context = context.getApplicationContext();
		this.file = file;
	}

	/**
	 * There is no caching: two calls give two separate handles on the same file.
	 */
	public static PreferenceHelper open(Context context, String file) {
		return new PreferenceHelper(context, file);
	}

	public static PreferenceHelper getInstance(Context context, String file) {
		return open(context, file);
	}

	public static PreferenceHelper get(Context context, String file) {
		return open(context, file);
	}

	public static PreferenceHelper getPreferences(Context context, String file) {
		return open(context, file);
	}

	public String getString(String key, String def) {
		return PrefsUtil.getString2(context, file, key, def);
	}

	public boolean getBoolean(String key, boolean def) {
		return PrefsUtil.getBoolean2(context, file, key, def);
	}

	public int getInt(String key, int def) {
		return PrefsUtil.getInt2(context, file, key, def);
	}

	public long getLong(String key, long def) {
		return PrefsUtil.getLong2(context, file, key, def);
	}

	public void put(String key, String value) {
		PrefsUtil.putString(context, file, key, value);
	}

	public void put(String key, boolean value) {
		PrefsUtil.putBoolean(context, file, key, value);
	}

	public void put(String key, int value) {
		PrefsUtil.putInt(context, file, key, value);
	}

	public void put(String key, long value) {
		PrefsUtil.putLong(context, file, key, value);
	}

	public void putString(String key, String value) {
		put(key, value);
	}

	public void putBoolean(String key, boolean value) {
		put(key, value);
	}

	public void putInt(String key, int value) {
		put(key, value);
	}

	public void putLong(String key, long value) {
		put(key, value);
	}

	public void remove(String key) {
		// remove goes straight to SharedPreferences with MODE_PRIVATE and commit(), which writes
		// synchronously on the calling thread.
		context.getSharedPreferences(file, Context.MODE_PRIVATE).edit().remove(key).commit();
	}

	public void clear() {
		PrefsUtil.clearPrefs(context, file);
	}
}
