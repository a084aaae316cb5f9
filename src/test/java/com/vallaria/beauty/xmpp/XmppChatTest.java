/*
 * Runs a chat round trip in Robolectric against in-process backend and chat servers. Two users are
 * registered in the backend store, and A's login answer, with the chat server's port and domain
 * added, is saved so that the app's notification service connects and authenticates. B uses a
 * plain Smack connection: A's message sent from ChatActivity must reach B, and B's replies must
 * show in A's list, also after the chat server restarts. Logging out must then stop the service
 * and drop the app's connection.
 */
package com.vallaria.beauty.xmpp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.chat.ChatActivity;
import com.vallaria.beauty.dao.DataManager;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.chat.MessageVo;
import com.vallaria.beauty.vo.push.XmppMessageVo;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.concurrent.Callable;

import org.jivesoftware.smack.ConnectionConfiguration;
import org.jivesoftware.smack.PacketCollector;
import org.jivesoftware.smack.XMPPConnection;
import org.jivesoftware.smack.filter.PacketTypeFilter;
import org.jivesoftware.smack.packet.Message;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

import stubserver.BackendStore;
import stubserver.ChatServer;

@RunWith(RobolectricTestRunner.class)
public class XmppChatTest {

	private final BackendStore store = new BackendStore("http://127.0.0.1:1");
	private ChatServer chat;
	private XMPPConnection b;

	@After
	public void tearDown() {
		if (b != null)
			b.disconnect();
		if (chat != null)
			chat.stop();
	}

	@Test
	public void loggedInUsersChatBothWaysAndTheAppReconnects() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		// Port 0 is passed here; the port actually used is read back with getPort() for the app
		// and for B.
		chat = ChatServer.start(store, 0);
		final JsonObject a = register("13800000001", "小A"), bLogin = register("13800000002", "小B");
		final String aId = a.get("userid").getAsString(), bId = bLogin.get("userid").getAsString();
		a.addProperty("xport", chat.getPort());
		a.addProperty("xdomain", chat.getDomain());
		PrefUtil prefUtil = PrefUtil.getInstance(app);
		LoginUtil.saveUserInfo(app, prefUtil, new Gson().fromJson(a, LoginVo.class));

		// Robolectric records a started service without running it, so the recorded Intent is
		// taken from the shadow and the service is built, created and started by hand.
		ServiceManager.getInstance(app).startService();
		ServiceController<NotificationService> service = Robolectric.buildService(NotificationService.class,
				shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
		// The reconnect checks below poll this same object, so the app has to reconnect it rather
		// than replace it.
		final XMPPConnection appConnection = NotificationService.getXmppManager().getConnection();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return appConnection.isAuthenticated();
			}
		});

		b = login(bLogin);
		PacketCollector inbox = b.createPacketCollector(new PacketTypeFilter(Message.class));
		ChatFriendVo friend = new ChatFriendVo();
		friend.setUserid(bId);
		friend.setNickname("B");
		final ChatActivity activity = Robolectric.buildActivity(ChatActivity.class,
				new Intent(app, ChatActivity.class).putExtra("chatFriend", friend)).setup().get();
		((EditText) activity.findViewById(R.id.msg_content_edit)).setText("你好");
		activity.findViewById(R.id.msg_send_btn).performClick();

		MessageVo sent = DataManager.getInstance(app).loadReadMessagesByFriendId(bId, 15, -1, aId).get(0);
		assertEquals(0, sent.getDirection().intValue());
		assertEquals(3, sent.getSendState().intValue());
		assertTrue(sent.getContent().contains("你好"));
		Message got = (Message) inbox.nextResult(5000);
		XmppMessageVo vo = new Gson().fromJson(got.getBody(), XmppMessageVo.class);
		assertEquals(aId, vo.getUserid());
		assertEquals("小A", vo.getNickname());
		assertTrue(vo.getContent().contains("你好"));

		answer(bId, aId, "收到", activity);
		// The friend record is expected to hold B's registered nickname, not the "B" that was
		// handed to the activity.
		assertEquals("小B", DataManager.getInstance(app).loadFriends().get(0).getNickname());

		int port = chat.getPort();
		chat.stop();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !appConnection.isConnected();
			}
		});
		// The same port is reused because the app keeps the port that was saved at login.
		chat = ChatServer.start(store, port);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return appConnection.isAuthenticated();
			}
		});
		// B's connection has reconnection disabled, so B logs in again after the restart.
		b = login(bLogin);
		answer(bId, aId, "还在吗", activity);

		// Logging out must stop NotificationService, but Robolectric only records the stop, so the
		// test checks that record and destroys the service itself.
		LoginUtil.clearUserLoginInfo(app, prefUtil);
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		service.destroy();
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !appConnection.isConnected();
			}
		});
	}

	/**
	 * Sends as B to A's userid, then "@", the server domain and resource ios, and waits until the
	 * text shows in A's chat list.
	 */
	private void answer(String bId, String aId, final String text, final ChatActivity activity) throws Exception {
		b.getChatManager().createChat(aId + "@" + chat.getDomain() + "/ios", null).sendMessage(text);
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return shown(activity).contains(text);
			}
		});
	}

	/**
	 * Gathers the content text of every row by asking the adapter for each row's view. It returns
	 * an empty string until a ListView appears, so waitFor keeps polling.
	 */
	private static String shown(ChatActivity activity) {
		ViewGroup container = (ViewGroup) activity.findViewById(R.id.chat_container);
		if (container.getChildCount() == 0 || !(container.getChildAt(0) instanceof ListView))
			return "";
		ListView list = (ListView) container.getChildAt(0);
		ListAdapter adapter = list.getAdapter();
		StringBuilder text = new StringBuilder();
		for (int i = 0; i < adapter.getCount(); i++)
			text.append(((TextView) adapter.getView(i, null, list).findViewById(R.id.msg_content)).getText()).append('\n');
		return text.toString();
	}

	/** Registers a user with the backend stand-in (reading the SMS code it prints), names it, and returns its login answer. */
	private JsonObject register(String mobile, String nickname) throws Exception {
		// System.out is captured only around the request that prints the code, and it is restored
		// in finally even when that call throws.
		PrintStream out = System.out;
		ByteArrayOutputStream sms = new ByteArrayOutputStream();
		System.setOut(new PrintStream(sms, true, "UTF-8"));
		try {
			store.answer("F01.19", new JsonObject(), body("mobile", mobile));
		} finally {
			System.setOut(out);
		}
		// The greedy pattern keeps the digits after the last "code " in the output: "sent code
		// 4821 now" gives "4821". With no match, the whole output is left as the code.
		String code = sms.toString("UTF-8").replaceAll("(?s).*code (\\d+).*", "$1");
		store.answer("F01.20", new JsonObject(), body("mobile", mobile, "code", code, "passwd", "pw"));
		JsonObject login = store.answer("F01.24", new JsonObject(), body("mobile", mobile, "passwd", "pw"));
		// The login token goes in the header object, the first argument, for the nickname request.
		store.answer("F01.21", body("token", login.get("token").getAsString()), body("nickname", nickname));
		return login;
	}

	/**
	 * Pairs up alternating keys and values: ("mobile","1","code","2") gives
	 * {"mobile":"1","code":"2"}. An odd count throws ArrayIndexOutOfBoundsException.
	 */
	private static JsonObject body(String... kv) {
		JsonObject o = new JsonObject();
		for (int i = 0; i < kv.length; i += 2)
			o.addProperty(kv[i], kv[i + 1]);
		return o;
	}

	private XMPPConnection login(JsonObject user) throws Exception {
		// Security is off and reconnection is disabled, so the test decides when B logs in again.
		// The token serves as the password and ios as the resource.
		ConnectionConfiguration config = new ConnectionConfiguration("127.0.0.1", chat.getPort(), chat.getDomain());
		config.setSecurityMode(ConnectionConfiguration.SecurityMode.disabled);
		config.setReconnectionAllowed(false);
		XMPPConnection connection = new XMPPConnection(config);
		connection.connect();
		connection.login(user.get("userid").getAsString(), user.get("token").getAsString(), "ios");
		return connection;
	}

	/**
	 * Checks the condition every 50 ms for up to 15 s and idles the main looper between checks so
	 * that posted UI work runs. Past the deadline the assertion fails with "timed out".
	 */
	private static void waitFor(Callable<Boolean> condition) throws Exception {
		for (long end = System.currentTimeMillis() + 15000; !condition.call(); Thread.sleep(50)) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}
}
