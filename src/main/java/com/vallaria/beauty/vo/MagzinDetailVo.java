/*
 * A magazine detail with an int mid, title, content, image, curl, surl, opt1 and myopt1. Unlike
 * MagazineVo it has no setters, so opt1 and myopt1 here cannot be changed after filling.
 */
package com.vallaria.beauty.vo;

/**
 * 推送打开的杂志详情
 */
public class MagzinDetailVo {

	private int mid;
	private String title;
	private String content;
	private String img;
	private String curl;
	private String surl;
	private int opt1;
	private int myopt1;

	public int getMid() {
		return mid;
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

	public int getMyopt1() {
		return myopt1;
	}
}
