/*
 * Holds a totalletters string next to a list of ChatFriendVo entries. Only the user list is
 * exposed through getDataList, so the totalletters value stays outside generic list handling.
 */
package com.vallaria.beauty.vo.chat;

import com.vallaria.beauty.vo.base.CommonResultList;

import java.util.ArrayList;
import java.util.List;

public class UserChatFriendListVo  extends CommonResultList {


	private String totalletters;
	private ArrayList<ChatFriendVo> user;
	public String getTotalletters() {
		return totalletters;
	}
	public void setTotalletters(String totalletters) {
		this.totalletters = totalletters;
	}
	public ArrayList<ChatFriendVo> getUser() {
		return user;
	}
	public void setUser(ArrayList<ChatFriendVo> user) {
		this.user = user;
	}
	/**
	 * Returns the stored user list itself, which is null until setUser is called.
	 */
	@Override
	public List getDataList() {
		return user;
	}
	
	

}
