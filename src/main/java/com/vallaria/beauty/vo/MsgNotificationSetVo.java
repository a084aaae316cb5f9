/*
 * Shake, message and sound settings plus btime and etime, all Strings with getters only, so flag
 * checks compare text and the times must be parsed before use.
 */
package com.vallaria.beauty.vo;

/**
 * 消息提醒设置，"1"为开启，btime/etime为免打扰时段
 */
public class MsgNotificationSetVo {

	private String shake;
	private String message;
	private String sound;
	private String btime;
	private String etime;

	public String getShake() {
		return shake;
	}

	public String getMessage() {
		return message;
	}

	public String getSound() {
		return sound;
	}

	public String getBtime() {
		return btime;
	}

	public String getEtime() {
		return etime;
	}
}
