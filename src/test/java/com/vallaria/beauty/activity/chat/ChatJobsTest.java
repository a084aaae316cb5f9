package com.vallaria.beauty.activity.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.mainpage.MessageActivity;
import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.vo.chat.ChatFriendVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import stubserver.BackendStore;

@RunWith(RobolectricTestRunner.class)
public class ChatJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private BackendStore store;
	private String me, token, wroteMe, iWrote;

	/** 聊天乙 wrote to me, I wrote to 聊天丙: both are chat friends in the stand-in. */
	@Before
	public void setUp() throws Exception {
		store = StandIn.server().getStore();
		// "" + turns the int user id into the String form used in JSON bodies and comparisons.
		wroteMe = "" + StandIn.login(app, "13914800002", "pw1234", "聊天乙").getUserid();
		iWrote = "" + StandIn.login(app, "13914800003", "pw1234", "聊天丙").getUserid();
		token = StandIn.login(app, "13914800001", "pw1234", "聊天甲").getToken();
		me = store.userIdOfToken(token);
		store.recordChat(wroteMe, me);
		store.recordChat(me, iWrote);
	}

	/**
	 * MessageActivity (F01.49) lists both; a row opens the chat, which asks the friend's status (F01.56): one I reported shows
	 * as reported and the status goes back with the result; delete (F01.50) drops a friend here, in the database and the stand-in.
	 */
	@Test
	public void chatListOpensChatsWithTheFriendStatusAndDeletesAFriend() throws Exception {
		// Reports 聊天乙 (type 1) before any screen opens, so ChatActivity later finds that friend
		// already reported.
		StandIn.post("F01.53", token, "{\"fuid\":\"" + wroteMe + "\",\"type\":\"1\"}");
		final MessageActivity list = Robolectric.buildActivity(MessageActivity.class).setup().get();
		// Both rows are polled because the list fills after the F01.49 answer arrives.
		StandIn.await(() -> row(list, "聊天乙") != null && row(list, "聊天丙") != null);
		row(list, "聊天乙").findViewById(R.id.main_item).performClick();
		Intent intent = shadowOf(list).getNextStartedActivity();
		// The row click only records the intent; the friend travels as a ChatFriendVo under
		// "chatFriend", and the test builds ChatActivity from it itself.
		assertEquals(wroteMe, ((ChatFriendVo) intent.getSerializableExtra("chatFriend")).getUserid());
		ActivityController<ChatActivity> c = Robolectric.buildActivity(ChatActivity.class, intent).setup();
		final ChatActivity chat = c.get();
		final String reported = app.getString(R.string.activity_chat_message_reported_user);
		// The tip in vPopupWindow changes only after the F01.56 status answer, hence the wait.
		StandIn.await(() -> reported.equals(((TextView) chat.vPopupWindow.findViewById(R.id.report_text_tip)).getText().toString()));
		chat.findViewById(R.id.btn_back).performClick();
		// Back puts the friend's status into the result intent as strings: reported "1", blocked
		// "0".
		assertEquals("1", shadowOf(chat).getResultIntent().getStringExtra("report"));
		assertEquals("0", shadowOf(chat).getResultIntent().getStringExtra("block"));
		// The chat screen is destroyed before the list is used again.
		c.destroy();

		row(list, "聊天丙").findViewById(R.id.friend_delete_btn).performClick();
		// The id is matched with its quotes, so an id such as 12 cannot match inside 123.
		StandIn.await(() -> row(list, "聊天丙") == null && !friends().contains('"' + iWrote + '"'));
		assertTrue(friends().contains('"' + wroteMe + '"'));
		for (ChatFriendVo f : DataManager.getInstance(app).loadFriends())
			assertFalse(f.getUserid().equals(iWrote));
	}

	/** ChatFriendFocusActivity (F01.49 type 2) lists only the friends I wrote to. */
	@Test
	public void focusListShowsTheFriendsIWroteTo() throws Exception {
		final ChatFriendFocusActivity focus = Robolectric.buildActivity(ChatFriendFocusActivity.class).setup().get();
		StandIn.await(() -> row(focus, "聊天丙") != null);
		assertEquals(null, row(focus, "聊天乙"));
	}

	private String friends() throws Exception {
		// Reads the first page of at most 10 friends and returns the whole body as text for
		// contains checks.
		return StandIn.post("F01.49", token, "{\"pager\":{\"currentPage\":\"1\",\"pagesize\":\"10\"}}").getAsJsonObject("body").toString();
	}

	/** The list row showing this nickname, or null. */
	private static View row(Activity a, String nickname) {
		return row(a.getWindow().getDecorView(), nickname);
	}

	/**
	 * Depth-first search for the nickname TextView with this text. From there it climbs parents
	 * until one contains friend_delete_btn, and that ancestor is returned as the row.
	 */
	private static View row(View v, String nickname) {
		if (v.getId() == R.id.chat_friend_nickname && nickname.equals(((TextView) v).getText().toString())) {
			while (v.findViewById(R.id.friend_delete_btn) == null)
				v = (View) v.getParent();
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = row(((ViewGroup) v).getChildAt(i), nickname);
			if (found != null)
				return found;
		}
		return null;
	}
}
