/*
 * A holder for one home-page banner. The type field selects which other fields are relevant. Only
 * opt1, myopt1 and opt4 have setters, so only those three can be changed after the object is
 * filled.
 */
package com.vallaria.beauty.vo;

/**
 * 首页banner，type 1 专题 2 杂志 3 美说
 */
public class BannerVo {

	private int type;
	private int cid;
	private int mid;
	private String cname;
	private String title;
	private String content;
	private String img;
	private String curl;
	private String surl;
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

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getImg() {
		return img;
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
