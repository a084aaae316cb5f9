/*
 * One chat message with a Long id, sender and receiver ids, text, direction and sendState codes, a
 * timestamp, a receive time and an unread flag, all with setters. Every field is a boxed type or
 * object, so any of them can be null until it is set.
 */
package com.vallaria.beauty.vo.chat;

import java.util.Date;

/**
 * 私信消息，direction 1 收到 0 发出
 */
public class MessageVo {

	private Long msgId;
	private String fromId;
	private String toId;
	private String content;
	/**
	 * Comparing two Integer values with == tests identity, which differs from value equality
	 * outside the small cached range, so equals or unboxing gives a true value comparison.
	 */
	private Integer direction;
	private Integer sendState;
	private Date timestamp;
	private Date recvTime;
	private Boolean unread;

	public Long getMsgId() {
		return msgId;
	}

	public void setMsgId(Long msgId) {
		this.msgId = msgId;
	}

	public String getFromId() {
		return fromId;
	}

	public void setFromId(String fromId) {
		this.fromId = fromId;
	}

	public String getToId() {
		return toId;
	}

	public void setToId(String toId) {
		this.toId = toId;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public Integer getDirection() {
		return direction;
	}

	public void setDirection(Integer direction) {
		this.direction = direction;
	}

	public Integer getSendState() {
		return sendState;
	}

	public void setSendState(Integer sendState) {
		this.sendState = sendState;
	}

	public Date getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(Date timestamp) {
		this.timestamp = timestamp;
	}

	public Date getRecvTime() {
		return recvTime;
	}

	public void setRecvTime(Date recvTime) {
		this.recvTime = recvTime;
	}

	public Boolean isUnread() {
		return unread;
	}

	public void setUnread(Boolean unread) {
		this.unread = unread;
	}
}
