/*
 * Turns a timestamp into a short relative label for chat lists.
 */
package com.vallaria.beauty.utils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DateUtil {

	/**
	 * 聊天列表里最后一条消息的时间：刚刚、N分钟前、N小时前(今天)、昨天、MM-dd(今年)、yyyy-MM-dd
	 */
	public static String formatGameDiscussDate(Date date) {
		long minutes = (System.currentTimeMillis() - date.getTime()) / 60000;
		Calendar now = Calendar.getInstance();
		Calendar then = Calendar.getInstance();
		then.setTime(date);
		// A date in the future gives negative minutes, which also yields "刚刚".
		if (minutes < 1) {
			return "刚刚";
		}
		// This is checked before any calendar-day test, so a message 30 minutes old that crossed
		// midnight still reads "30分钟前".
		if (minutes < 60) {
			return minutes + "分钟前";
		}
		boolean sameYear = now.get(Calendar.YEAR) == then.get(Calendar.YEAR);
		if (sameYear && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			// Whole hours are truncated: 90 minutes gives "1小时前".
			return minutes / 60 + "小时前";
		}
		// Stepping back one day handles year boundaries. On 1 January, "now" becomes 31 December
		// of the previous year, so a 31 December message shows "昨天".
		now.add(Calendar.DAY_OF_YEAR, -1);
		if (now.get(Calendar.YEAR) == then.get(Calendar.YEAR) && now.get(Calendar.DAY_OF_YEAR) == then.get(Calendar.DAY_OF_YEAR)) {
			return "昨天";
		}
		return new SimpleDateFormat(sameYear ? "MM-dd" : "yyyy-MM-dd").format(date);
	}
}
