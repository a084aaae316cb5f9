/*
 * Detects rapid repeated taps with one static timestamp shared by all callers.
 */
package com.vallaria.beauty.utils;

public class ClickUtil {

	private static long lastClickTime;

	/**
	 * 距上次点击不到800毫秒时为连击
	 */
	public static boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// The first call compares against 0, so it always returns false. The timestamp updates
		// even on a fast tap, so steady rapid tapping keeps returning true.
		boolean fast = time - lastClickTime < 800;
		lastClickTime = time;
		return fast;
	}
}
