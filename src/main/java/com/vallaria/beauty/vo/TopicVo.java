/*
 * One topic post with its circle, author, utype, age, skin, type, hot, text, time, image addresses
 * and address strings, plus opt1, opt2, opt3 and myopt1. Only those four ints have setters, so a
 * list can update them in place while everything else stays read-only.
 */
package com.vallaria.beauty.vo;

import java.util.ArrayList;

/**
 * 圈子话题（美说），opt1 收藏数 opt2 分享数 opt3 评论数
 */
public class TopicVo {

	/**
	 * id is a String while tid is an int; they are separate fields and nothing here keeps them in
	 * step.
	 */
	private String id;
	private int tid;
	private int cid;
	private String cname;
	private int userid;
	private String nickname;
	private String url;
	private int utype;
	private String age;
	private int skin;
	private int type;
	private int hot;
	private String content;
	private String createtime;
	/**
	 * urls is returned as the same list instance and is null when no list was set.
	 */
	private ArrayList<String> urls;
	private String curl;
	private String surl;
	private int opt1;
	private int myopt1;
	private int opt2;
	private int opt3;

	public String getId() {
		return id;
	}

	public int getTid() {
		return tid;
	}

	public int getCid() {
		return cid;
	}

	public String getCname() {
		return cname;
	}

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getUrl() {
		return url;
	}

	public int getUtype() {
		return utype;
	}

	public String getAge() {
		return age;
	}

	public int getSkin() {
		return skin;
	}

	public int getType() {
		return type;
	}

	public int getHot() {
		return hot;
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

	public String getCurl() {
		return curl;
	}

	public String getSurl() {
		return surl;
	}

	public int getOpt1() {
		return opt1;
	}

	/**
	 * The four setters store values as given, so a counter goes negative if a caller subtracts
	 * past zero.
	 */
	public void setOpt1(int opt1) {
		this.opt1 = opt1;
	}

	public int getMyopt1() {
		return myopt1;
	}

	public void setMyopt1(int myopt1) {
		this.myopt1 = myopt1;
	}

	public int getOpt2() {
		return opt2;
	}

	public void setOpt2(int opt2) {
		this.opt2 = opt2;
	}

	public int getOpt3() {
		return opt3;
	}

	public void setOpt3(int opt3) {
		this.opt3 = opt3;
	}
}
