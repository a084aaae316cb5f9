/*
 * Process-wide mutable state shared between screens through static fields. Values set at runtime
 * are lost whenever the process is restarted, so readers must handle the defaults.
 */
package com.vallaria.beauty.global;

import com.vallaria.beauty.vo.PushMessageVo;

/**
 * 全局变量
 */
public class AppGlobal {

	public static final boolean isDebug = false;
	public static final int notificationId = 1;

	/** 屏幕宽高，MyApplication启动时赋值 */
	public static int SCREEN_WIDTH;
	public static int SCREEN_HEIGHT;

	/** 缓存目录 / 图片缓存目录，MyApplication启动时赋值 */
	public static String CACHE_DIR;
	public static String IMAGE_TEMP_DIR;

	public static boolean isLogin;
	public static boolean isMiPushStart;
	public static boolean isOldUser;
	public static boolean isReport;
	public static boolean isFromNotify;
	public static boolean isApplicationRunning;
	public static boolean isAppOnResume;

	/** 推送消息类型 1 话题 2 通知/私信 3 杂志 */
	public static int messageType;
	public static PushMessageVo vo;

	/** 最后一条私信的发送者 */
	public static String formId;
	/** 私人顾问的用户id */
	public static String doctorId = "";

	/**
	 * Not final, unlike the flags above, so it can be changed at runtime.
	 */
	public static int SHAKE_APP_CURRENT_STATE;
	public static int PUBLISH_MAX_PIC_COUNTS = 9;

	/** 福利分享数据 */
	public static String content;
	public static String surl;
	public static String titile;
	public static String img;
	public static String aid;
}
