/*
 * Computes MD5 digests of a file or of a string's UTF-8 bytes and returns them as 32 lowercase hex
 * characters. Both paths share byteToHexStringSingle and return null when hashing fails.
 */
package com.vallaria.beauty.utils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Encode {
	/**
	 * Reads the file in 2048-byte chunks and feeds only the bytes read each time. Any exception,
	 * such as a missing file, is printed and null is returned, and the stream is closed in
	 * finally.
	 */
	public static String getMD5(File file) {
		String md5Str = null;
		FileInputStream in = null;

		try {
			MessageDigest messageDigest = MessageDigest.getInstance("MD5");
			in = new FileInputStream(file);
			byte[] readBufs = new byte[2048];
			int isRead = 0;

			while ((isRead = in.read(readBufs)) != -1) {
				messageDigest.update(readBufs, 0, isRead);
			}

			byte[] digest = messageDigest.digest();
			md5Str = byteToHexStringSingle(digest);
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			try {
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		
		return md5Str;
	}

	/**
	 * str must not be null; an encoding or algorithm failure is printed and gives null.
	 */
	public static String getMD5(String str) {
		MessageDigest messageDigest;
		String md5Str = null;

		try {
			messageDigest = MessageDigest.getInstance("MD5");
			byte[] digest = messageDigest.digest(str.getBytes("utf-8"));
			md5Str = byteToHexStringSingle(digest);
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}

		return md5Str;
	}

	/**
	 * Masks each byte with 0xFF to get 0–255 and pads one-digit hex with a leading zero, so byte
	 * -1 becomes "ff" and 10 becomes "0a", giving two characters per byte.
	 */
	public static String byteToHexStringSingle(byte[] bytes) {
		StringBuffer md5StrBuff = new StringBuffer();
		for (int j = 0; j < bytes.length; j++) {
			if (Integer.toHexString(0xFF & bytes[j]).length() == 1)
				md5StrBuff.append("0").append(
						Integer.toHexString(0xFF & bytes[j]));
			else
				md5StrBuff.append(Integer.toHexString(0xFF & bytes[j]));
		}
		return md5StrBuff.toString();
	}

	public static void main(String[] args) {
		
	}
}
