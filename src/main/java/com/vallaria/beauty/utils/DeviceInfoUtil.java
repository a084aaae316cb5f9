/*
 * Static device and app helpers: screen width, connectivity, app version, device model and OS
 * release, phone-number format check, device identifier, and launching the installer for a
 * downloaded update package.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;

import com.vallaria.beauty.utils.soft.update.FileUtil;

import java.io.File;
import java.util.regex.Pattern;

public class DeviceInfoUtil {

	/**
	 * Eleven digits: a leading 1, then a digit from 3 to 9, then nine more digits.
	 */
	private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo();
		// With no active network the info is null, and the method reports false.
		return info != null && info.isConnected();
	}

	/**
	 * 安装下载好的新版本，更新对话框的按钮改为"安装"
	 */
	public static void installFuction(final Context context, Button button) {
		button.setText("安装");
		button.setEnabled(true);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				installFuction(context, (Button) v);
			}
		});
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// The package path comes from FileUtil.setMkdir, the same location the downloader writes
		// to. The MIME type routes the intent to the system package installer.
		intent.setDataAndType(Uri.fromFile(new File(FileUtil.setMkdir(context))), "application/vnd.android.package-archive");
		// This flag lets the start work from a non-Activity context.
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}

	public static String getAppVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			// An empty string is returned if the package lookup fails.
			return "";
		}
	}

	public static String getDeviceModel() {
		return Build.MODEL;
	}

	public static String getSystemVersion() {
		return Build.VERSION.RELEASE;
	}

	/**
	 * 是否为手机号
	 */
	public static boolean isMobile(String phoneNum) {
		return phoneNum != null && MOBILE.matcher(phoneNum).matches();
	}

	/**
	 * 设备标识，请求头"imei"。Android 10起应用拿不到IMEI，用ANDROID_ID代替
	 */
	public static String getIMEI(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}
}
