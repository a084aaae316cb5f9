/*
 * One magazine article with int id and type, title, content, several address strings, a background
 * colour, issue time, keyword, author fields and recnums as text. opt1, myopt1 and opt4 are ints
 * with setters, so they are the fields callers can update in place; the rest are read-only.
 */
package com.vallaria.beauty.vo;

/**
 * 杂志/文章
 */
public class MagazineVo {

	private int id;
	private int type;
	private String title;
	private String content;
	private String url;
	private String curl;
	private String surl;
	private String simg;
	/**
	 * bgcolor is stored as raw text with no format check.
	 */
	private String bgcolor;
	private String issuetime;
	private String keyword;
	private String nickname;
	private String photo;
	/**
	 * userid is a String here, while ListVo and TopicVo hold it as an int, so comparing ids across
	 * these classes needs a conversion.
	 */
	private String userid;
	private String recnums;
	private int opt1;
	private int myopt1;
	private int opt4;

	public int getId() {
		return id;
	}

	public int getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public String getUrl() {
		return url;
	}

	public String getCurl() {
		return curl;
	}

	public String getSurl() {
		return surl;
	}

	public String getSimg() {
		return simg;
	}

	public String getBgcolor() {
		return bgcolor;
	}

	public String getIssuetime() {
		return issuetime;
	}

	public String getKeyword() {
		return keyword;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getUserid() {
		return userid;
	}

	public String getRecnums() {
		return recnums;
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
