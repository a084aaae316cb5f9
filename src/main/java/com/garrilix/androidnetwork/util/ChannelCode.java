/*
 * Reads the channel code from the app's manifest meta-data. It returns a fixed default when the
 * meta-data block or the entry is missing, or when the package lookup fails.
 */
package com.garrilix.androidnetwork.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

/**
 * 渠道号，取自AndroidManifest的meta-data UMENG_CHANNEL
 */
public class ChannelCode {

	private static final String DEFAULT_CHANNEL = "1001";

	public static String getChannelCode(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
			// Manifest meta-data may come back as a number or a string, so String.valueOf turns
			// either into text.
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return DEFAULT_CHANNEL;
	}
}
