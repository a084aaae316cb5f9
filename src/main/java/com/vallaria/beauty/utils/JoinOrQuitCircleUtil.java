/*
 * Sends one "F01.18" POST to join or leave a circle, and the caller's delegate receives the
 * outcome. The two public entry points differ only in the type flag: 1 joins and 0 quits.
 */
package com.vallaria.beauty.utils;

import android.content.Context;

import com.vallaria.beauty.R;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;

import java.util.HashMap;

public class JoinOrQuitCircleUtil {
	
	public static void joinCircle(Context context, int cid, CommonRequestWrapDelegateAbstractImpl cai) {
		action(context, cid, 1, cai);
	}
	
	public static void quitCircle(Context context, int cid, CommonRequestWrapDelegateAbstractImpl cai) {
		action(context, cid, 0, cai);
	}
	
	/**
	 * Sends cid and type as strings, so joining circle 7 gives the body {"cid":"7","type":"1"},
	 * shown with the submitting tip.
	 */
	private static void action(Context context, int cid, int type, CommonRequestWrapDelegateAbstractImpl cai) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("cid", String.valueOf(cid));
		bodyMap.put("type", String.valueOf(type));
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.18", bodyMap, R.string.submiting, cai);
		requestWrap.postCommonRequest();
	}
}
