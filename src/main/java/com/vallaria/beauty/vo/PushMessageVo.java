/*
 * A push message with an int type, int ids cid, mid and tid, and cname, url, aid and message text.
 * friend is typed Object, so callers must check its runtime type before casting; all fields are
 * read-only.
 */
package com.vallaria.beauty.vo;

/**
 * 小米推送消息
 */
public class PushMessageVo {

	private int type;
	private int cid;
	private int mid;
	private int tid;
	private String cname;
	private String url;
	private String aid;
	private String message;
	private Object friend;

	public int getType() {
		return type;
	}

	public int getCid() {
		return cid;
	}

	public int getMid() {
		return mid;
	}

	public int getTid() {
		return tid;
	}

	public String getCname() {
		return cname;
	}

	public String getUrl() {
		return url;
	}

	public String getAid() {
		return aid;
	}

	public String getMessage() {
		return message;
	}

	public Object getFriend() {
		return friend;
	}
}
