/*
 * One reply: String id, int userid and utype, nickname, two address strings, an adopt value, text,
 * time, attached image addresses and praise state. Only ispraise and praisenum have setters, so
 * praise is the only part callers can update in place.
 */
package com.vallaria.beauty.vo;

import java.util.ArrayList;

/**
 * 话题/杂志的回复，adopt 1 为已采纳
 */
public class ReplyVo {

	private String id;
	private int userid;
	private String nickname;
	private String url;
	private String recurl;
	private int utype;
	private int adopt;
	private String content;
	private String createtime;
	/**
	 * getUrls hands back this same list, so edits through it change the reply; it is null when no
	 * list was set.
	 */
	private ArrayList<String> urls;
	private int ispraise;
	private int praisenum;

	public String getId() {
		return id;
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

	public String getRecurl() {
		return recurl;
	}

	public int getUtype() {
		return utype;
	}

	public int getAdopt() {
		return adopt;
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
