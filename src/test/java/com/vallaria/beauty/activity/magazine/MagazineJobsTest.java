/*
 * Robolectric tests of the magazine screens, run against the server from StandIn. They cover the
 * lists reached from the home head, the pager screens that open an article, and an article's
 * store, share and returned counts. They also cover an article's comments with a picture reply and
 * a like, and an article opened from a push message. Each test logs in first. Expected ids, titles
 * and urls are read from F01.15 lists and F01.62 article answers, then compared with what views
 * show or what started intents carry. find locates lists and pagers by class in the shown view
 * tree. next checks each started activity's class before a test builds that activity from the
 * intent.
 */
package com.vallaria.beauty.activity.magazine;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.home.CepinActivity;
import com.vallaria.beauty.activity.home.DemoActivty;
import com.vallaria.beauty.activity.home.HomeFragment;
import com.vallaria.beauty.activity.home.MagzinActivity;
import com.vallaria.beauty.activity.home.MagzinDetailReplayActivity;
import com.vallaria.beauty.activity.home.TextActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.PushMessageVo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.ArrayList;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class MagazineJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set before each test by login() and sent with every direct request.
	 */
	private String token;

	@Before
	public void login() throws Exception {
		token = StandIn.login(app, "13911000002", "pw1102", "杂志读者").getToken();
	}

	/** The stand-in's magazines of one kind (F01.15), newest first. */
	private JsonArray magazines(int type) throws Exception {
		// Page 1 holds up to 20 items of one type, taken from the body's joumal array. The tests
		// use types 1, 2 and 4 and take item 0 as the newest.
		return StandIn.post("F01.15", token, "{\"type\":\"" + type + "\",\"pager\":{\"currentPage\":\"1\",\"pagesize\":\"20\"}}")
				.getAsJsonObject("body").getAsJsonArray("joumal");
	}

	/** The article with its comments as the stand-in holds it (F01.62). */
	private JsonObject article(int id) throws Exception {
		// The body carries the counters (myopt1 for the caller's store, opt2 for shares) and the
		// comments in its detail array.
		return StandIn.post("F01.62", token, "{\"jid\":\"" + id + "\",\"pager\":{\"currentPage\":\"1\",\"pagesize\":\"20\"}}")
				.getAsJsonObject("body");
	}

	private static void await(Callable<Boolean> condition) throws Exception {
		StandIn.await(condition);
	}

	@SuppressWarnings("unchecked")
	private static <T extends View> T find(View root, Class<T> type) {
		if (type.isInstance(root) && root.isShown())
			return (T) root;
		if (root instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				T found = find(((ViewGroup) root).getChildAt(i), type);
				if (found != null)
					return found;
			}
		return null;
	}

	private static View row(ListView list, int position) {
		// Adds the header count so that position counts data rows only. The row view is built
		// fresh, so it shows the adapter's current data.
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	private static Intent next(Activity a, Class<?> expected) {
		// Takes the next started activity off the shadow's queue, so each call reads a different
		// intent. The test fails when nothing was started or the class differs.
		Intent intent = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), intent.getComponent().getClassName());
		return intent;
	}

	/** An explicit intent for a screen the app itself doesn't link, as the host would start it from the manifest. */
	private Intent hostStarts(Class<?> screen) {
		Intent intent = new Intent(app, screen);
		// resolveActivity finding the screen proves that the manifest declares it, although no app
		// screen links to it.
		assertTrue(app.getPackageManager().resolveActivity(intent, 0) != null);
		return intent;
	}

	/**
	 * Set by articleFromList and kept so that a later test can deliver the detail screen's result
	 * back to this same list.
	 */
	private MagzinActivity list;

	/** Opens 美刊 (MagzinActivity, as the home head does) and clicks a row; returns the article it opens. */
	private Intent articleFromList(int position) throws Exception {
		list = Robolectric.buildActivity(MagzinActivity.class).setup().get();
		// Waits for a shown ListView, because the list is created after setup, and then clicks the
		// data row at position.
		await(() -> find(list.getWindow().getDecorView(), ListView.class) != null);
		row(find(list.getWindow().getDecorView(), ListView.class), position).performClick();
		return next(list, MagazineDetailActivity.class);
	}

	/** Waits for a paged pager screen and clicks its first page; returns the article it opens. */
	private Intent clickFirstPage(Activity a, int pagerId, Class<?> opens) throws Exception {
		// pagerId may name the ViewPager itself or a container that holds one. The first page
		// clicked is the pager's first child.
		await(() -> a.findViewById(pagerId) != null);
		View pager = a.findViewById(pagerId);
		ViewPager vp = pager instanceof ViewPager ? (ViewPager) pager : find(pager, ViewPager.class);
		vp.getChildAt(0).performClick();
		return next(a, opens);
	}

	@Test
	public void homeHeadOpensTheMagazineListsOfEachKind() throws Exception {
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		await(() -> home.getListView() != null);

		// The magazine head item opens MagzinActivity. Its first row must show the first type-4
		// title and open that item with tid set to its id.
		home.getListView().findViewById(R.id.home_head_item_magzin).performClick();
		Activity magzin = Robolectric.buildActivity(MagzinActivity.class, next(main, MagzinActivity.class)).setup().get();
		JsonArray masters = magazines(4);
		await(() -> find(magzin.getWindow().getDecorView(), ListView.class) != null);
		ListView lv = find(magzin.getWindow().getDecorView(), ListView.class);
		assertEquals(masters.get(0).getAsJsonObject().get("title").getAsString(), text(row(lv, 0), R.id.home_magzin_content));
		row(lv, 0).performClick();
		assertEquals(masters.get(0).getAsJsonObject().get("id").getAsInt(), next(magzin, MagazineDetailActivity.class).getIntExtra("tid", 0));

		// The cep head item opens MagazineCoverActivity. Its first page starts
		// MagazineDetailFromPushActivity with jid set to the newest type-1 id, and descText shows
		// that item's title.
		home.getListView().findViewById(R.id.home_head_item_cep).performClick();
		Activity cover = Robolectric.buildActivity(MagazineCoverActivity.class, next(main, MagazineCoverActivity.class)).setup().get();
		Intent push = clickFirstPage(cover, R.id.id_viewPager, MagazineDetailFromPushActivity.class);
		JsonObject newest = magazines(1).get(0).getAsJsonObject();
		assertEquals(newest.get("id").getAsInt(), push.getIntExtra("jid", 0));
		assertEquals(newest.get("title").getAsString(), ((TextView) cover.findViewById(R.id.descText)).getText().toString());

		cover.findViewById(R.id.iv_all).performClick();
		// iv_all opens DemoActivty. Tab 0 must show type 2 first. Clicking title_message switches
		// to tab 1, which must show type 4. Each tab's page is taken as the pager child at the
		// same index.
		Activity tabs = Robolectric.buildActivity(DemoActivty.class, next(cover, DemoActivty.class)).setup().get();
		ViewPager pager = (ViewPager) tabs.findViewById(R.id.view_pager);
		for (int tab = 0; tab < 2; tab++) {
			JsonObject first = magazines(tab == 0 ? 2 : 4).get(0).getAsJsonObject();
			if (tab == 1)
				tabs.findViewById(R.id.title_message).performClick();
			assertEquals(tab, pager.getCurrentItem());
			View page = pager.getChildAt(tab);
			await(() -> find(page, ListView.class) != null);
			assertEquals(first.get("title").getAsString(), text(row(find(page, ListView.class), 0), R.id.home_magzin_content));
		}
	}

	@Test
	public void magazineTabAndReviewPagersOpenTheArticle() throws Exception {
		// TextActivity is built from a manifest intent. Its first page must open the first type-2
		// article.
		Activity tests = Robolectric.buildActivity(TextActivity.class, hostStarts(TextActivity.class)).setup().get();
		assertEquals(magazines(2).get(0).getAsJsonObject().get("id").getAsInt(),
				clickFirstPage(tests, R.id.magazine_viewpager, MagazineDetailActivity.class).getIntExtra("tid", 0));

		FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
		// executePendingTransactions runs the commit at once, so the fragment's views exist before
		// the pager is searched. The first page must open the newest type-1 item with both its id
		// and curl.
		host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new MagazineFragment()).commit();
		host.getSupportFragmentManager().executePendingTransactions();
		Intent open = clickFirstPage(host, R.id.magazine_viewpager, MagazineDetailActivity.class);
		JsonObject newest = magazines(1).get(0).getAsJsonObject();
		assertEquals(newest.get("id").getAsInt(), open.getIntExtra("tid", 0));
		assertEquals(newest.get("curl").getAsString(), open.getStringExtra("url"));

		Activity cepin = Robolectric.buildActivity(CepinActivity.class, hostStarts(CepinActivity.class)).setup().get();
		// The WebView inside CepinActivity's pager must have loaded the first type-2 item's curl.
		await(() -> find(cepin.findViewById(R.id.home_cepin_viewpage), WebView.class) != null);
		assertEquals(magazines(2).get(0).getAsJsonObject().get("curl").getAsString(),
				shadowOf(find(cepin.findViewById(R.id.home_cepin_viewpage), WebView.class)).getLastLoadedUrl());
	}

	@Test
	public void articleStoresSharesAndReturnsItsCounts() throws Exception {
		// Uses the second type-4 item so that the returned position can be checked as 1. shares
		// holds its opt2 before the share below.
		JsonObject m = magazines(4).get(1).getAsJsonObject();
		int id = m.get("id").getAsInt(), shares = article(id).get("opt2").getAsInt();
		Intent open = articleFromList(1);
		MagazineDetailActivity detail = Robolectric.buildActivity(MagazineDetailActivity.class, open).setup().get();
		String page = shadowOf((WebView) detail.findViewById(R.id.webview)).getLastLoadedUrl();
		// The page URL the WebView loaded is fetched directly, and its body must contain the
		// item's title.
		assertTrue(new String(new java.net.URL(page).openStream().readAllBytes(), "UTF-8").contains(m.get("title").getAsString()));

		detail.findViewById(R.id.store_icon).performClick();
		// The icon being enabled again is the sign that the store request ended. The server then
		// reports myopt1 as 1.
		await(() -> detail.findViewById(R.id.store_icon).isEnabled());
		assertEquals(1, article(id).get("myopt1").getAsInt());

		// Share item 2 must start an activity whose text holds the item's surl. The server's share
		// count must rise by exactly one. The dollars value from F01.16 must reach the
		// USER_MONEY_COUNTS preference.
		StandIn.installQQ();
		detail.findViewById(R.id.share_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(shadowOf(detail).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains(m.get("surl").getAsString()));
		await(() -> article(id).get("opt2").getAsInt() == shares + 1);
		String dollars = StandIn.post("F01.16", token, "{}").getAsJsonObject("body").get("dollars").getAsString();
		await(() -> dollars.equals(PrefUtil.getInstance(app).getString("USER_MONEY_COUNTS", "")));

		// Back sets RESULT_CODE_FOR_WATCH with position 1, myopt1 1 and opt1 one above the list
		// value. Delivering that result to the kept list makes row 1 show opt4 + 1 views.
		detail.findViewById(R.id.back_btn).performClick();
		assertEquals(MagazineDetailActivity.RESULT_CODE_FOR_WATCH, shadowOf(detail).getResultCode());
		Intent back = shadowOf(detail).getResultIntent();
		assertEquals(1, back.getIntExtra("position", -1));
		assertEquals(1, back.getIntExtra("myopt1", 0));
		assertEquals(m.get("opt1").getAsInt() + 1, back.getIntExtra("opt1", 0));
		shadowOf(list).receiveResult(open, shadowOf(detail).getResultCode(), back);
		assertEquals("" + (m.get("opt4").getAsInt() + 1), text(row(find(list.getWindow().getDecorView(), ListView.class), 1), R.id.home_magzin_watch));
	}

	@Test
	public void commentsStartEmptyAndAReplyWithAPictureIsPosted() throws Exception {
		// The first type-4 article must have an empty detail array on the server before the reply.
		int id = magazines(4).get(0).getAsJsonObject().get("id").getAsInt();
		MagazineDetailActivity detail = Robolectric.buildActivity(MagazineDetailActivity.class, articleFromList(0)).setup().get();
		detail.findViewById(R.id.commtent_btn).performClick();
		Intent comments = next(detail, MagzinDetailReplayActivity.class);
		assertEquals(id, comments.getIntExtra("tid", 0));
		MagzinDetailReplayActivity replies = Robolectric.buildActivity(MagzinDetailReplayActivity.class, comments).setup().get();
		assertEquals(0, article(id).getAsJsonArray("detail").size());
		await(() -> find(replies.getWindow().getDecorView(), ListView.class) != null);
		ListView lv = find(replies.getWindow().getDecorView(), ListView.class);
		// With no comments the list still holds one data row. That row has no content view, so it
		// is not a comment row.
		assertEquals(1, lv.getAdapter().getCount() - lv.getHeaderViewsCount() - lv.getFooterViewsCount());
		assertEquals(null, row(lv, 0).findViewById(R.id.content));

		// A small JPEG with one pixel set is written to the cache dir. Its path is returned as the
		// picker's checked result without building the picker, after which pic_count shows 1.
		File picture = new File(app.getCacheDir(), "j11-reply.jpg");
		BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
		img.setRGB(3, 3, 0xff0000);
		ImageIO.write(img, "jpg", picture);
		replies.findViewById(R.id.iv_select_pic).performClick();
		Intent pick = next(replies, PicSelectGridModeActivity.class);
		ArrayList<String> checked = new ArrayList<String>();
		checked.add(picture.getAbsolutePath());
		shadowOf(replies).receiveResult(pick, PicSelectGridModeActivity.RESULT_CODE_CHECKED,
				new Intent().putStringArrayListExtra("checkedPath", checked));
		assertEquals("1", text(replies.getWindow().getDecorView(), R.id.pic_count));

		EditText edit = (EditText) replies.findViewById(R.id.mazgin_reply_edit);
		edit.setText("看完想试试这套护肤");
		// The send action posts the reply. The server's detail array must reach one entry with
		// this text and one url, and only then is the screen's list expected to show it in row 0.
		edit.onEditorAction(EditorInfo.IME_ACTION_SEND);
		await(() -> article(id).getAsJsonArray("detail").size() == 1);
		JsonObject reply = article(id).getAsJsonArray("detail").get(0).getAsJsonObject();
		assertEquals("看完想试试这套护肤", reply.get("content").getAsString());
		assertEquals(1, reply.getAsJsonArray("urls").size());
		await(() -> replies.getViewListData().size() == 1);
		assertEquals("看完想试试这套护肤", text(row(lv, 0), R.id.content));

		// Clicking ll_zan on the reply must raise both the shown count and the server's praisenum
		// to 1.
		row(lv, 0).findViewById(R.id.ll_zan).performClick();
		await(() -> "1".equals(text(row(lv, 0), R.id.tv_zan_count)));
		assertEquals(1, article(id).getAsJsonArray("detail").get(0).getAsJsonObject().get("praisenum").getAsInt());
	}

	@Test
	public void aPushedArticleOpensFromItsIdAndCanBeStored() throws Exception {
		// MainPageActivity is built before the push. A type 9 message whose mid is the first
		// type-2 id must make the application start MagazineDetailFromPushActivity.
		MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		JsonObject m = magazines(2).get(0).getAsJsonObject();
		int id = m.get("id").getAsInt();
		MyApplication.getInstance().pushMessage(new Gson().fromJson("{\"type\":9,\"cid\":0,\"mid\":" + id + ",\"message\":\"新杂志\"}",
				PushMessageVo.class));
		Intent open = shadowOf(app).getNextStartedActivity();
		assertEquals(MagazineDetailFromPushActivity.class.getName(), open.getComponent().getClassName());
		MagazineDetailFromPushActivity detail = Robolectric.buildActivity(MagazineDetailFromPushActivity.class, open).setup().get();
		WebView web = (WebView) detail.findViewById(R.id.webview);
		// The URL is loaded after setup returns, so the await holds until one is set, and then it
		// is compared with curl.
		await(() -> shadowOf(web).getLastLoadedUrl() != null);
		assertEquals(m.get("curl").getAsString(), shadowOf(web).getLastLoadedUrl());

		// The store click is checked by awaiting any change from the value read just before it,
		// not a fixed value.
		int stored = article(id).get("myopt1").getAsInt();
		detail.findViewById(R.id.store_icon).performClick();
		await(() -> article(id).get("myopt1").getAsInt() != stored);
		main.finish();
	}
}
