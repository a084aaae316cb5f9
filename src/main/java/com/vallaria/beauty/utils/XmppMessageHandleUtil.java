/*
 * Turns an incoming push message of type "11" into local chat data. The order is: raise the
 * friend-list red-dot flag, put or update the sender as a chat friend, store the message as unread
 * (also touching the friend's last-message time), then broadcast "yoyo.msg.arrived". All methods
 * are static and share only DataManager, the preferences and AppGlobal.formId.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.content.Intent;

import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.chat.MessageVo;
import com.vallaria.beauty.vo.push.XmppMessageVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class XmppMessageHandleUtil {
	
	private static MessageVo generateMessageVoFromUnread(XmppMessageVo msgVo,String userId,Context context){
		// This sets a global as a side effect: AppGlobal.formId becomes the sender of the latest
		// processed message.
		AppGlobal.formId = msgVo.getUserid();
		String detail = msgVo.getContent();
		String createtime = msgVo.getCreatetime();
		MessageVo mo = new MessageVo();
		mo.setContent(detail);
		SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA);
		Date date;
		try {
			date = formatter.parse(createtime);
			// If createtime fails to parse, the timestamp stays unset, and that unset value is
			// what saveMessageToDb records as the last-message time.
			mo.setTimestamp(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		
		mo.setRecvTime(new Date());
		mo.setDirection(1);
		// userId comes from an int, so when no USER_ID is stored it is "-1" rather than empty.
		if(!com.garrilix.androidnetwork.util.StringUtil.isEmpty(userId))
			mo.setToId(userId);
		mo.setFromId(msgVo.getUserid());
		mo.setUnread(true);
		
		saveMessageToDb(mo,context);
		return mo;
	}
	
	/**
	 * Only the sender id and last-message time are filled, and updateFriendIfExist is used, so
	 * this updates an existing friend rather than creating one.
	 */
	private static void saveMessageToDb(MessageVo message,Context context){
		ChatFriendVo chatFriendVo = new ChatFriendVo();
		chatFriendVo.setLastMsgTime(message.getTimestamp());
		chatFriendVo.setUserid(message.getFromId());
		DataManager dm = DataManager.getInstance(context);
		dm.updateFriendIfExist(chatFriendVo);
	}
	
	public static void processMessage(XmppMessageVo msgVo, Context context, PrefUtil prefUtil){
		String userId = prefUtil.getInt("USER_ID", -1)+"";
		MessageVo mo = generateMessageVoFromUnread(msgVo,userId,context);
		DataManager dm = DataManager.getInstance(context);
		if(mo != null && dm != null)
			dm.putMessage(mo);
		
	}
	
	private static ChatFriendVo generateChatFriendVo(XmppMessageVo msgVo){
		ChatFriendVo friend = new ChatFriendVo();
		friend.setUserid(msgVo.getUserid());
		friend.setNickname(msgVo.getNickname());
		friend.setCity1(msgVo.getCity_1());
		friend.setCity2(msgVo.getCity_2());
		friend.setAvatarUrl(msgVo.getPhoto());
		friend.setAge(msgVo.getAge());
		friend.setSex(msgVo.getSex());
		int isFirtst = 0;
		try {
			// A null or non-numeric isfirst is caught and leaves 0, so the friend is not marked as
			// new.
			isFirtst = Integer.parseInt(msgVo.getIsfirst());
		} catch (Exception e) {
		}
		friend.setNewFriend(isFirtst == 1);
		return friend;
	}
	
	private static void processFriendInfo(XmppMessageVo msgVo, Context context, PrefUtil prefUtil){
		ChatFriendVo cfvNew = generateChatFriendVo(msgVo);
		DataManager dm = DataManager.getInstance(context);
		if(dm != null && cfvNew != null)
			dm.putOrUpdateFriend(cfvNew);
	}
	
	/**
	 * 处理从服务器收到的消息
	 * @param msgVo
	 */
	public static void handleXmppMessage(XmppMessageVo msgVo, Context context, PrefUtil prefUtil){
		// Message types other than "11" are ignored.
		if ("11".equals(msgVo.getType())) {
			
			updateLocalDatabase(msgVo, context, prefUtil);
		}
	}
	
	public static void updateLocalDatabase(XmppMessageVo msgVo,
			Context context, PrefUtil prefUtil) {
		prefUtil.addString("chat_friend_list_show_red_indicator", "1");
		
		// The friend is put or updated before processMessage runs, so by the time
		// updateFriendIfExist is called the friend has just been stored.
		processFriendInfo(msgVo, context, prefUtil);
		
		processMessage(msgVo, context, prefUtil
				);
		
		// The broadcast is sent after the database writes, so receivers can read the new message.
		Intent msgArrivedIntent = new Intent();
		msgArrivedIntent.setAction("yoyo.msg.arrived");
		context.sendBroadcast(msgArrivedIntent);
		
	}

}
