/*
 * Checks DataManager's stored chat messages for the user "7": putMessage stores them,
 * getTotalUnreadMsgCount counts unread ones, and the load methods return one friend's unread
 * messages (either marking them read or not) or pages of read history. Each test opens a fresh
 * DataManager in setUp and closes it in tearDown. message() fills only the friend's side of each
 * message, so the tests can check that loading fills the user's own id into the other side.
 */
package com.vallaria.beauty.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.vallaria.beauty.vo.chat.MessageVo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Date;

@RunWith(RobolectricTestRunner.class)
public class DataManagerTest {

	private DataManager dm;

	@Before
	public void setUp() {
		// "7" is the owning user's id, passed again to each load call and expected back as the
		// user's side of each loaded message.
		dm = new DataManager(RuntimeEnvironment.getApplication(), "7");
	}

	@After
	public void tearDown() {
		dm.close();
	}

	/**
	 * Direction 1 is a message from the friend, so only fromId is set; any other direction sets
	 * only toId. The send state is always 3.
	 */
	private MessageVo message(int direction, String friendId, String content, boolean unread, long time) {
		MessageVo msg = new MessageVo();
		msg.setDirection(direction);
		if (direction == 1) {
			msg.setFromId(friendId);
		} else {
			msg.setToId(friendId);
		}
		msg.setContent(content);
		msg.setUnread(unread);
		msg.setSendState(3);
		msg.setTimestamp(new Date(time));
		return msg;
	}

	@Test
	public void storedMessagesComeBackAsUnreadThenReadForOneFriend() {
		long t = 1400000000000L;
		dm.putMessage(message(0, "20", "你好", false, t));
		dm.putMessage(message(1, "20", "在吗", true, t + 1000));
		dm.putMessage(message(1, "20", "看到了吗", true, t + 2000));
		dm.putMessage(message(1, "30", "别人的", true, t + 3000));
		// Three unread: two from friend 20 and one from friend 30; the outgoing message was stored
		// as read.
		assertEquals(3, dm.getTotalUnreadMsgCount());

		// The result comes back oldest first, with the user's id filled in as toId of these
		// incoming messages.
		ArrayList<MessageVo> unread = dm.loadUnreadMessagesByFriendId("20", -1, "7");
		assertEquals(2, unread.size());
		assertEquals("在吗", unread.get(0).getContent());
		assertEquals("看到了吗", unread.get(1).getContent());
		assertEquals("20", unread.get(0).getFromId());
		assertEquals("7", unread.get(0).getToId());
		assertEquals(new Date(t + 1000), unread.get(0).getTimestamp());

		// The first load marked the messages read, so a second load finds none and answers null
		// rather than an empty list.
		assertNull(dm.loadUnreadMessagesByFriendId("20", -1, "7"));
		// Only friend 30's message is still unread.
		assertEquals(1, dm.getTotalUnreadMsgCount());

		// A page size of 15 covers all three messages of friend 20, oldest first; the outgoing one
		// gets "7" as fromId.
		ArrayList<MessageVo> read = dm.loadReadMessagesByFriendId("20", 15, -1, "7");
		assertEquals(3, read.size());
		assertEquals("你好", read.get(0).getContent());
		assertEquals("7", read.get(0).getFromId());
		assertEquals("20", read.get(0).getToId());
		assertFalse(read.get(2).isUnread());
	}

	@Test
	public void unreadMessagesCanBeLoadedWithoutMarkingThemRead() {
		dm.putMessage(message(1, "20", "在吗", true, 1400000000000L));

		// Loading twice gives the same single message, since this call leaves it unread.
		assertEquals(1, dm.loadUnreadMessagesNotSetReadByFriendId("20", -1, "7").size());
		assertEquals(1, dm.loadUnreadMessagesNotSetReadByFriendId("20", -1, "7").size());
		// The unread message is not part of the read history, which is null while nothing is read.
		assertNull(dm.loadReadMessagesByFriendId("20", 15, -1, "7"));
	}

	@Test
	public void readMessagesArePagedBackFromTheNewest() {
		dm.putMessage(message(0, "20", "一", false, 1400000000000L));
		// putMessage returns the stored message's id, which later serves as the paging cursor.
		long second = dm.putMessage(message(0, "20", "二", false, 1400000001000L));
		dm.putMessage(message(0, "20", "三", false, 1400000002000L));

		// With -1 and a page size of 2 the two newest messages come back, still in ascending
		// order.
		ArrayList<MessageVo> newest = dm.loadReadMessagesByFriendId("20", 2, -1, "7");
		assertEquals(2, newest.size());
		assertEquals("二", newest.get(0).getContent());
		assertEquals(second, newest.get(0).getMsgId().longValue());
		assertEquals("三", newest.get(1).getContent());
		// Passing the id of the second message returns only what is older than it, here the first
		// message.
		ArrayList<MessageVo> older = dm.loadReadMessagesByFriendId("20", 2, second, "7");
		assertEquals(1, older.size());
		assertEquals("一", older.get(0).getContent());
	}
}
