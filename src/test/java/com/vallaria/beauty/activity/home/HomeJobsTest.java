/*
 * Robolectric tests of the home tab of MainPageActivity, run against the server from StandIn. The
 * tests cover feed order and row text, and the topic, magazine and banner details opened from
 * rows. They also cover the view counts that come back to the list, paging by scrolling, reloading
 * by pulling, the first page shown offline, and the masters list. Each test logs in first, so that
 * token can sign direct requests. openHome builds a fresh MainPageActivity, stores it in main for
 * reading started intents, and waits for the first load to end. Expected values come from the
 * server's F01.41 and F01.44 answers.
 */
package com.vallaria.beauty.activity.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.circle.UserInfoActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.vo.ListVo;
import com.vallaria.beauty.widget.refreshviewpager.InfiniteLoopViewPagerAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * Set anew before every test by login() and sent with each direct request below.
	 */
	private String token;
	/**
	 * Set only by openHome. Every shadowOf(main) read of a started activity needs openHome to have
	 * run first in that test.
	 */
	private MainPageActivity main;

	@Before
	public void login() throws Exception {
		token = StandIn.login(app, "13911000001", "pw1101", "读者").getToken();
	}

	/** The stand-in's whole home feed (F01.41, one big page). */
	private List<JsonElement> feed() throws Exception {
		// Page 1 with pagesize 100 returns the whole feed in one array. The tests rely on its
		// order matching the list rows index for index.
		return StandIn.post("F01.41", token, "{\"pager\":{\"currentPage\":\"1\",\"pagesize\":\"100\"}}").getAsJsonObject("body")
				.getAsJsonArray("topic").asList();
	}

	/** Publishes a topic (F01.10 send) and shares it three times, which makes it hot and puts it on the home feed. */
	private int hotTopic(String content) throws Exception {
		// Posts the text as a form body to /img with the token in the query string. The JSON
		// reply's arid is the new topic's id.
		HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().getBaseUrl() + "/img?reqtype=F01.10&method=send&cid=6&type=2&token="
				+ token).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		o.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		o.close();
		int tid = com.google.gson.JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject().get("arid").getAsInt();
		// Three F01.13 calls for the same topic. The first test needs these shares to place the
		// new topic at feed position 0.
		for (int i = 0; i < 3; i++)
			StandIn.post("F01.13", token, "{\"type\":\"2\",\"cid\":\"6\",\"tid\":\"" + tid + "\"}");
		return tid;
	}

	private HomeFragment openHome() throws Exception {
		main = Robolectric.buildActivity(MainPageActivity.class).setup().get();
		HomeFragment home = (HomeFragment) main.getSupportFragmentManager().findFragmentByTag("home");
		// Waits until the list exists, holds data and no refresh is running, so rows can be read
		// and clicked at once.
		StandIn.await(() -> home.getListView() != null && !home.getViewListData().isEmpty() && !home.isListViewRefreshing());
		return home;
	}

	@SuppressWarnings("unchecked")
	private static List<ListVo> rows(HomeFragment home) {
		return home.getViewListData();
	}

	private static View row(HomeFragment home, int position) {
		return row(home.getListView(), position);
	}

	/**
	 * The header count is added so that position 0 is the first data row and not the banner head.
	 * Each call builds a new view from the adapter, so it shows the current data.
	 */
	private static View row(ListView list, int position) {
		return list.getAdapter().getView(list.getHeaderViewsCount() + position, null, list);
	}

	private static String text(View v, int id) {
		return ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * Advances the paused main looper by ms, so posted and delayed UI work runs within the test
	 * thread.
	 */
	private static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	@Test
	public void rowsAndBannersOpenDetailsAndTheViewCountComesBack() throws Exception {
		int tid = hotTopic("首页热门美说");
		HomeFragment home = openHome();
		List<JsonElement> feed = feed();
		assertEquals(tid, feed.get(0).getAsJsonObject().get("mid").getAsInt());
		assertEquals("首页热门美说", text(row(home, 0), R.id.home_fragment_list_item_content));

		// The click must start TopicDetailActivity with the tid extra. The await then holds until
		// the server's opt4 for that topic reaches 1, which shows the view was counted.
		row(home, 0).performClick();
		Intent topic = shadowOf(main).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), topic.getComponent().getClassName());
		assertEquals(tid, topic.getIntExtra("tid", 0));
		StandIn.await(() -> feed().get(0).getAsJsonObject().get("opt4").getAsInt() == 1);
		TopicDetailActivity detail = Robolectric.buildActivity(TopicDetailActivity.class, topic).setup().get();
		// The back key sets the detail screen's result. Passing it to main is what makes row 0's
		// watch count show 1.
		detail.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(0, android.view.KeyEvent.KEYCODE_BACK));
		shadowOf(main).receiveResult(topic, shadowOf(detail).getResultCode(), shadowOf(detail).getResultIntent());
		assertEquals("1", text(row(home, 0), R.id.home_list_item_watch));

		// Skips rows of type 1. The first row of any other type is read as a magazine row, and the
		// feed captured earlier is indexed at the same position.
		int first = 0;
		while (rows(home).get(first).getType() == 1)
			first++;
		// m is an effectively final copy of first, which the await lambda below can capture
		// because first is still being changed.
		int m = first;
		JsonObject item = feed.get(m).getAsJsonObject();
		int views = item.get("opt4").getAsInt();
		View magazine = row(home, m);
		assertEquals(item.get("title").getAsString(), text(magazine, R.id.home_magzin_content));
		assertEquals("" + views, text(magazine, R.id.home_magzin_watch));
		// The click must raise the server's view count from views to views + 1. The article's
		// WebView loads the item's url. After back and result the row shows views + 1 without a
		// reload.
		magazine.performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		assertEquals(MagazineDetailActivity.class.getName(), open.getComponent().getClassName());
		StandIn.await(() -> feed().get(m).getAsJsonObject().get("opt4").getAsInt() == views + 1);
		MagazineDetailActivity article = Robolectric.buildActivity(MagazineDetailActivity.class, open).setup().get();
		assertEquals(item.get("url").getAsString(), shadowOf((WebView) article.findViewById(R.id.webview)).getLastLoadedUrl());
		article.findViewById(R.id.back_btn).performClick();
		shadowOf(main).receiveResult(open, shadowOf(article).getResultCode(), shadowOf(article).getResultIntent());
		assertEquals("" + (views + 1), text(row(home, m), R.id.home_magzin_watch));

		// The banner pager sits in the list header. An F01.41 request with an empty body still
		// answers the banner array, and the first banner's curl must be the url extra started by
		// the pager's first child.
		ViewPager banners = (ViewPager) home.getListView().findViewById(R.id.viewpager);
		JsonObject banner = StandIn.post("F01.41", token, "{}").getAsJsonObject("body").getAsJsonArray("banner").get(0).getAsJsonObject();
		banners.getChildAt(0).performClick();
		Intent bannerOpen = shadowOf(main).getNextStartedActivity();
		assertEquals(MagazineDetailActivity.class.getName(), bannerOpen.getComponent().getClassName());
		assertEquals(banner.get("curl").getAsString(), bannerOpen.getStringExtra("url"));
	}

	@Test
	public void scrollingLoadsTheNextPageAndPullingReloadsTheFirst() throws Exception {
		// Publishes until the feed holds more than 10 topics, so at least two pages exist while
		// the list first shows only 10 rows.
		while (feed().size() <= 10)
			hotTopic("凑满两页的美说");
		int total = feed().size();
		HomeFragment home = openHome();
		assertEquals(10, rows(home).size());

		ListView list = home.getListView();
		// Scrolls half a list height at a time, at most 50 times, stopping as soon as every feed
		// topic is in the rows. An always-true await and 50 ms of idle time come between scrolls
		// so that each page load can run.
		for (int i = 0; i < 50 && rows(home).size() < total; i++) {
			list.scrollListBy(list.getHeight() / 2);
			StandIn.await(() -> true);
			idle(50);
		}
		assertEquals(total, rows(home).size());
		// The last row must carry the last feed title, so the appended pages keep the server's
		// order. getRealCount on the banner adapter must be 2.
		assertEquals(feed().get(total - 1).getAsJsonObject().get("title").getAsString(), rows(home).get(total - 1).getTitle());
		ViewPager banners = (ViewPager) list.findViewById(R.id.viewpager);
		assertEquals(2, ((InfiniteLoopViewPagerAdapter) banners.getAdapter()).getRealCount());

		// After a new hot topic is published, setRefreshing starts a pull reload. The await needs
		// that topic's mid at row 0 and the refresh ended, and then the list is back to one page
		// of 10 rows.
		int tid = hotTopic("下拉刷新后的新美说");
		PullToRefreshBase<?> pull = (PullToRefreshBase<?>) list.getParent();
		pull.setRefreshing();
		idle(300);
		StandIn.await(() -> rows(home).get(0).getMid() == tid && !home.isListViewRefreshing());
		assertEquals(10, rows(home).size());
	}

	@Test
	public void offlineTheFirstPageComesFromTheCache() throws Exception {
		// The first load, made while online, fills the cache. cachedFirst is read before the next
		// topic is published, so it is the first row that load showed.
		openHome();
		String cachedFirst = feed().get(0).getAsJsonObject().get("content").getAsString();
		hotTopic("离线时还看不到的美说");
		// Clearing the active network info makes the device look offline before the second
		// MainPageActivity is built.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		HomeFragment home;
		// The new fragment's first row is checked inside a block synchronized on the server's
		// store, straight after setup.
		synchronized (StandIn.server().getStore()) {
			home = (HomeFragment) Robolectric.buildActivity(MainPageActivity.class).setup().get().getSupportFragmentManager()
					.findFragmentByTag("home");
			assertEquals(cachedFirst, rows(home).get(0).getContent());
		}
		// After a second of real time and 300 ms of looper time, the first row must still hold the
		// cached text and not the topic published since.
		Thread.sleep(1000);
		idle(300);
		assertEquals(cachedFirst, rows(home).get(0).getContent());
	}

	@Test
	public void mastersListShowsHeadEditorsAndMastersAndOpensTheirPage() throws Exception {
		HomeFragment home = openHome();
		// F01.44 gives the expected users in order. The master item in the list header starts
		// MasterActivity, whose data must hold one entry per user.
		JsonArray users = StandIn.post("F01.44", token, "{}").getAsJsonObject("body").getAsJsonArray("user");
		home.getListView().findViewById(R.id.home_head_item_master).performClick();
		Intent open = shadowOf(main).getNextStartedActivity();
		MasterActivity masters = Robolectric.buildActivity(MasterActivity.class, open).setup().get();
		StandIn.await(() -> masters.getViewListData().size() == users.size());

		ListView list = StandIn.list(masters.getWindow().getDecorView());
		// Row 0 shows the first user's nickname, and the last row shows the last user's remark.
		// Clicking that last row starts UserInfoActivity with the user's id in fuid.
		JsonObject head = users.get(0).getAsJsonObject(), last = users.get(users.size() - 1).getAsJsonObject();
		assertEquals(head.get("nickname").getAsString(), text(row(list, 0), R.id.home_master_list_head_name));
		View master = row(list, users.size() - 1);
		assertEquals(last.get("remark").getAsString(), text(master, R.id.tv_content));
		master.performClick();
		Intent user = shadowOf(masters).getNextStartedActivity();
		assertEquals(UserInfoActivity.class.getName(), user.getComponent().getClassName());
		assertEquals(last.get("userid").getAsInt(), user.getIntExtra("fuid", 0));
	}
}
