/*
 * String helpers: an emptiness test that also treats the literal text "null" as empty, and the
 * app's version name.
 */
package com.garrilix.androidnetwork.util;

import android.content.Context;
import android.content.pm.PackageManager;

/**
 * 字符串类
 */
public class StringUtil {

	/**
	 * 字符串是否为空（null、""、"null"）
	 */
	public static boolean isEmpty(String str) {
		// A null written out as the text "null" is treated the same as a missing value.
		return str == null || "".equals(str) || "null".equals(str);
	}

	/**
	 * 获取版本名称
	 */
	public static String getVersionName(Context context) {
		// Returned unchanged when the package lookup fails.
		String versionName = "0";
		try {
			versionName = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
}
