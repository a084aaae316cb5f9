/*
 * Resolves where the update package is stored.
 */
package com.vallaria.beauty.utils.soft.update;

import android.content.Context;
import android.os.Environment;

import java.io.File;

public class FileUtil {

	/**
	 * 建好下载目录，返回新版本安装包的完整路径
	 */
	public static String setMkdir(Context context) {
		// This is app-specific external storage in the Downloads subfolder. mkdirs does nothing if
		// the folder already exists.
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		dir.mkdirs();
		return new File(dir, "beauty.apk").getAbsolutePath();
	}
}
