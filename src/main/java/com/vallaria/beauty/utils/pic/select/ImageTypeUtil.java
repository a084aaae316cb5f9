/*
 * Guesses an image format from a file's leading bytes and falls back to its name extension.
 */
package com.vallaria.beauty.utils.pic.select;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageTypeUtil {

	private static final String[][] HEADS = { { "FFD8FF", "jpg" }, { "89504E47", "png" }, { "47494638", "gif" }, { "424D", "bmp" } };

	/**
	 * 按文件头判断图片类型，认不出时用文件名后缀
	 */
	public static String getFileType(String filePath) {
		StringBuilder hex = new StringBuilder();
		try {
			InputStream in = new FileInputStream(filePath);
			byte[] head = new byte[4];
			// Up to four bytes are read. read returns -1 for an empty file, so the loop is skipped
			// and hex stays empty.
			int read = in.read(head);
			in.close();
			for (int i = 0; i < read; i++) {
				hex.append(String.format("%02X", head[i]));
			}
		} catch (IOException e) {
			// On an unreadable file the header is left empty and the extension fallback decides.
			e.printStackTrace();
		}
		// The prefixes in HEADS are tried in order against the uppercase hex, and the first match
		// wins.
		for (String[] type : HEADS) {
			if (hex.toString().startsWith(type[0])) {
				return type[1];
			}
		}
		int dot = filePath.lastIndexOf('.');
		// For example, "photo.PNG" with an unknown header gives "png", and a name with no dot
		// gives "jpg".
		return dot >= 0 ? filePath.substring(dot + 1).toLowerCase() : "jpg";
	}
}
