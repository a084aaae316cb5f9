/*
 * Checks that a push message given to MiPushClient.receiveMessage leads to the matching screen,
 * both while the main page runs in the background and from a cold start through WelcomeActivity
 * and MainPageActivity. setUp fills the store behind StandIn.server() with two logged-in users, a
 * topic by one, a reply by the other and a chat record between them, so each screen has something
 * to show. push() delivers a message and returns the intent the app then started; open() checks
 * that intent's target class, builds that activity and waits until the text gathered by shown()
 * contains the expected string.
 */
package com.vallaria.beauty.base.mipush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.WelcomeActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailFromPushActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.mainpage.MessageActivity;
import com.vallaria.beauty.activity.mycenter.MyNoticeViewpageAcitivity;
import com.vallaria.beauty.activity.welfare.WelfareDetailActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.vo.LoginVo;
import com.xiaomi.mipush.sdk.MiPushClient;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import stubserver.BackendStore;

@RunWith(RobolectricTestRunner.class)
public class PushJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	private String topicPush, welfareUrl;

	/** A replied topic of mine, a chat friend, and the five pushes' screens ready in the stand-in. */
	@Before
	public void setUp() throws Exception {
		// The handler is held in a static field that outlives a single test, so it is cleared
		// before each one.
		ReflectionHelpers.setStaticField(MiMessageHandler.class, "yoYoMessageEventHandle", null);
		BackendStore store = StandIn.server().getStore();
		// Only the second user's token is kept; it is used for the reply and the chat record
		// below.
		String other = StandIn.login(app, "13914600002", "pw1234", "推送乙").getToken();
		LoginVo me = StandIn.login(app, "13914600001", "pw1234", "推送甲");
		// The upload answers a JSON object whose "arid" field is used as the topic id in the reply
		// and in topicPush.
		String tid = store.upload(query("F01.10", "send", me.getToken(), "1", null), "推送的美说", new ArrayList<String>())
				.get("arid").getAsString();
		// This reply by the other user is what the type 4 push's notice screen is expected to
		// list.
		store.upload(query("F01.14", "rec", other, "1", tid), "推送的回复", new ArrayList<String>());
		// Records a chat from the other user to me, so the other user's name can appear for the
		// type 11 push.
		store.recordChat(store.userIdOfToken(other), "" + me.getUserid());
		// The topic id is inserted unquoted, so it is sent as a JSON number.
		topicPush = "{\"type\":1,\"cid\":1,\"tid\":" + tid + ",\"cname\":\"美白\"}";
		welfareUrl = StandIn.server().getBaseUrl() + "/welfare.html?id=2";
	}

	@Test
	public void pushOpensItsScreenInTheRunningApp() throws Exception {
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class).setup();
		// Pausing and stopping puts the main page in the background before the pushes arrive.
		main.pause().stop();
		open(push(topicPush), TopicDetailActivity.class, "推送的美说");
		open(push("{\"type\":4}"), MyNoticeViewpageAcitivity.class, "推送的回复");
		open(push("{\"type\":11}"), MessageActivity.class, "推送乙");
		// The magazine screen shows a WebView, so the expected text is a piece of the URL that
		// shown() reports for it.
		open(push("{\"type\":9,\"mid\":1}"), MagazineDetailFromPushActivity.class, "/magazine.html?id=1");
		open(push("{\"type\":10,\"aid\":\"2\",\"url\":\"" + welfareUrl + "\"}"), WelfareDetailActivity.class, welfareUrl);
		main.destroy();
	}

	@Test
	public void pushOpensItsScreenFromAColdStart() throws Exception {
		coldStart(topicPush, TopicDetailActivity.class, "推送的美说");
		coldStart("{\"type\":4}", MyNoticeViewpageAcitivity.class, "推送的回复");
		// From a cold start a type 11 push is expected to land on MyNoticeViewpageAcitivity,
		// whereas in the running app it opens MessageActivity.
		coldStart("{\"type\":11}", MyNoticeViewpageAcitivity.class, "推送乙");
		coldStart("{\"type\":9,\"mid\":1}", MagazineDetailFromPushActivity.class, "/magazine.html?id=1");
	}

	/** The process starts for the push (nothing of the app runs): splash, main page, then the push's screen. */
	private void coldStart(String json, Class<? extends Activity> screen, String shows) throws Exception {
		// Clearing the flag makes the app treat the push as arriving with nothing of it running.
		AppGlobal.isApplicationRunning = false;
		ActivityController<WelcomeActivity> welcome = Robolectric.buildActivity(WelcomeActivity.class, push(json)).setup();
		// Moving the main looper clock on by 2 seconds lets delayed work queued by the welcome
		// screen run, after which it has started the next activity.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		// The main page is built from the intent the welcome screen started, and the push screen
		// is then the next activity the main page starts.
		ActivityController<MainPageActivity> main = Robolectric.buildActivity(MainPageActivity.class,
				shadowOf(welcome.get()).getNextStartedActivity()).setup();
		open(shadowOf(main.get()).getNextStartedActivity(), screen, shows);
		// Once the push screen has opened, AppGlobal.messageType is expected back at 0.
		assertEquals(0, AppGlobal.messageType);
		welcome.pause().stop().destroy();
		main.pause().stop().destroy();
	}

	private Intent push(String json) {
		MiPushClient.receiveMessage(app, json);
		// Runs the work the push queued on the main looper so the app has started its activity
		// before the intent is read.
		shadowOf(Looper.getMainLooper()).idle();
		return shadowOf(app).getNextStartedActivity();
	}

	private void open(Intent intent, Class<? extends Activity> screen, final String shows) throws Exception {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		final ActivityController<? extends Activity> c = Robolectric.buildActivity(screen, intent).setup();
		// Polls until the expected text appears, because the screens may fill in their content
		// after setup returns.
		StandIn.await(() -> shown(c.get().getWindow().getDecorView()).contains(shows));
		c.pause().stop().destroy();
	}

	/**
	 * Walks the view tree depth-first: a WebView yields its last loaded URL (String.valueOf turns
	 * null into "null") and is not descended into, a TextView adds its text and a newline, and a
	 * ViewGroup appends its children in order.
	 */
	private static String shown(View v) {
		if (v instanceof WebView)
			return String.valueOf(shadowOf((WebView) v).getLastLoadedUrl());
		String s = v instanceof TextView ? ((TextView) v).getText() + "\n" : "";
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			s += shown(((ViewGroup) v).getChildAt(i));
		return s;
	}

	/**
	 * Builds upload parameters; "type" is always "1" and a null tid is stored as a null value.
	 */
	private static Map<String, String> query(String type, String method, String token, String cid, String tid) {
		Map<String, String> q = new HashMap<String, String>();
		q.put("reqtype", type);
		q.put("method", method);
		q.put("token", token);
		q.put("cid", cid);
		q.put("type", "1");
		q.put("tid", tid);
		return q;
	}
}
