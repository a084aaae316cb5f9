/*
 * Robolectric tests for the welfare (美金 points) screens, run against the StandIn server. They
 * cover daily sign-in, campaign details with declarations and reports, exchanges, shipping
 * address, and records. Each test logs a user in, sometimes sets that user's 美金 straight in the
 * server's store through grant, and opens a main page or a single screen. It then follows started
 * intents with next and awaitNext, and checks both what the screens show and what server requests
 * such as F01.37 or F01.68 return. Helpers like has, row and awaitRow find list rows by their
 * text, because the lists fill in the background.
 */
package com.vallaria.beauty.activity.welfare;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.mycenter.ConfigActivity;
import com.vallaria.beauty.activity.mycenter.SuggestionActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every main page a test opens is kept in mains so that restore can destroy all of them.
 */
@RunWith(RobolectricTestRunner.class)
public class WelfareJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Kept as a list because one test opens several main pages, and each must be destroyed
	 * afterwards.
	 */
	private final List<ActivityController<MainPageActivity>> mains = new ArrayList<ActivityController<MainPageActivity>>();

	/** Leaves the app's statics as a fresh start has them: MainPageActivity counts its live instances (isRunning),
	 *  UserDeclarationActivity lowers the picture limit for every later screen. */
	@After
	public void restore() {
		// Destroys every main page opened in the test, so the live-instance count that
		// MainPageActivity keeps starts the next test back at zero.
		for (ActivityController<MainPageActivity> c : mains)
			c.pause().stop().destroy();
		// Puts the shared picture limit back to 9, since UserDeclarationActivity changes this
		// static value for later screens and tests.
		AppGlobal.PUBLISH_MAX_PIC_COUNTS = 9;
	}

	private MainPageActivity mainPage() {
		// Builds a new main page on each call and records its controller for restore. It returns
		// the newest page.
		mains.add(Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup());
		return mains.get(mains.size() - 1).get();
	}

	private static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		// Fails with the source activity named when no intent was recorded, rather than with a
		// NullPointerException.
		assertNotNull("nothing started from " + from, intent);
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	private static <T extends Activity> T awaitNext(final Activity from, Class<T> cls) throws Exception {
		// peekNextStartedActivity leaves the intent in place, so that next can still take it after
		// the wait.
		StandIn.await(() -> shadowOf(from).peekNextStartedActivity() != null);
		return next(from, cls);
	}

	private static String text(View root, int id) {
		return ((TextView) root.findViewById(id)).getText().toString();
	}

	private static void click(Activity a, int id) {
		a.findViewById(id).performClick();
	}

	private static void idle(long ms) {
		// Moves the paused main looper's clock forward by the given time, so work posted with a
		// delay up to that long runs.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	private static void awaitToast(String message) throws Exception {
		StandIn.await(() -> message.equals(ShadowToast.getTextOfLatestToast()));
	}

	/**
	 * Searches the view tree depth first for a TextView whose text equals the given string
	 * exactly. Partial matches do not count.
	 */
	private static boolean has(View root, String text) {
		if (root instanceof TextView && text.equals(((TextView) root).getText().toString()))
			return true;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++)
				if (has(((ViewGroup) root).getChildAt(i), text))
					return true;
		return false;
	}

	/** The row of the list (built by its adapter, as the list shows it) holding the text; null if none. */
	private static View row(ListView list, String text) {
		// The adapter can still be null while a list loads. The loop then ends at once and the
		// method returns null.
		ListAdapter adapter = list.getAdapter();
		for (int i = 0; adapter != null && i < adapter.getCount(); i++) {
			// A new view is built for each position, so rows that are off screen can be found too.
			View v = adapter.getView(i, null, list);
			if (has(v, text))
				return v;
		}
		return null;
	}

	private static View awaitRow(final View root, final String text) throws Exception {
		// The lookup is done again after the wait so the returned row is built from the adapter's
		// current data.
		StandIn.await(() -> StandIn.list(root) != null && row(StandIn.list(root), text) != null);
		return row(StandIn.list(root), text);
	}

	/** Sets the user's 美金 in the stand-in's store (a test fixture: earning them takes days). */
	private static void grant(LoginVo user, int dollars) throws Exception {
		// Reaches into the server's private users map, keyed by user id, and sets the user's
		// dollars field directly.
		Field users = Class.forName("stubserver.BackendStore").getDeclaredField("users");
		users.setAccessible(true);
		Object u = ((Map<?, ?>) users.get(StandIn.server().getStore())).get(user.getUserid());
		Field d = u.getClass().getDeclaredField("dollars");
		d.setAccessible(true);
		d.setInt(u, dollars);
	}

	/** Another user's declaration (type 1) or report (type 2) of a campaign, as UserDeclarationActivity uploads it. */
	private static String entry(LoginVo user, int aid, int type, String content) throws Exception {
		// Builds the same query fields the app uploads and passes them straight to the store's
		// upload with no pictures. It returns the new entry's arid.
		Map<String, String> q = new HashMap<String, String>();
		q.put("reqtype", "F01.66");
		q.put("token", user.getToken());
		q.put("method", "arec");
		q.put("aid", "" + aid);
		q.put("type", "" + type);
		return StandIn.server().getStore().upload(q, content, new ArrayList<String>()).get("arid").getAsString();
	}

	private static JsonObject body(String type, LoginVo user, String body) throws Exception {
		JsonObject answer = StandIn.post(type, user.getToken(), body);
		// Fails at once if the server's header result is not "1", so callers can rely on the
		// returned body.
		assertEquals("1", answer.getAsJsonObject("header").get("result").getAsString());
		return answer.getAsJsonObject("body");
	}

	/** A small real picture in the app's cache dir, as the picker hands back. */
	private String picture(String name) throws Exception {
		File f = new File(app.getCacheDir(), name);
		FileOutputStream out = new FileOutputStream(f);
		// PNG is lossless, so Android ignores the quality value of 100 here. The file holds a
		// valid 40x30 image for the picker result.
		Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
		out.close();
		return f.getAbsolutePath();
	}

	private MainPageActivity welfareTab() throws Exception {
		MainPageActivity main = mainPage();
		click(main, R.id.main_tab_welfare);
		// The tab switch commits its fragment on the main looper, so the looper is idled before
		// tab() looks up the "welfare" fragment.
		shadowOf(Looper.getMainLooper()).idle();
		return main;
	}

	private static View tab(MainPageActivity main) {
		return main.getSupportFragmentManager().findFragmentByTag("welfare").getView();
	}

	private WelfareDetailActivity openCampaign(MainPageActivity main, String title) throws Exception {
		// Clicks the campaign's row once it has loaded. The detail screen is ready once
		// iv_exchange exists.
		awaitRow(tab(main), title).performClick();
		final WelfareDetailActivity detail = next(main, WelfareDetailActivity.class);
		StandIn.await(() -> detail.findViewById(R.id.iv_exchange) != null);
		return detail;
	}

	@Test
	public void dailySign() throws Exception {
		StandIn.login(app, "13913000001", "pw1234", "签到美妞");
		MainPageActivity main = mainPage();
		// Idling lets the main page show its sign-in notice dialog on first launch of the day.
		shadowOf(Looper.getMainLooper()).idle();
		AlertDialog notice = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(notice.isShowing());
		notice.getWindow().getDecorView().findViewById(R.id.sign_btn).performClick();
		final WelfareSignActivity sign = next(main, WelfareSignActivity.class);
		StandIn.await(() -> sign.findViewById(R.id.dan1) != null);
		// A new user has signed on 0 days. Choosing an egg should show a reward of 5 and 1 signed
		// day, and store "5" 美金 locally.
		assertEquals("0", text(sign.getWindow().getDecorView(), R.id.signed_day));
		click(sign, R.id.dan2);
		WelfareSignResultActivity result = awaitNext(sign, WelfareSignResultActivity.class);
		View shown = result.getWindow().getDecorView();
		assertEquals("5", text(shown, R.id.sign_money_counts));
		assertEquals("1", text(shown, R.id.signed_day));
		assertEquals("补水蛋", text(shown, R.id.dan_text1));
		assertEquals("5", PrefUtil.getInstance(app).getString("USER_MONEY_COUNTS", null));

		// A second sign screen on the same day still shows 1 day. Choosing an egg is expected to
		// be refused with a toast and to start nothing.
		final WelfareSignActivity again = Robolectric.buildActivity(WelfareSignActivity.class).setup().get();
		StandIn.await(() -> again.findViewById(R.id.dan1) != null);
		assertEquals("1", text(again.getWindow().getDecorView(), R.id.signed_day));
		click(again, R.id.dan1);
		awaitToast("今天您已经签过到了");
		assertNull(shadowOf(again).getNextStartedActivity());

		// After signing, a new main page is expected to show no new notice, so the latest alert is
		// still the first dialog.
		mainPage();
		shadowOf(Looper.getMainLooper()).idle();
		assertSame(notice, ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void campaignsDetailDeclarationsReportsAndPraise() throws Exception {
		LoginVo other = StandIn.login(app, "13913000021", "pw1234", "宣言美妞");
		// The other user's entries are made before this user logs in, since each login changes the
		// app's current user.
		String arid = entry(other, 1, 1, "我想试试这款精华");
		entry(other, 1, 2, "用了一周很保湿");
		LoginVo me = StandIn.login(app, "13913000022", "pw1234", "逛逛美妞");
		// With 30 美金 the tab should show "30美金", and the campaign row is expected to show its
		// price of "20美金".
		grant(me, 30);
		final MainPageActivity main = welfareTab();
		StandIn.await(() -> "30美金".equals(text(tab(main), R.id.my_mj_counts)));
		assertTrue(has(awaitRow(tab(main), "保湿精华试用装"), "20美金"));

		final WelfareDetailActivity detail = openCampaign(main, "保湿精华试用装");
		assertTrue(text(detail.getWindow().getDecorView(), R.id.declaration).startsWith("试用宣言 "));
		// Moves the clock 600 ms so the declaration list's delayed load runs.
		idle(600);
		View dec = awaitRow(detail.declarationFragment.getView(), "我想试试这款精华");
		dec.findViewById(R.id.ll_zan).performClick();
		// The praise count in a freshly built row is expected to become "1", and F01.65 should
		// mark the other user's declaration with ispraise 1.
		StandIn.await(() -> "1".equals(text(row(StandIn.list(detail.declarationFragment.getView()), "我想试试这款精华"), R.id.tv_zan_count)));
		JsonArray decs = body("F01.65", me, "{\"aid\":\"1\",\"type\":\"1\"}").getAsJsonArray("detail");
		for (int i = 0; i < decs.size(); i++)
			if (decs.get(i).getAsJsonObject().get("id").getAsString().equals(arid))
				assertEquals(1, decs.get(i).getAsJsonObject().get("ispraise").getAsInt());

		click(detail, R.id.report);
		idle(600);
		awaitRow(detail.reportFragment.getView(), "用了一周很保湿");
	}

	@Test
	public void exchangeWithAddressAndPictures() throws Exception {
		LoginVo me = StandIn.login(app, "13913000031", "pw1234", "兑换美妞");
		// 50 美金 is enough for this exchange. The account afterwards is expected to be 10, so the
		// exchange costs 40.
		grant(me, 50);
		MainPageActivity main = welfareTab();
		StandIn.await(() -> "50美金".equals(text(tab(main), R.id.my_mj_counts)));
		WelfareDetailActivity detail = openCampaign(main, "防晒霜正装兑换");
		click(detail, R.id.iv_exchange);
		WealfareMainAddressActivity address = next(detail, WealfareMainAddressActivity.class);
		((EditText) address.findViewById(R.id.et_name)).setText("李美美");
		((EditText) address.findViewById(R.id.et_tel)).setText("13913000031");
		((EditText) address.findViewById(R.id.et_address)).setText("上海市静安路1号");
		click(address, R.id.top_right_btn);
		final UserDeclarationActivity declare = awaitNext(address, UserDeclarationActivity.class);
		((EditText) declare.findViewById(R.id.topic_content)).setText("防晒正是我需要的");
		GridView grid = (GridView) declare.findViewById(R.id.topic_pic_gridview);
		// Each round opens the picker from the grid cell after the pictures already chosen. The
		// picker limit is expected to be 4 and then 3, dropping by one for each chosen picture.
		for (int i = 0; i < 2; i++) { // two rounds of the picker
			grid.getAdapter().getView(i, null, grid).performClick();
			Intent pick = shadowOf(declare).getNextStartedActivity();
			assertEquals(PicSelectGridModeActivity.class.getName(), pick.getComponent().getClassName());
			assertEquals(4 - i, pick.getIntExtra("max_pic", 0));
			shadowOf(declare).receiveResult(pick, 98,
					new Intent().putStringArrayListExtra("checkedPath", new ArrayList<String>(Arrays.asList(picture("p" + i + ".png")))));
		}
		// Two pictures and one more cell give three grid items, while the server is expected to
		// receive 2 urls.
		assertEquals(3, grid.getAdapter().getCount());
		click(declare, R.id.top_right_btn);
		awaitNext(declare, ExchangeSuccessActivtity.class);

		JsonObject mine = body("F01.70", me, "{}").getAsJsonArray("detail").get(0).getAsJsonObject();
		assertEquals("防晒霜正装兑换", mine.get("title").getAsString());
		assertEquals("上海市静安路1号", mine.get("address").getAsString());
		assertEquals("10", body("F01.37", me, "{}").get("account").getAsString());
		JsonObject dec = body("F01.63", me, "{\"aid\":\"2\"}");
		assertEquals("防晒正是我需要的", dec.get("content").getAsString());
		assertEquals(2, dec.getAsJsonArray("urls").size());
	}

	@Test
	public void declarationWinsThenReport() throws Exception {
		LoginVo me = StandIn.login(app, "13913000032", "pw1234", "试用美妞");
		// 25 美金 covers the 20 this trial costs, leaving 5 as F01.37 then reports.
		grant(me, 25);
		MainPageActivity main = welfareTab();
		WelfareDetailActivity detail = openCampaign(main, "保湿精华试用装");
		click(detail, R.id.iv_exchange);
		UserDeclarationActivity declare = next(detail, UserDeclarationActivity.class);
		// Submitting with no content is expected to be refused with the no_empty message.
		click(declare, R.id.top_right_btn);
		assertEquals(app.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());
		((EditText) declare.findViewById(R.id.topic_content)).setText("干皮求滋润");
		click(declare, R.id.top_right_btn);
		awaitNext(declare, ExchangeSuccessActivtity.class);
		assertEquals("5", body("F01.37", me, "{}").get("account").getAsString());

		// The campaign is opened again with aid as a string extra, so the exchange button now
		// reflects the declaration that has been made.
		final WelfareDetailActivity again = Robolectric.buildActivity(WelfareDetailActivity.class,
				new Intent(app, WelfareDetailActivity.class).putExtra("aid", "1")).setup().get();
		StandIn.await(() -> again.findViewById(R.id.iv_exchange) != null);
		click(again, R.id.iv_exchange);
		Intent report = shadowOf(again).getNextStartedActivity();
		assertTrue(report.getBooleanExtra("postReport", false));
		UserDeclarationActivity write = Robolectric.buildActivity(UserDeclarationActivity.class, report).setup().get();
		((EditText) write.findViewById(R.id.topic_content)).setText("一周后皮肤水润");
		click(write, R.id.top_right_btn);
		StandIn.await(() -> write.isFinishing());
		// The finished report's result code is handed back with no data. The exchange button is
		// then expected to offer updateReport, and F01.64 to report myopt4 "1".
		shadowOf(again).receiveResult(report, shadowOf(write).getResultCode(), null);
		click(again, R.id.iv_exchange);
		assertTrue(shadowOf(again).getNextStartedActivity().getBooleanExtra("updateReport", false));
		assertEquals("1", body("F01.64", me, "{\"aid\":\"1\"}").get("myopt4").getAsString());
	}

	@Test
	public void leavingACampaignWhileItsListsLoadIsNoCrash() throws Exception {
		StandIn.login(app, "13913000034", "pw1234", "匆匆美妞");
		ActivityController<WelfareDetailActivity> c = Robolectric.buildActivity(WelfareDetailActivity.class,
				new Intent(app, WelfareDetailActivity.class).putExtra("aid", "1")).setup();
		final WelfareDetailActivity detail = c.get();
		StandIn.await(() -> detail.declarationFragment != null && detail.declarationFragment.getView() != null);
		// The clock is moved between steps so each list's delayed load is under way when the
		// report tab opens and when the REFRESH_ACTION broadcast arrives.
		idle(300);
		click(detail, R.id.report);
		idle(300);
		app.sendBroadcast(new Intent("REFRESH_ACTION"));
		shadowOf(Looper.getMainLooper()).idle();
		// The screen is destroyed while loads are pending. Moving the clock afterwards lets them
		// finish, and the test passes if the last_page toast appears without a crash.
		c.pause().stop().destroy();
		idle(600);
		awaitToast(app.getString(R.string.last_page));
	}

	@Test
	public void tooFewPointsIsRefused() throws Exception {
		LoginVo me = StandIn.login(app, "13913000033", "pw1234", "穷美妞");
		// 25 美金 is less than the 40 this exchange costs, so a toast refuses it and no screen
		// starts.
		grant(me, 25);
		WelfareDetailActivity detail = openCampaign(welfareTab(), "防晒霜正装兑换");
		click(detail, R.id.iv_exchange);
		assertEquals("您当前的美金数不够，不能兑换", ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(detail).getNextStartedActivity());
	}

	@Test
	public void shippingAddress() throws Exception {
		LoginVo me = StandIn.login(app, "13913000041", "pw1234", "地址美妞");
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		click(config, R.id.config_update_address);
		WealfareMainAddressActivity address = next(config, WealfareMainAddressActivity.class);
		((EditText) address.findViewById(R.id.et_tel)).setText("13913000041");
		((EditText) address.findViewById(R.id.et_address)).setText("北京市朝阳路8号");
		click(address, R.id.top_right_btn);
		// The name is empty, so saving is expected to stop with "请填写姓名".
		assertEquals("请填写姓名", ShadowToast.getTextOfLatestToast());
		((EditText) address.findViewById(R.id.et_name)).setText("王美美");
		((EditText) address.findViewById(R.id.et_address)).setText(" ");
		click(address, R.id.top_right_btn);
		assertEquals("请填写地址", ShadowToast.getTextOfLatestToast());
		// F01.68 has no addid yet, which shows that neither refused save reached the server.
		assertFalse(body("F01.68", me, "{}").has("addid"));

		((EditText) address.findViewById(R.id.et_address)).setText("北京市朝阳路8号");
		click(address, R.id.top_right_btn);
		awaitToast("修改地址成功");
		assertTrue(address.isFinishing());
		JsonObject saved = body("F01.68", me, "{}");
		assertEquals("王美美", saved.get("name").getAsString());
		// After a valid save F01.68 is expected to return the name and hot "1".
		assertEquals("1", saved.get("hot").getAsString());

		// Reopening from settings with isFromConfig should load the saved address into the fields.
		final WealfareMainAddressActivity reopened = Robolectric.buildActivity(WealfareMainAddressActivity.class,
				new Intent(app, WealfareMainAddressActivity.class).putExtra("isFromConfig", true)).setup().get();
		StandIn.await(() -> "北京市朝阳路8号".equals(text(reopened.getWindow().getDecorView(), R.id.et_address)));
		assertEquals("王美美", text(reopened.getWindow().getDecorView(), R.id.et_name));
	}

	@Test
	public void recordsAboutAndService() throws Exception {
		LoginVo me = StandIn.login(app, "13913000051", "pw1234", "记录美妞");
		grant(me, 30);
		// F01.69 is sent for the user's own entry on campaign 1. The records list then shows that
		// campaign at a price of 20 and the status "未使用".
		body("F01.69", me, "{\"aid\":\"1\",\"arid\":\"" + entry(me, 1, 1, "想要试用装") + "\"}");
		body("F01.39", me, "{}");
		MainPageActivity main = welfareTab();

		tab(main).findViewById(R.id.my_treasure).performClick();
		WelfareMineActivity records = next(main, WelfareMineActivity.class);
		View record = awaitRow(records.getWindow().getDecorView(), "保湿精华试用装");
		assertEquals("20", text(record, R.id.order_price));
		assertEquals("未使用", text(record, R.id.status));
		record.performClick();
		// Clicking the record is expected to open the campaign with aid "1" as a string extra.
		assertEquals("1", shadowOf(records).getNextStartedActivity().getStringExtra("aid"));

		tab(main).findViewById(R.id.about_mj).performClick();
		WelfareAboutMjActivity about = next(main, WelfareAboutMjActivity.class);
		// After the F01.39 call, the "每日签到" row of the 美金 guide is expected to show "5/5".
		assertEquals("5/5", text(awaitRow(about.getWindow().getDecorView(), "每日签到"), R.id.action_reward_counts));

		tab(main).findViewById(R.id.custom_service).performClick();
		WelfareCustomServiceActivity service = next(main, WelfareCustomServiceActivity.class);
		// The service screen is expected to show the user's nickname, and its suggestion button
		// opens SuggestionActivity.
		assertEquals("记录美妞", text(service.getWindow().getDecorView(), R.id.textview2));
		click(service, R.id.suggestion_btn);
		next(service, SuggestionActivity.class);
	}
}
