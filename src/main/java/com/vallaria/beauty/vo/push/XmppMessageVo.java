/*
 * Read-only holder for one received XMPP message: the sender's id, nickname, photo, sex and age,
 * two city fields, the message content, its createtime and isfirst. Every value is a String, so
 * any number or time must be parsed by whoever uses it.
 */
package com.vallaria.beauty.vo.push;

/**
 * XMPP收到的消息，type "11"为私信
 */
public class XmppMessageVo {

	private String type;
	private String userid;
	private String nickname;
	private String photo;
	private String sex;
	private String age;
	private String city_1;
	private String city_2;
	private String content;
	private String createtime;
	private String isfirst;

	public String getType() {
		return type;
	}

	public String getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public String getCity_1() {
		return city_1;
	}

	public String getCity_2() {
		return city_2;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getIsfirst() {
		return isfirst;
	}
}
