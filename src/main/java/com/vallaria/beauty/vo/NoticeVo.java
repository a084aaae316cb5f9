/*
 * One notice with an int type, the acting user's id, nickname, photo and utype, a creation time,
 * rcontent and content, plus cid, tid and cname. The two text fields are separate strings, and
 * every field is read-only.
 */
package com.vallaria.beauty.vo;

/**
 * 通知
 */
public class NoticeVo {

	private int type;
	private int userid;
	private String nickname;
	private String photo;
	private int utype;
	private String createtime;
	private String rcontent;
	private String content;
	private int cid;
	private int tid;
	private String cname;

	public int getType() {
		return type;
	}

	public int getUserid() {
		return userid;
	}

	public String getNickname() {
		return nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public int getUtype() {
		return utype;
	}

	public String getCreatetime() {
		return createtime;
	}

	public String getRcontent() {
		return rcontent;
	}

	public String getContent() {
		return content;
	}

	public int getCid() {
		return cid;
	}

	public int getTid() {
		return tid;
	}

	public String getCname() {
		return cname;
	}
}
