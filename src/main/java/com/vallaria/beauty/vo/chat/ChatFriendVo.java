/*
 * A chat friend record that implements Serializable so it can pass through Java serialization,
 * combining profile strings with last-message state: time, content and an unread counter. Most
 * fields have setters, but photo, follow and isfirst are read-only. The Boolean, Integer and Date
 * fields start as null, not false or zero.
 */
package com.vallaria.beauty.vo.chat;

import java.io.Serializable;
import java.util.Date;

/**
 * 私信好友
 */
public class ChatFriendVo implements Serializable {

	/**
	 * serialVersionUID is fixed at 1; changing it makes copies serialized under the old value fail
	 * to deserialize.
	 */
	private static final long serialVersionUID = 1L;

	private String userid;
	private String nickname;
	private String photo;
	private String sex;
	private String age;
	private String city1;
	private String city2;
	private String follow;
	private String isfirst;
	private String createtime;
	private String block;
	private String report;
	private String avatarUrl;
	private String level;
	/**
	 * newFriend is a boxed Boolean, so isNewFriend can return null, and unboxing that in a
	 * condition throws NullPointerException.
	 */
	private Boolean newFriend;
	/**
	 * Date fields are mutable and the getters return the stored instance, so changing a returned
	 * Date changes this record.
	 */
	private Date lastMsgTime;
	private String lastMsgContent;
	/**
	 * unreadMessages is a boxed Integer; incrementing it before it was set unboxes null and throws
	 * NullPointerException.
	 */
	private Integer unreadMessages;
	private Date birth;

	public String getUserid() {
		return userid;
	}

	public void setUserid(String userid) {
		this.userid = userid;
	}

	public String getNickname() {
		return nickname;
	}

	public void setNickname(String nickname) {
		this.nickname = nickname;
	}

	public String getPhoto() {
		return photo;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAge() {
		return age;
	}

	public void setAge(String age) {
		this.age = age;
	}

	public String getCity1() {
		return city1;
	}

	public void setCity1(String city1) {
		this.city1 = city1;
	}

	public String getCity2() {
		return city2;
	}

	public void setCity2(String city2) {
		this.city2 = city2;
	}

	public String getFollow() {
		return follow;
	}

	public String getIsfirst() {
		return isfirst;
	}

	public String getCreatetime() {
		return createtime;
	}

	public void setCreatetime(String createtime) {
		this.createtime = createtime;
	}

	public String getBlock() {
		return block;
	}

	public void setBlock(String block) {
		this.block = block;
	}

	public String getReport() {
		return report;
	}

	public void setReport(String report) {
		this.report = report;
	}

	public String getAvatarUrl() {
		return avatarUrl;
	}

	public void setAvatarUrl(String avatarUrl) {
		this.avatarUrl = avatarUrl;
	}

	public String getLevel() {
		return level;
	}

	public void setLevel(String level) {
		this.level = level;
	}

	public Boolean isNewFriend() {
		return newFriend;
	}

	public void setNewFriend(Boolean newFriend) {
		this.newFriend = newFriend;
	}

	public Date getLastMsgTime() {
		return lastMsgTime;
	}

	public void setLastMsgTime(Date lastMsgTime) {
		this.lastMsgTime = lastMsgTime;
	}

	public String getLastMsgContent() {
		return lastMsgContent;
	}

	public void setLastMsgContent(String lastMsgContent) {
		this.lastMsgContent = lastMsgContent;
	}

	public Integer getUnreadMessages() {
		return unreadMessages;
	}

	public void setUnreadMessages(Integer unreadMessages) {
		this.unreadMessages = unreadMessages;
	}

	public Date getBirth() {
		return birth;
	}

	public void setBirth(Date birth) {
		this.birth = birth;
	}
}
