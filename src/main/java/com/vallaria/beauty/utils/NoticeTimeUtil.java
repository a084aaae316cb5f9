/*
 * Stores notification settings with an "F01.32" POST and reads them back with an "F01.33" POST,
 * and each reports to the caller's delegate.
 */
package com.vallaria.beauty.utils;

import android.content.Context;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;

import java.util.HashMap;

public class NoticeTimeUtil {

	/**
	 * The quiet-period begin and end ints are sent as btime and etime strings, while message,
	 * shake and sound go in as given; the submitting tip is shown.
	 */
	public static void saveNoticeTime(Context cxt, String message, String shake, String sound, int noMsgBeginTime, int noMsgEndTime,
			CommonRequestWrap.CommonRequestWrapDelegate commonRequestWrapDelegate) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("message", message);
		bodyMap.put("shake", shake);
		bodyMap.put("btime", String.valueOf(noMsgBeginTime));
		bodyMap.put("etime", String.valueOf(noMsgEndTime));
		bodyMap.put("sound", sound);
		CommonRequestWrap crw = new CommonRequestWrap(cxt, "F01.32", bodyMap, R.string.submiting, commonRequestWrapDelegate);
		crw.postCommonRequest();
	}
	
	public static void queryNotifySet(Context cxt, CommonRequestWrap.CommonRequestWrapDelegate commonRequestWrapDelegate) {
		// The query sends an empty body and shows the loading tip.
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		CommonRequestWrap commonRequestWrap = new CommonRequestWrap(cxt, "F01.33", bodyMap, R.string.loading_tips,
				commonRequestWrapDelegate);
		commonRequestWrap.postCommonRequest();
	}
}
