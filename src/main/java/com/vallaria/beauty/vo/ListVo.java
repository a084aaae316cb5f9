/*
 * One home-list entry whose int type tells the entry kinds apart, carrying cid, mid, cname, text,
 * images and author details. opt1, myopt1 and opt4 are the only fields with setters, so they can
 * be changed after the entry is built while the rest stay as received.
 */
package com.vallaria.beauty.vo;

/**
 * 首页列表项，type 1 美说 其他为杂志
 */
public class ListVo {

	private int type;
	private int cid;
	private int mid;
	private String cname;
	private String url;
	private String title;
	private String content;
	private String img;
	private String surl;
	private String photo;
	private String nickname;
	private int userid;
	/**
	 * The three setters store ints as given with no range check, so a negative or out-of-range
	 * value is kept as is.
	 */
	private int opt1;
	private int myopt1;
	private int opt4;

	public int getType() {
		return type;
	}

	public int getCid() {
		return cid;
	}

	public int getMid() {
		return mid;
	}

	public String getCname() {
		return cname;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
	}

	public String getSurl() {
		return surl;
	}

	public String getPhoto() {
		return photo;
	}

	public String getNickname() {
		return nickname;
	}

	public int getUserid() {
		return userid;
	}

	public int getOpt1() {
		return opt1;
	}

	public void setOpt1(int opt1) {
		this.opt1 = opt1;
	}

	public int getMyopt1() {
		return myopt1;
	}

	public void setMyopt1(int myopt1) {
		this.myopt1 = myopt1;
	}

	public int getOpt4() {
		return opt4;
	}

	public void setOpt4(int opt4) {
		this.opt4 = opt4;
	}
}
