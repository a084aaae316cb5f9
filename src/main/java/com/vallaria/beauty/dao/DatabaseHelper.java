package com.vallaria.beauty.dao;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.garrilix.androidnetwork.util.StringUtil;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.chat.MessageVo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Locale;

public class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade for existing files. onCreate runs only
	 * when the file is new.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String TAB_FRIEND = "friend";
	private static final String TAB_MESSAGE = "message";
	private static final String TAB_ORDER = "payorder";
	private static final String DATE_FMT = "yyyy-MM-dd HH:mm:ss";
	private static final String DATABASE_NAME = "shaking-%s.db";

	private static final String MSGID = "msgId";
	private static final String USERID = "userId";
	private static final String NICKNAME = "nickname";
	private static final String SEX = "sex";
	private static final String AGE = "age";
	private static final String CITY1 = "city1";
	private static final String CITY2 = "city2";
	private static final String BIRTH = "birth";
	private static final String AVATARURL = "avatarUrl";
	private static final String ISFIRST = "isFirst";
	private static final String LEVEL = "level";
	private static final String UNREADCOUNTOFNEWFRIEND = "unreadCountOfNewFriend";
	private static final String LASTACTIVETIME = "lastActiveTime";
	private static final String FRIENDID = "friendId";
	private static final String DIRECTION = "direction";
	private static final String CONTENT = "content";
	private static final String CREATETIME = "CREATETIME";
	private static final String RECVTIME = "recvTime";
	private static final String ISUNREAD = "isUnread";
	private static final String SENDSTATE = "sendState";
	private static final String PRODUCTTYPE = "productType";
	private static final String ORDERSTATE = "orderState";
	private static final String PAYSTATUSCODE = "payStatusCode";
	private static final String PAYRESULT = "payResult";
	private static final String ORDERID = "orderId";
	private static final String ORDERTIME = "orderTime";
	private static final String ORDERNO = "orderNo";

	// 未读消息数量
	private static final String UNREADCOUNT = "unreadCount";

	private SQLiteDatabase db;

	public DatabaseHelper(Context context, String mobile) {
		// One database file per mobile; for example, "x" opens shaking-x.db.
		super(context, String.format(DATABASE_NAME, mobile), null, DATABASE_VERSION);
		// Opening here runs onCreate on first use. The handle is kept for the life of the helper.
		db = getWritableDatabase();
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL("CREATE TABLE IF NOT EXISTS " + TAB_FRIEND
				+ " (userId VARCHAR PRIMARY KEY, nickname VARCHAR(255), sex INTEGER, "
				+ "age INTEGER, city1 VARCHAR(255), city2 VARCHAR(255), birth DATE, level VARCHAR(255), avatarUrl VARCHAR(1024), "
				+ "isFirst INTEGER, unreadCountOfNewFriend INTEGER, lastActiveTime TIMESTAMP)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TAB_MESSAGE
				+ " (msgId INTEGER PRIMARY KEY AUTOINCREMENT, friendId VARCHAR(255), "
				+ "direction INTEGER, content TEXT, CREATETIME TIMESTAMP, recvTime TIMESTAMP, "
				+ "isUnread INTEGER, sendState INTEGER)");

		db.execSQL("CREATE TABLE IF NOT EXISTS " + TAB_ORDER + " (orderId INTEGER PRIMARY KEY AUTOINCREMENT, "
				+ "orderNo VARCHAR(255), orderTime TIMESTAMP, productType INTEGER, orderState INTEGER, "
				+ "payStatusCode VARCHAR(255), payResult VARCHAR(255))");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

	/**
	 * 根据查询结果组装一个对象
	 * 
	 * @param res
	 * @param userId
	 * @return
	 */
	private ChatFriendVo assembleFriend(Cursor res, String userId) {
		ChatFriendVo friend = new ChatFriendVo();
		if (userId == null)
			friend.setUserid(getString(res, USERID));
		else
			friend.setUserid(userId);
		friend.setNickname(getString(res, NICKNAME));
		// A NULL sex or age reads as 0 through Cursor.getInt, so it comes back as "0".
		friend.setSex(int2String(getInt(res, SEX)));
		friend.setAge(int2String(getInt(res, AGE)));
		friend.setCity1(getString(res, CITY1));
		friend.setCity2(getString(res, CITY2));
		friend.setBirth(getDate(res, BIRTH));
		friend.setAvatarUrl(getString(res, AVATARURL));
		friend.setNewFriend(getBoolean(res, ISFIRST));

		// unreadCount is a query alias, not a table column, so the cursor must come from one of
		// the loadFriends queries.
		friend.setUnreadMessages(getInt(res, UNREADCOUNT));
		friend.setLastMsgTime(getDate(res, LASTACTIVETIME));

		return friend;
	}

	/**
	 * 把一个对象转变成对应的ContentValues（要对上默认哪个字段应为NULL）即有值的时候设置值，否则用默认值
	 * 
	 * @param friend
	 * @return
	 */
	private ContentValues contentValues(ChatFriendVo friend) {
		// Only fields with a value are put. On update, absent fields keep their stored values; on
		// insert, they stay NULL.
		ContentValues cv = new ContentValues();
		cv.put(USERID, friend.getUserid());
		if (!StringUtil.isEmpty(friend.getNickname()))
			cv.put(NICKNAME, friend.getNickname());
		if (!StringUtil.isEmpty(friend.getSex()))
			cv.put(SEX, String2int(friend.getSex()));
		// Age is checked for null only, so an empty or non-numeric age is written as 0.
		if (friend.getAge() != null)
			cv.put(AGE, String2int(friend.getAge()));
		if (!StringUtil.isEmpty(friend.getCity1()))
			cv.put(CITY1, friend.getCity1());
		if (!StringUtil.isEmpty(friend.getCity2()))
			cv.put(CITY2, friend.getCity2());
		if (friend.getBirth() != null)
			cv.put(BIRTH, date2Str(friend.getBirth()));
		if (!StringUtil.isEmpty(friend.getAvatarUrl()))
			cv.put(AVATARURL, friend.getAvatarUrl());
		if (!StringUtil.isEmpty(friend.getLevel()))
			cv.put(LEVEL, friend.getLevel());
		// A friend marked as not new always has the new-friend unread count reset to 0. A new
		// friend's count is written only when one is given.
		if (friend.isNewFriend() != null) {
			cv.put(ISFIRST, friend.isNewFriend() ? 1 : 0);
			if (friend.isNewFriend()) {
				if (friend.getUnreadMessages() != null)
					cv.put(UNREADCOUNTOFNEWFRIEND, friend.getUnreadMessages());
			} else
				cv.put(UNREADCOUNTOFNEWFRIEND, 0);
		}
		if (friend.getLastMsgTime() != null) {
			cv.put(LASTACTIVETIME, date2Str(friend.getLastMsgTime()));
		} else if (friend.getCreatetime() != null) {
			cv.put(LASTACTIVETIME, friend.getCreatetime());
		}
		return cv;
	}

	/**
	 * 根据userId判断是否存在
	 * 
	 * @param friend
	 * @return
	 */
	public boolean existFriend(ChatFriendVo friend) {
		String[] cols = new String[] { USERID };
		String[] params = new String[] { friend.getUserid() };
		try {
			Cursor res = db.query(TAB_FRIEND, cols, USERID + "=?", params, null, null, null);
			if (res != null && res.getCount() > 0) {
				res.close();
				return true;
			}
			res.close();
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * 根据userId判断是否存在
	 * 
	 * @param uid
	 * @return
	 */
	public boolean existFriend(String uid) {
		String[] cols = new String[] { USERID };
		String[] params = new String[] { uid };
		try {
			Cursor res = db.query(TAB_FRIEND, cols, USERID + "=?", params, null, null, null);
			if (res != null && res.getCount() > 0) {
				res.close();
				return true;
			}
			res.close();
		} catch (Exception e) {
			return false;
		}

		return false;
	}

	/**
	 * 如果老朋友就更新，否则插入一个新朋友
	 * 
	 * @param friend
	 * @return
	 */
	public boolean putOrUpdateFriend(ChatFriendVo friend) {
		boolean exist = this.existFriend(friend);
		if (!exist) {
			ContentValues values = this.contentValues(friend);
			// SQLiteDatabase.insert returns -1 on failure, so any row id from 0 up counts as
			// success.
			if (db.insert(TAB_FRIEND, null, values) >= 0)
				return true;
		} else {
			ContentValues values = this.contentValues(friend);
			// userId is the match key, so it is dropped from the SET values.
			values.remove(USERID);
			String[] params = new String[] { friend.getUserid() };
			if (db.update(TAB_FRIEND, values, USERID + "=?", params) > 0)
				return true;
		}
		return false;
	}

	/**
	 * 如果存在就更新
	 * 
	 * @param friend
	 * @return
	 */
	public boolean updateFriendIfExist(ChatFriendVo friend) {
		boolean exist = this.existFriend(friend);
		if (exist) {
			ContentValues values = this.contentValues(friend);
			values.remove(USERID);
			String[] params = new String[] { friend.getUserid() };
			if (db.update(TAB_FRIEND, values, USERID + "=?", params) > 0)
				return true;
		}
		return false;
	}

	/**
	 * 用户修改关注类型回调更新本地
	 * 
	 * @param uid
	 * @param lvl
	 * @return
	 */
	public boolean updateFriendFocusTypeIfExist(String uid, int lvl) {
		boolean exist = this.existFriend(uid);
		if (exist) {
			ContentValues cv = new ContentValues();
			cv.put(LEVEL, lvl);
			String[] params = new String[] { uid };
			if (db.update(TAB_FRIEND, cv, USERID + "=?", params) > 0)
				return true;
		}
		return false;
	}

	/**
	 * 根据userId删一个朋友
	 * 
	 * @param userId
	 */
	public void removeFriendByUserId(String userId) {
		// Only the friend row is removed. Its messages stay until
		// removeAllMessagesOfFriendByUserId is called.
		db.delete(TAB_FRIEND, USERID + "=?", new String[] { userId });
	}

	/**
	 * 删除所有的朋友
	 */
	public void removeAllFriends() {
		// Every friend row is deleted except the one whose userId is "10000".
		db.delete(TAB_FRIEND, USERID + "!=?", new String[] { "10000" });
	}

	/**
	 * Returns the number of rows changed, 0 when no friend has this userId. lastActiveTime must
	 * not be null, because date2Str formats it directly.
	 */
	public int updateFriendLastActiveTimeByUserId(String userId, Date lastActiveTime) {
		ContentValues cv = new ContentValues();
		cv.put(LASTACTIVETIME, date2Str(lastActiveTime));
		return db.update(TAB_FRIEND, cv, USERID + "=?", new String[] { userId });
	}

	public boolean isVip(String level) {
		// Null, empty and "0" levels are not VIP. Any other text is.
		return !StringUtil.isEmpty(level) && !"0".equals(level);
	}

	/**
	 * 获取所有的朋友列表
	 * 
	 * @return
	 */
	public ArrayList<ChatFriendVo> loadFriends() {
		// Stays null when the friend table is empty, so callers get null rather than an empty
		// list.
		ArrayList<ChatFriendVo> friends = null;
		// The subquery counts each friend's messages with isUnread=1 and exposes that count as
		// unreadCount, which assembleFriend reads. The text format yyyy-MM-dd HH:mm:ss sorts
		// lexically in time order, so DESC puts the most recently active first.
		String fmt = "SELECT %s, %s, %s, %s, %s, %s, %s, %s, %s, %s," + " %s, (SELECT COUNT(*) FROM %s WHERE %s=tab1.%s"
				+ " and %s=1) AS %s FROM %s as tab1 ORDER BY %s DESC ";
		String sql = String.format(fmt, USERID, NICKNAME, SEX, AGE, CITY1, CITY2, BIRTH, AVATARURL, ISFIRST,
				LASTACTIVETIME, UNREADCOUNTOFNEWFRIEND, TAB_MESSAGE, FRIENDID, USERID, ISUNREAD, UNREADCOUNT, TAB_FRIEND,
				LASTACTIVETIME);
		Cursor result = db.rawQuery(sql, null);

		if (result != null && result.getCount() > 0) {
			try {
				friends = new ArrayList<ChatFriendVo>();
				result.moveToFirst();
				while (!result.isAfterLast()) {
					ChatFriendVo friend = assembleFriend(result, null);
					if (friend != null) {
						friend.setLastMsgContent(getLastMessageByFriendId(friend.getUserid()));
						friends.add(friend);
					}
					result.moveToNext();
				}

				if (friends.size() > 0) {

					// 按未读消息数降序排序
					Collections.sort(friends, new Comparator<ChatFriendVo>() {
						@Override
						public int compare(ChatFriendVo fruite1, ChatFriendVo fruite2) {
							return fruite2.getUnreadMessages().compareTo(fruite1.getUnreadMessages());
						}
					});
				}
			} finally {
				if (result != null)
					result.close();
			}
		}
		if (result != null) {
			result.close();
		}
		return friends;
	}

	public ArrayList<ChatFriendVo> loadFriends(String level) {
		ArrayList<ChatFriendVo> friends = null;
		// Same as loadFriends() but filtered on level, bound as a string. A level saved as the int
		// 2 sits in a VARCHAR column as text "2", so it matches "2".
		String fmt = "SELECT %s, %s, %s, %s, %s, %s, %s, %s, %s, %s,"
				+ " %s, %s, (SELECT COUNT(*) FROM %s WHERE %s=tab1.%s" + " and %s=1) AS %s FROM %s as tab1 WHERE %s=?"
				+ " ORDER BY %s DESC ";
		String sql = String.format(fmt, USERID, NICKNAME, SEX, AGE, CITY1, CITY2, BIRTH, LEVEL, AVATARURL, ISFIRST,
				LASTACTIVETIME, UNREADCOUNTOFNEWFRIEND, TAB_MESSAGE, FRIENDID, USERID, ISUNREAD, UNREADCOUNT,
				TAB_FRIEND, LEVEL, LASTACTIVETIME);
		Cursor result = db.rawQuery(sql, new String[] { level });

		if (result != null && result.getCount() > 0) {
			try {
				friends = new ArrayList<ChatFriendVo>();
				result.moveToFirst();
				while (!result.isAfterLast()) {
					ChatFriendVo friend = assembleFriend(result, null);
					if (friend != null) {
						friend.setLastMsgContent(getLastMessageByFriendId(friend.getUserid()));
						friends.add(friend);
					}
					result.moveToNext();
				}

				if (friends.size() > 0) {

					// 按未读消息数降序排序
					Collections.sort(friends, new Comparator<ChatFriendVo>() {
						@Override
						public int compare(ChatFriendVo fruite1, ChatFriendVo fruite2) {
							return fruite2.getUnreadMessages().compareTo(fruite1.getUnreadMessages());
						}
					});
				}
			} finally {
				if (result != null)
					result.close();
			}
		}
		if (result != null) {
			result.close();
		}
		return friends;
	}

	/**
	 * 根据朋友的userId获取最后一条聊天信息的文案
	 * 
	 * @param friendId
	 * @return
	 */
	private String getLastMessageByFriendId(String friendId) {
		String lastContent = null;
		String fmt = "SELECT %s FROM %s WHERE %s=? ORDER BY %s DESC limit 1";
		// Only the first four arguments fill placeholders; String.format ignores the extra ones.
		// The highest msgId is the most recently inserted row, because the key is AUTOINCREMENT.
		String sql = String.format(fmt, CONTENT, TAB_MESSAGE, FRIENDID, MSGID, TAB_FRIEND, LASTACTIVETIME);
		Cursor result = db.rawQuery(sql, new String[] { friendId });
		if (result != null && result.getCount() > 0) {
			try {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					lastContent = getString(result, CONTENT);
				}
			} finally {
				if (result != null)
					result.close();
			}
		}
		if (result != null)
			result.close();
		return lastContent;
	}

	/**
	 * 组装成MessageVo对象
	 * 
	 * @param res
	 * @param userId
	 * @return
	 */
	private MessageVo assembleMessage(Cursor res, String userId) {
		MessageVo msg = new MessageVo();
		msg.setMsgId(getLong(res, MSGID));
		int dir = getInt(res, DIRECTION);
		// friendId always holds the other party. It is the sender when direction is 1 and the
		// recipient otherwise. The own id is filled in only when selfUserId is non-empty.
		if (dir == 1) { // 接收到的消息, 自己肯定是接收者
			msg.setFromId(getString(res, FRIENDID));
			if (!StringUtil.isEmpty(userId))
				msg.setToId(userId);
		} else { // 发出去的消息
			msg.setToId(getString(res, FRIENDID));
			if (!StringUtil.isEmpty(userId))
				msg.setFromId(userId);
		}
		msg.setDirection(dir);
		msg.setContent(getString(res, CONTENT));
		msg.setTimestamp(getDate(res, CREATETIME));
		msg.setRecvTime(getDate(res, RECVTIME));
		msg.setUnread(getBoolean(res, ISUNREAD));
		msg.setSendState(getInt(res, SENDSTATE));
		return msg;
	}

	/**
	 * 根据朋友的id获取消息列表
	 * 
	 * @param userId
	 *            朋友的id
	 * @param count
	 *            查询上限
	 * @param unread
	 *            是否未读
	 * @param maxMsgId
	 *            最大id
	 * @param selfUserId
	 * @return
	 */
	public ArrayList<MessageVo> loadMessagesByFriendId(String userId, int count, boolean unread, long maxMsgId,
			String selfUserId) {
		String[] cols = new String[] { MSGID, FRIENDID, DIRECTION, CONTENT, CREATETIME, RECVTIME, ISUNREAD,
				SENDSTATE };
		String limit = null;
		String order = MSGID;
		String whereMaxMsgId = "";

		if (count > 0) {
			limit = String.valueOf(count);
			order += " DESC";
		}

		if (maxMsgId > 0)
			whereMaxMsgId = " AND msgId<" + maxMsgId;

		Cursor res;

		// The unread flag picks exactly one side: isUnread=1 or isUnread=0, never both.
		if (unread)
			res = db.query(TAB_MESSAGE, cols, FRIENDID + "=? AND " + ISUNREAD + "=1" + whereMaxMsgId,
					new String[] { userId }, null, null, order, limit);
		else
			res = db.query(TAB_MESSAGE, cols, FRIENDID + "=? AND " + ISUNREAD + "=0" + whereMaxMsgId,
					new String[] { userId }, null, null, order, limit);

		try {
			if (res != null && res.getCount() > 0) {
				ArrayList<MessageVo> msgs = new ArrayList<MessageVo>();
				res.moveToFirst();
				while (!res.isAfterLast()) {
					MessageVo msg = assembleMessage(res, selfUserId);
					if (msg != null)
						msgs.add(msg);
					res.moveToNext();
				}
				// Rows arrive in query order and are then reversed. With count 20 and maxMsgId
				// 120, the 20 highest ids below 120 are read newest first and returned oldest
				// first.
				if (msgs.size() > 0)
					Collections.reverse(msgs);
				return msgs;
			}
		} finally {
			if (res != null)
				res.close();
		}
		return null;
	}

	public ArrayList<MessageVo> loadSendSuccessMessagesByFriendId(String userId, String selfUserId) {
		String[] cols = new String[] { MSGID, FRIENDID, DIRECTION, CONTENT, CREATETIME, RECVTIME, ISUNREAD,
				SENDSTATE };
		String order = MSGID;
		String whereMaxMsgId = "";

		order += " DESC";

		Cursor res;

		// Selects only rows with sendState 3, newest first. They are reversed below so the list is
		// oldest first. Returns null when there are none.
		res = db.query(TAB_MESSAGE, cols, FRIENDID + "=? AND " + SENDSTATE + "= 3" + whereMaxMsgId,
				new String[] { userId }, null, null, order, null);

		try {
			if (res != null && res.getCount() > 0) {
				ArrayList<MessageVo> msgs = new ArrayList<MessageVo>();
				res.moveToFirst();
				while (!res.isAfterLast()) {
					MessageVo msg = assembleMessage(res, selfUserId);
					if (msg != null)
						msgs.add(msg);
					res.moveToNext();
				}
				if (msgs.size() > 0)
					Collections.reverse(msgs);
				return msgs;
			}
		} finally {
			if (res != null)
				res.close();
		}
		return null;
	}

	/**
	 * 把一个对象转变成对应的ContentValues（要对上默认哪个字段应为NULL）即有值的时候设置值，否则用默认值
	 * 
	 * @param msg
	 * @return
	 */
	private ContentValues contentValues(MessageVo msg) {
		ContentValues cv = new ContentValues();
		if (msg.getContent() != null)
			cv.put(CONTENT, msg.getContent());
		// Mirrors assembleMessage. friendId is taken from fromId for direction 1 and from toId
		// otherwise. Without a direction, friendId is not written at all.
		if (msg.getDirection() != null) {
			cv.put(DIRECTION, msg.getDirection());
			if (msg.getDirection().intValue() == 1)
				cv.put(FRIENDID, msg.getFromId());
			else
				cv.put(FRIENDID, msg.getToId());
		}
		if (msg.getTimestamp() != null)
			cv.put(CREATETIME, date2Str(msg.getTimestamp()));
		if (msg.getRecvTime() != null)
			cv.put(RECVTIME, date2Str(msg.getRecvTime()));
		if (msg.isUnread() != null)
			cv.put(ISUNREAD, msg.isUnread() ? "1" : "0");
		if (msg.getSendState() != null)
			cv.put(SENDSTATE, msg.getSendState());

		return cv;
	}

	/**
	 * 插入一条聊天记录，返回新记录的id
	 * 
	 * @param msg
	 * @return
	 */
	public long putMessage(MessageVo msg) {
		// Returns the new msgId, or -1 when the insert fails.
		ContentValues values = contentValues(msg);
		long msgid = db.insert(TAB_MESSAGE, null, values);
		if (msgid >= 0 && msg.getDirection() != null) {
			msg.getDirection().intValue();
		}
		return msgid;
	}

	/**
	 * 根据msgId删除一个Message记录
	 * 
	 * @param msgId
	 */
	public void removeMessageById(long msgId) {
		db.delete(TAB_MESSAGE, MSGID + "=?", new String[] { String.valueOf(msgId) });
	}

	/**
	 * 根据friendId删除所有关于该朋友的聊天记录
	 * 
	 * @param userId
	 */
	public void removeAllMessagesOfFriendByUserId(String userId) {
		db.delete(TAB_MESSAGE, FRIENDID + "=?", new String[] { userId });
	}

	/**
	 * 删除所有聊天记录
	 */
	public void removeAllMessages() {
		db.delete(TAB_MESSAGE, null, null);
	}

	/**
	 * 根据消息id设置该未读消息为已读
	 * 
	 * @param msgId
	 * @return
	 */
	public boolean setMessageReadById(long msgId) {
		ContentValues cv = new ContentValues();
		cv.put(ISUNREAD, 0);
		String[] params = new String[] { String.valueOf(msgId) };
		return db.update(TAB_MESSAGE, cv, MSGID + "=?", params) > 0;
	}

	/**
	 * 根据消息id设置该消息的发送状态
	 * 
	 * @param msgId
	 * @param sendState
	 * @return
	 */
	public boolean setMessageSendStateById(long msgId, int sendState) {
		ContentValues cv = new ContentValues();
		cv.put(SENDSTATE, sendState);
		String[] params = new String[] { String.valueOf(msgId) };
		return db.update(TAB_MESSAGE, cv, MSGID + "=?", params) > 0;
	}

	/**
	 * 获取 message 界面上联系人头像边上显示的未读消息数量 没做同步！！！！
	 * 
	 * @return
	 */
	public int getUnreadMsgCountFromMsgTab() {
		int count = 0;
		// Counts unread rows across all friends except friendId 1000.
		String fmt = "SELECT COUNT(*) AS %s FROM %s WHERE %s=1 AND %s != 1000";

		String sql = String.format(fmt, UNREADCOUNT, TAB_MESSAGE, ISUNREAD, FRIENDID);
		Cursor result = db.rawQuery(sql, null);

		if (result != null && result.getCount() > 0) {
			try {
				result.moveToFirst();
				if (!result.isAfterLast()) {
					count = getInt(result, UNREADCOUNT);
				}
			} finally {
				if (result != null)
					result.close();
			}
		}
		if (result != null)
			result.close();
		return count;
	}

	/*********************************** Cursor查询结果的解析 **********************************************/
	private String getString(Cursor res, String colName) {
		return res.getString(res.getColumnIndex(colName));
	}

	private int getInt(Cursor res, String colName) {
		return res.getInt(res.getColumnIndex(colName));
	}

	private long getLong(Cursor res, String colName) {
		return res.getLong(res.getColumnIndex(colName));
	}

	/**
	 * Empty or unparseable text yields null instead of throwing. A fresh SimpleDateFormat per call
	 * avoids sharing that non-thread-safe class.
	 */
	private Date getDate(Cursor res, String colName) {
		String str = getString(res, colName);
		if (!StringUtil.isEmpty(str)) {
			SimpleDateFormat formatter;
			try {
				formatter = new SimpleDateFormat(DATE_FMT, Locale.CHINA);
				return formatter.parse(str);
			} catch (ParseException e) {
				return null;
			}
		}
		return null;
	}

	/**
	 * Any non-zero value is true. NULL reads as 0, so it is false.
	 */
	private boolean getBoolean(Cursor res, String colName) {
		int val = getInt(res, colName);
		return val != 0;
	}

	private String date2Str(Date date) {
		SimpleDateFormat formatter;
		formatter = new SimpleDateFormat(DATE_FMT, Locale.CHINA);
		return formatter.format(date);
	}

	private String int2String(int value) {
		return String.valueOf(value);
	}

	/**
	 * Null or non-numeric input gives 0; for example, "abc" gives 0 and "25" gives 25.
	 */
	private int String2int(String value) {
		int ret = 0;
		try {
			ret = Integer.parseInt(value);
		} catch (Exception e) {
		}
		return ret;
	}

}
