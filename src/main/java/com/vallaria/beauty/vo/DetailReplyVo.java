/*
 * Carries one comment on a welfare declaration or report: author identity, sex, age, skin and
 * utype values, text, time, attached image addresses and praise state. Only ispraise and praisenum
 * have setters, so those two are the fields callers can change after the object is filled.
 */
package com.vallaria.beauty.vo;

import java.util.ArrayList;

/**
 * 福利宣言/报告的评论
 */
public class DetailReplyVo {

	private String id;
	private String userid;
	private String nickname;
	private String photo;
	private int sex;
	private String age;
	private int skin;
	private int utype;
	private String content;
	private String createtime;
	/**
	 * urls stays null until it is filled, and getUrls returns this same list, so callers that add
	 * or remove entries change this object.
	 */
	private ArrayList<String> urls;
	private int ispraise;
	private int praisenum;

	public String getId() {
		return id;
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

	public int getSex() {
		return sex;
	}

	public String getAge() {
		return age;
	}

	public int getSkin() {
		return skin;
	}

	public int getUtype() {
		return utype;
	}

	public String getContent() {
		return content;
	}

	public String getCreatetime() {
		return createtime;
	}

	public ArrayList<String> getUrls() {
		return urls;
	}

	public int getIspraise() {
		return ispraise;
	}

	public void setIspraise(int ispraise) {
		this.ispraise = ispraise;
	}

	public int getPraisenum() {
		return praisenum;
	}

	public void setPraisenum(int praisenum) {
		this.praisenum = praisenum;
	}
}
