/*
 * Posts the account requests (login, registration, verification code, password retrieval and two
 * kinds of password change), each under its own request code, and keeps the user profile in
 * PrefUtil. Login state is the pair USER_ID and USER_ACCESS_TOKEN. saveUserInfo writes them,
 * ifLogin checks them, getUserInfo reads the profile back, and clearUserLoginInfo resets them to
 * -1 and null. When push is enabled, saving registers the user with MiPush, and clearing removes
 * that alias and stops the ServiceManager service.
 */
package com.vallaria.beauty.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.mycenter.LoginActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.xmpp.ServiceManager;

import java.util.HashMap;
import java.util.regex.Pattern;

public class LoginUtil {
	
	/**
	 * True only when a user id other than -1 and a non-empty token are both stored, so id 42 with
	 * a null token counts as logged out.
	 */
	public static boolean ifLogin(Context context) {
		int userId = PrefUtil.getInstance(context).getInt("USER_ID", -1);
		String accessToken = PrefUtil.getInstance(context).getString("USER_ACCESS_TOKEN", null);
		if(userId == -1 || TextUtils.isEmpty(accessToken)){
			return false;
		}else{
			return true;
		}
	}
	
	public static void loginRequest(Context context, String mobile, String passwd, CommonRequestWrapDelegateAbstractImpl registerRequestImpl){
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("passwd", passwd);
		// Only this request passes the extra true argument to CommonRequestWrap.
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.24", bodyMap, R.string.logining, registerRequestImpl,true);
		requestWrap.postCommonRequest();
	}
	
	public static void registerRequest(Context context, String mobile, String code, String passwd, CommonRequestWrapDelegateAbstractImpl registerRequestImpl) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("passwd", passwd);
		bodyMap.put("code", code);
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.20", bodyMap, R.string.registering, registerRequestImpl);
		requestWrap.postCommonRequest();
	}
	
	public static void getRegisterCodeRequest(Context context, String mobile, CommonRequestWrapDelegateAbstractImpl registerRequestImpl) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.19", bodyMap, R.string.getting, registerRequestImpl);
		requestWrap.postCommonRequest();
	}
	
	public static void getPasswordRequest(Context context, String mobile, CommonRequestWrapDelegateAbstractImpl registerRequestImpl) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.22", bodyMap, R.string.getting, registerRequestImpl);
		requestWrap.postCommonRequest();
	}
	
	/**
	 * code is optional: when it is null the key is left out and only mobile and passwd are sent,
	 * under "F01.23".
	 */
	public static void changePasswordRequest(Context context, String mobile, String code, String passwd, CommonRequestWrapDelegateAbstractImpl registerRequestImpl) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("mobile", mobile);
		bodyMap.put("passwd", passwd);
		if(code != null){
			bodyMap.put("code", code);
		}
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.23", bodyMap, R.string.getting, registerRequestImpl);
		requestWrap.postCommonRequest();
	}
	
	/**
	 * Sends only the new password, under "F01.31" rather than the "F01.23" used by the
	 * mobile-and-code overload.
	 */
	public static void changePasswordRequest(Context context, String passwd, CommonRequestWrapDelegateAbstractImpl registerRequestImpl) {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		bodyMap.put("passwd", passwd);
		CommonRequestWrap requestWrap = new CommonRequestWrap(context, "F01.31", bodyMap, R.string.getting, registerRequestImpl);
		requestWrap.postCommonRequest();
	}
	
	public static void goLoginPage(Context context, int requestCode){
		goLoginPage(context, requestCode, null);
	}
	
	/**
	 * Uses request code 0 and always starts from the context, never from a fragment.
	 */
	public static void goLoginPage(Context context) {
		goLoginPage(context, 0, null);
	}
	
	/**
	 * With a fragment the result returns to that fragment; otherwise context must be an Activity
	 * or the cast throws ClassCastException. After starting the login screen it calls
	 * MyApplication.getInstance().exit().
	 */
	public static void goLoginPage(Context context, int requestCode, Fragment fragmentContext){
		Intent intent = new Intent();
		intent.setClass(context, LoginActivity.class);
		if(fragmentContext != null){
			fragmentContext.startActivityForResult(intent, requestCode);
		}else{
			((Activity)context).startActivityForResult(intent, requestCode);
		}
		MyApplication.getInstance().exit();
	}
	
	/**
	 * Skin is stored as the string of its int, which getUserInfo parses back.
	 */
	public static void saveUserInfo(Context context, PrefUtil prefUtil, LoginVo vo) {
		prefUtil.addInt("USER_ID", vo.getUserid());
		prefUtil.addString("USER_ACCESS_TOKEN", vo.getToken());
		prefUtil.addString("USER_NAME", vo.getNickname());
		prefUtil.addString("USER_SEX", vo.getSex());
		prefUtil.addString("USER_PHOTO", vo.getPhoto());
		prefUtil.addString("USER_BIRTHDAY", vo.getBirthday());
		prefUtil.addString("USER_CITY1", vo.getCity1());
		prefUtil.addString("USER_CITY2", vo.getCity2());
		prefUtil.addString("USER_MANIFESTO", vo.getManifesto());
		prefUtil.addString("USER_SKIN", String.valueOf(vo.getSkin()));
		prefUtil.addString("USER_PHONE_NUMBER", vo.getPhoneNum());
		prefUtil.addString("xmpp_chat_host", vo.getXhost());
		prefUtil.addInt("xmpp_chat_port", vo.getXport());
		prefUtil.addString("xmpp_chat_domain", vo.getXdomain());
		// Sets the sign flag to true only when getSiginin() is 0; a nonzero value leaves any
		// earlier stored value in place.
		if(vo.getSiginin() == 0){
			prefUtil.addBoolean("USER_IF_NEED_SIGNED", true);
		}
		// Release builds subscribe to "beauty001" with the bare id as alias, and debug builds use
		// "testbeauty002" with a "test" prefix, so user 42 gets "42" or "test42".
		if (AppGlobal.isMiPushStart) {
			if (!AppGlobal.isDebug) {
				MiPushClient.subscribe(context, "beauty001", null);
				MiPushClient.setAlias(context, vo.getUserid() + "", null);
			}else {
				MiPushClient.subscribe(context, "testbeauty002", null);
				MiPushClient.setAlias(context, "test" + vo.getUserid(), null);
			}
		}
	}
	
	/**
	 * Missing string keys come back null, and the xmpp host, port and domain are not read back
	 * into the object.
	 */
	public static LoginVo getUserInfo(PrefUtil prefUtil) {
		LoginVo vo = new LoginVo();
		// The default for USER_ID is whatever a fresh LoginVo holds.
		int userId = prefUtil.getInt("USER_ID", vo.getUserid());
		vo.setUserid(userId);
		String token = prefUtil.getString("USER_ACCESS_TOKEN", null);
		vo.setToken(token);
		String userName = prefUtil.getString("USER_NAME", null);
		vo.setNickname(userName);
		String userSex = prefUtil.getString("USER_SEX", null);
		vo.setSex(userSex);
		String userPhoto = prefUtil.getString("USER_PHOTO", null);
		vo.setPhoto(userPhoto);
		String birthday = prefUtil.getString("USER_BIRTHDAY", null);
		vo.setBirthday(birthday);
		String city1 = prefUtil.getString("USER_CITY1", null);
		vo.setCity1(city1);
		String city2 = prefUtil.getString("USER_CITY2", null);
		vo.setCity2(city2);
		String manifesto = prefUtil.getString("USER_MANIFESTO", null);
		vo.setManifesto(manifesto);
		String skin = prefUtil.getString("USER_SKIN", null);
		// USER_SKIN must hold a number. After clearUserLoginInfo it is null and Integer.parseInt
		// throws NumberFormatException, so call this only while logged in.
		vo.setSkin(Integer.parseInt(skin));
		String phoneNum = prefUtil.getString("USER_PHONE_NUMBER", null);
		vo.setPhoneNum(phoneNum);
		return vo;
	}
	
	public static void clearUserLoginInfo(Context context, PrefUtil prefUtil) {
		// The id is read before it is reset below, because unsetAlias needs the stored value; with
		// no stored id the alias step is skipped.
		int userId = prefUtil.getInt("USER_ID", -1);
		if(userId != -1){
			MiPushClient.unsetAlias(context, userId + "", null);
		}
		AppGlobal.isLogin = false;
		ServiceManager manager = ServiceManager.getInstance(context);
		manager.stopService();
		// Keys not listed here, such as the cities, phone number and xmpp settings, keep their
		// values.
		prefUtil.addInt("USER_ID", -1);
		prefUtil.addString("USER_ACCESS_TOKEN", null);
		prefUtil.addString("USER_NAME", null);
		prefUtil.addString("USER_SEX", null);
		prefUtil.addString("USER_PHOTO", null);
		prefUtil.addString("USER_BIRTHDAY", null);
		prefUtil.addString("USER_MANIFESTO", null);
		prefUtil.addString("USER_SKIN", null);
		prefUtil.addBoolean("USER_IF_NEED_SIGNED", false);
		prefUtil.addString("USER_MONEY_COUNTS", null);
	}
	
	/**
	 * Matches only strings made wholly of ASCII digits, so "123" gives true, "12a" gives false,
	 * and a null argument throws.
	 */
	public static boolean isNumeric(String str){
		Pattern pattern = Pattern.compile("[0-9]*");
		return pattern.matcher(str).matches();   
	}
}
