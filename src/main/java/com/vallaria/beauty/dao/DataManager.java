/*
 * Gives the app one data access object per signed-in user, wrapping a per-account database helper
 * and keeping an in-memory map of friend objects keyed by user id. getInstance reads the current
 * user id from preferences and replaces the instance, closing the old database helper, when that
 * id changes. Friend writes go to the database first and are copied into the map only when it
 * already holds that friend. Message methods pass straight through to the helper, and the unread
 * loaders also reverse their results and can mark them read.
 */
package com.vallaria.beauty.dao;

import android.content.Context;

import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.chat.MessageVo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

public class DataManager {
	
	private static String currUserMobile; //当前用户标识

	private static PrefUtil prefUtil;//偏好设置对象

	// 懒汉模式对外提供一个获取单例对象的入口，用户切换时关闭旧实例并重新创建
	public static synchronized DataManager getInstance(Context context ) {

		if (prefUtil == null) {
			prefUtil = PrefUtil.getInstance(context);
		}
		// The id is read as an int and turned into text, so a missing USER_ID gives "-1", and that
		// value still gets its own instance.
		String userAccount = String.valueOf(prefUtil.getInt("USER_ID", -1));
		if (dataManager == null
				|| !userAccount.equalsIgnoreCase(currUserMobile)) {
			// The old instance is closed before it is replaced, so its database helper is released
			// before a helper for the new account is opened.
			if (dataManager != null) {
				dataManager.close();
				dataManager = null;
			}
			dataManager = new DataManager(context, userAccount);
			currUserMobile = userAccount;
		}
		return dataManager;
	}
	
	public void close() {
		if(dbHelper != null)
			dbHelper.close();
	}
	/**
	 * 清空表的数据
	 */
	public void clearTableData(String tabName) {
		if (tabName != null) {
			// A null where clause deletes every row of the table; friendsCache is left as it is.
			dbHelper.getWritableDatabase().delete(tabName, null, null);
		}
	}
	private DatabaseHelper dbHelper;

	
	private static DataManager dataManager;// 数据访问对象管理对象
	
	private Map<String, ChatFriendVo> friendsCache;//好友列表Map集合

	public DataManager(Context context, String accountId) {
		dbHelper = new DatabaseHelper(context, accountId);
		friendsCache = new HashMap<String, ChatFriendVo>();
	}

	/**
	 * 用源好友对象中有值的字段更新目标好友对象
	 * @param friendSrc 源好友对象
	 * @param friendDst 目标好友对象
	 */
	private void setFriendByFriend(ChatFriendVo friendSrc, ChatFriendVo friendDst){
		// Nickname is only checked for null, so an empty nickname does overwrite the target, while
		// empty strings in the other text fields leave the target value unchanged.
		if(friendSrc.getNickname() != null){
			friendDst.setNickname(friendSrc.getNickname());
		}
		if(!StringUtil.isEmpty(friendSrc.getSex())){
			friendDst.setSex(friendSrc.getSex());
		}
		if(!StringUtil.isEmpty(friendSrc.getAge())){
			friendDst.setAge(friendSrc.getAge());
		}
		if(!StringUtil.isEmpty(friendSrc.getCity1())){
			friendDst.setCity1(friendSrc.getCity1());
		}
		if(!StringUtil.isEmpty(friendSrc.getCity2())){
			friendDst.setCity2(friendSrc.getCity2());
		}
		if(friendSrc.getBirth() != null){
			friendDst.setBirth(friendSrc.getBirth());
		}
		if(!StringUtil.isEmpty(friendSrc.getAvatarUrl())){
			friendDst.setAvatarUrl(friendSrc.getAvatarUrl());
		}
		if(!StringUtil.isEmpty(friendSrc.getLevel())){
			friendDst.setLevel(friendSrc.getLevel());
		}
		if(friendSrc.isNewFriend() != null){
			friendDst.setNewFriend(friendSrc.isNewFriend());
		}
		if(friendSrc.getLastMsgTime() != null){
			friendDst.setLastMsgTime(friendSrc.getLastMsgTime());
		}
	}
	/**
	 * 放入或更新好友
	 * 
	 * @param friend
	 * @return 是否成功
	 */
	public boolean putOrUpdateFriend(ChatFriendVo friend) {
		boolean ret = false;
		// The map is only touched after the helper reports success, so a failed write never
		// changes the cached object.
		ret = dbHelper.putOrUpdateFriend(friend);
		if (ret) {
			ChatFriendVo friendNew = friendsCache.get(friend.getUserid());
			//缓存已加载则更新到缓存
			if(friendNew != null){
				setFriendByFriend(friend, friendNew);
			}
		}
		return ret;
	}

	/**
	 * 如果存在则更新，不存在则不更新
	 * @param friend
	 * @return
	 */
	public boolean updateFriendIfExist(ChatFriendVo friend){
		boolean ret = false;
		ret = dbHelper.updateFriendIfExist(friend);
		if (ret) {
			ChatFriendVo friendNew = friendsCache.get(friend.getUserid());
			//缓存已加载则更新到缓存
			if(friendNew != null){
				setFriendByFriend(friend, friendNew);
			}
		}
		return ret;
	}
	/**
	 * 更新好友关注类型，不存在不更新
	 * @param userid 好友标识
	 */
	public boolean updateFriendFocusIfExist(String userid, int focusType){
		boolean ret = false;
		ret = dbHelper.existFriend(userid);
		if (ret) {
			//缓存已加载则更新到缓存
			ChatFriendVo friendNew = friendsCache.get(userid);
			
			// The returned value reflects only whether the friend existed, not whether this update
			// succeeded; the focus type is stored in the cached object's level field as text, so 2
			// becomes "2".
			dbHelper.updateFriendFocusTypeIfExist(userid, focusType);
			
			if(friendNew != null){
				String focusTypeStr = String.valueOf(focusType);
				friendNew.setLevel(focusTypeStr);
			}
		}
		return ret;
	}
	/**
	 * 根据好友关注类型加载好友
	 */
	public ArrayList<ChatFriendVo> loadFriends(String levelStr) {
		ArrayList<ChatFriendVo> friendsUnuse = null;
		try {
			// Exceptions from the helper are printed and swallowed, so callers get null and must
			// check for it.
			friendsUnuse  = dbHelper.loadFriends(levelStr);
		} catch (Exception exp) {
			exp.printStackTrace();
		} 
		return friendsUnuse ;
	}
	/**
	 * 加载所有好友
	 */
	public ArrayList<ChatFriendVo> loadFriends( ) {
		ArrayList<ChatFriendVo> friendsUnuse = null;
		try {
			friendsUnuse  = dbHelper.loadFriends( );
		} catch (Exception exp) {
			exp.printStackTrace();
		} 
		return friendsUnuse ;
	}
	/**
	 * 根据userid删除好友
	 * @param userid
	 */
	public void removeFriendByUserId(String userid){
		friendsCache.remove(userid);
		dbHelper.removeFriendByUserId(userid);
	}
	/** 删除所有好友 */
	public void removeAllFriends(){
		friendsCache.clear();
		dbHelper.removeAllFriends();
	}
	/**
	 * 根据好友标识判断好友是否存在 
	 *@param userid 好友标识
     *@return 是否存在
	 */
	public boolean isFriendExit(String userid){
		return dbHelper.existFriend(userid);
	}


	/**
	 * 加载未读消息，并将结果集反转
	 */
	public ArrayList<MessageVo> loadUnreadMessagesNotSetReadByFriendId(String friendId, int count, String userId) {
		// The flag true and bound -1 select unread messages; unlike loadUnreadMessagesByFriendId,
		// these are not marked read.
		ArrayList<MessageVo> msgs = dbHelper.loadMessagesByFriendId(friendId, count, true, -1, userId);
		if (msgs != null) {
			Collections.reverse(msgs);// 反转成时间由先到后的顺序
		}
		return msgs;
	}
	/**
	 * 加载未读消息，并将结果集反转，并设为已读
	 */
	public ArrayList<MessageVo> loadUnreadMessagesByFriendId(String friendId, int count, String userId) {
		ArrayList<MessageVo> msgs = dbHelper.loadMessagesByFriendId(friendId, count, true, -1, userId);
		if (msgs != null) {
			
			// Marking happens before the reversal; the order does not matter, since each message
			// is updated by its own id.
			setMessagesRead(msgs);//设置消息为已读
			Collections.reverse(msgs);// 反转成时间由先到后的顺序
		}
		return msgs;
	}
	/**
	 * 加载已读消息
	 * @param friendId 好友用户ID
	 * @param count 查询的消息条数
	 * @param ben 消息ID上限
	 * @param userId 当前用户ID
	 * @return
	 */
	public ArrayList<MessageVo> loadReadMessagesByFriendId(String friendId,
			int count, long ben, String userId) {
		ArrayList<MessageVo> msgs = dbHelper.loadMessagesByFriendId(friendId, count,
				false, ben, userId);
		return msgs;
	}
	/**
	 * 根据好友用户ID更改消息发送状态
	 * @param friendId 好友用户ID
	 * @param count 计数阈值
	 * @param userId 当前用户ID
	 */
	public void changeMessageSendStateByFriendsId(String friendId, int count, String userId) {
		ArrayList<MessageVo> msgs = dbHelper.loadSendSuccessMessagesByFriendId(friendId, userId);
		if (msgs != null && count >= 0) {
			// The counter i only advances inside the branch, so with count 0 every loaded message
			// gets send state 4, and with a positive count no state is changed before the whole
			// list is written back.
			int i = 0;
			for (MessageVo msg : msgs) {
				if (i >= count)
				{
					msg.setSendState(4);
					i++;
				}
			}
			setMessageSendState(msgs);
		}
	}
	//-------------------------> 消息管理 <------------------------

	/**
	 * 保存消息到数据库
	 * @param msg
	 * @return 行号
	 */
	public long putMessage(MessageVo msg) {
		return dbHelper.putMessage(msg);
	}
	/**
	 * 根据消息标识删除消息，尚未实现
	 * @param msgId
	 */
	public void removeMessageById(long msgId) {
	}
	/**
	 * 根据用户标识清空消息
	 * @param userId
	 */
	public void removeAllMessagesOfFriendByUserId(String userId) {
		dbHelper.removeAllMessagesOfFriendByUserId(userId);
	}
	/** 清空所有消息*/
	public void removeAllMessages() {
		dbHelper.removeAllMessages();
	}

	/**
	 * 设置消息为已读
	 * @param msgId 消息编号
	 */
	public void setMessageReadById(long msgId) {
		dbHelper.setMessageReadById(msgId);
	}
	/**
	 * 批量设置消息为已读
	 * @param msgs
	 * @return
	 */
	public int setMessagesRead(ArrayList<MessageVo> msgs) {
		// Counts only messages the helper reports as updated; a null list returns 0.
		int count = 0;
		if (msgs != null) {
			for (MessageVo msg : msgs) {
				if (dbHelper.setMessageReadById(msg.getMsgId())) {
					count++;
				}
			}
		}
		return count;
	}
	public void setMessageSendStateById(long msgId, int sendState) {
		dbHelper.setMessageSendStateById(msgId, sendState);
	}
	/**
	 * 批量按各消息自身的发送状态更新数据库
	 * 
	 * @param msgs
	 */
	public int setMessageSendState(ArrayList<MessageVo> msgs) {
		int count = 0;
		// The list must not be null: unlike setMessagesRead, there is no null check here.
		for (MessageVo msg : msgs) {
			if (dbHelper.setMessageSendStateById(msg.getMsgId(), msg.getSendState())) {
				count++;
			}
		}
		return count;
	}
	/**
	 * 获取总的未读消息数量
	 * 
	 * @return 未读数量
	 */
	public int getTotalUnreadMsgCount() {
		return dbHelper.getUnreadMsgCountFromMsgTab();
	}
}
