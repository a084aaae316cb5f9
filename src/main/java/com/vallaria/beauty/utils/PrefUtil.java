/*
 * A singleton wrapper over one private SharedPreferences file. Each add or remove writes
 * synchronously on the calling thread with commit.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences 存取工具
 */
public class PrefUtil {

	private static final String PREF_NAME = "beauty_pref";
	private static PrefUtil prefUtil;
	private Context appContext;
	private SharedPreferences sp;

	private PrefUtil(Context context) {
		appContext = context.getApplicationContext();
		sp = appContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
	}

	public static synchronized PrefUtil getInstance(Context context) {
		// The instance is rebuilt if the application context differs from the cached one. Holding
		// the application context, not the caller's, avoids keeping an Activity alive.
		if (prefUtil == null || prefUtil.appContext != context.getApplicationContext()) {
			prefUtil = new PrefUtil(context);
		}
		return prefUtil;
	}

	public void addString(String key, String value) {
		// commit blocks until the write completes. Its success result is ignored.
		sp.edit().putString(key, value).commit();
	}

	public String getString(String key, String defValue) {
		return sp.getString(key, defValue);
	}

	public void addInt(String key, int value) {
		sp.edit().putInt(key, value).commit();
	}

	public int getInt(String key, int defValue) {
		return sp.getInt(key, defValue);
	}

	public void addBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}

	public boolean getBoolean(String key, boolean defValue) {
		return sp.getBoolean(key, defValue);
	}

	public void remove(String key) {
		sp.edit().remove(key).commit();
	}
}
