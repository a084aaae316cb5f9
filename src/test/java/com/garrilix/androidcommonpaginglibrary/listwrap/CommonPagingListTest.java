/*
 * Drives CommonPagingList against a local HTTP server under Robolectric to check empty,
 * first-page-error and later-page-error handling. setUp starts a server that reads the requested
 * page from the JSON body and records it. The server answers with that page's share of total
 * items, or with HTTP 500 while fail is set. Screen acts as the list page, wiring the paging list
 * to a LinearLayout and a string list. Each test starts a load, then awaitRequests waits for the
 * expected request count and pumps the main looper until loading ends before the container and
 * data are checked.
 */
package com.garrilix.androidcommonpaginglibrary.listwrap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingListViewWrapBase;
import com.garrilix.androidcommonpaginglibrary.listwrap.listview.PagingRefreshingListViewWrap;
import com.garrilix.androidcommonpaginglibrary.vo.ResponseBodyBase;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.vallaria.beauty.vo.base.CommonResultList;
import com.vallaria.beauty.vo.base.CommonResultListBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class CommonPagingListTest {

	/** 测试服务器：按请求页码返回total条中的一页，fail时返回HTTP 500 */
	private HttpServer server;
	/**
	 * Pages in the order the server received them; a thread-safe list, since the server thread
	 * writes and the test thread reads.
	 */
	private final List<Integer> requestedPages = new CopyOnWriteArrayList<Integer>();
	/**
	 * volatile because tests change total and fail while the server thread reads them.
	 */
	private volatile int total = 25;
	private volatile boolean fail = false;

	private Activity activity;
	private LinearLayout container;
	private Screen screen;

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port; Screen reads it back to build the request URL.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/openapi", (HttpExchange ex) -> {
			JsonObject req = JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), "UTF-8")).getAsJsonObject();
			// The page number comes from body.pager.currentPage of the request JSON.
			int page = req.getAsJsonObject("body").getAsJsonObject("pager").get("currentPage").getAsInt();
			requestedPages.add(page);
			byte[] out = fail ? new byte[0] : page(page, total).getBytes("UTF-8");
			// On failure the body is empty, and length -1 tells HttpServer there is no response
			// body, so the client gets a bare 500.
			ex.sendResponseHeaders(fail ? 500 : 200, out.length == 0 ? -1 : out.length);
			try (OutputStream os = ex.getResponseBody()) {
				os.write(out);
			}
		});
		server.start();
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		container = new LinearLayout(activity);
		activity.setContentView(container);
		screen = new Screen();
	}

	@After
	public void tearDown() {
		server.stop(0);
	}

	/**
	 * Builds one page of total items, ten per page, named a0, a1 and so on. Page 3 with total 25
	 * holds a20 to a24, and total 0 gives an empty item array.
	 */
	private static String page(int page, int total) {
		List<String> items = new ArrayList<String>();
		for (int i = (page - 1) * 10; i < Math.min(page * 10, total); i++) {
			items.add("a" + i);
		}
		// Numbers are sent as strings inside the header, body and pager shape that Body and Items
		// are parsed from.
		return "{\"header\":{\"result\":\"1\"},\"body\":{\"pager\":{\"currentPage\":\"" + page
				+ "\",\"pagesize\":\"10\",\"totalRows\":\"" + total + "\"},\"item\":" + new Gson().toJson(items) + "}}";
	}

	/**
	 * Polls for up to 10 seconds until count requests have arrived and no load is running. It
	 * idles the main looper in 20 ms steps so posted callbacks run. A further 500 ms lets final UI
	 * updates land, and the exact count check also catches extra requests.
	 */
	private void awaitRequests(int count) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end && (requestedPages.size() < count || screen.paging.isLoading())) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			Thread.sleep(5);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(count, requestedPages.size());
	}

	/**
	 * Builds the last adapter row and reads its text, taken either from that row's first child
	 * itself or from the second child of that first child.
	 */
	private String footerText() {
		ListView list = screen.paging.getListView();
		View row = ((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0);
		return row instanceof TextView ? ((TextView) row).getText().toString()
				: ((TextView) ((ViewGroup) row).getChildAt(1)).getText().toString();
	}

	private void scrollToEnd() {
		ListView list = screen.paging.getListView();
		// Scrolls by half the list height, at most 50 times, until the last adapter position is
		// visible, which lets the paging list request the next page.
		for (int i = 0; i < 50 && list.getLastVisiblePosition() < list.getAdapter().getCount() - 1; i++) {
			list.scrollListBy(list.getHeight() / 2);
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
	}

	@Test
	public void emptyFirstPageShowsEmptyView() throws Exception {
		// With total 0 the first page has no items, so the container should hold only the empty
		// text from getEmptyString.
		total = 0;
		screen.paging.loadListData();
		awaitRequests(1);
		assertEquals(1, container.getChildCount());
		assertEquals("暂无内容", ((TextView) container.getChildAt(0)).getText().toString());
	}

	@Test
	public void firstPageFailureShowsErrorViewAndClickReloads() throws Exception {
		// The first request fails, so the whole container shows the click-to-reload text instead
		// of a list.
		fail = true;
		screen.paging.loadListData();
		awaitRequests(1);
		View errorView = container.getChildAt(0);
		assertEquals(activity.getString(com.garrilix.androidcommonpaginglibrary.R.string.common_paging_click_reload_tip),
				((TextView) errorView).getText().toString());

		fail = false;
		// The click must request page 1 again and put the pull-to-refresh list back with its first
		// 10 items.
		errorView.performClick();
		awaitRequests(2);
		assertEquals(Integer.valueOf(1), requestedPages.get(1));
		assertSame(screen.paging.getListView(), ((PullToRefreshListView) container.getChildAt(0)).getRefreshableView());
		assertEquals(10, screen.data.size());

		// 下拉刷新失败：整页错误视图替换列表，重新加载成功后列表回到容器
		fail = true;
		// Refreshing requests page 1 again as the third request, this time with the server
		// failing.
		screen.paging.reFreshingListData();
		awaitRequests(3);
		assertTrue(container.getChildAt(0) instanceof TextView);
		fail = false;
		container.getChildAt(0).performClick();
		awaitRequests(4);
		assertEquals(1, container.getChildCount());
		assertTrue(container.getChildAt(0) instanceof PullToRefreshListView);
	}

	@Test
	public void laterPageFailureShowsClickToReloadSamePage() throws Exception {
		// Page 1 loads 10 of 25 items; page 2 is then requested by scrolling while the server
		// fails.
		screen.paging.loadListData();
		awaitRequests(1);
		fail = true;
		scrollToEnd();
		awaitRequests(2);
		assertEquals(activity.getString(com.garrilix.androidcommonpaginglibrary.R.string.common_paging_click_reload_tip),
				footerText());
		// The failed page adds nothing, so data keeps its first 10 items.
		assertEquals(10, screen.data.size());

		fail = false;
		ListView list = screen.paging.getListView();
		((ViewGroup) list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list)).getChildAt(0).performClick();
		awaitRequests(3);
		// The footer click retries page 2, not page 1, adding a10 to a19.
		assertEquals(Integer.valueOf(2), requestedPages.get(2));
		assertEquals(20, screen.data.size());
	}

	/**
	 * Maps the item array of the response body; getDataList hands it to the paging list.
	 */
	public static class Items extends CommonResultList {
		List<String> item;

		@Override
		public List getDataList() {
			return item;
		}
	}

	/**
	 * Gson target for the whole response, with the body field holding Items; getBody and
	 * getCommonResultList both return that field.
	 */
	public static class Body extends CommonResultListBody {
		Items body;

		@Override
		public CommonResultList getCommonResultList() {
			return body;
		}

		@Override
		public Object getBody() {
			return body;
		}
	}

	/**
	 * Subclassed only to reach listDataLoadWrap, so awaitRequests can see whether a load is still
	 * running.
	 */
	static class Paging extends CommonPagingList {
		Paging(Context context, LayoutInflater inflater, CommonPagingListDelegate delegate) {
			super(context, inflater, delegate);
		}

		boolean isLoading() {
			return listDataLoadWrap.isListDataLoading();
		}
	}

	/** 列表页面：与ListBaseActivity一样把CommonPagingList接到容器和数据上 */
	class Screen implements CommonPagingList.CommonPagingListDelegate {
		final List<String> data = new ArrayList<String>();
		/**
		 * Built when setUp creates Screen after activity is assigned, because it needs the
		 * activity and this delegate.
		 */
		final Paging paging = new Paging(activity, LayoutInflater.from(activity), this);

		public String getCustomAppRequestServerUrl() {
			return "http://127.0.0.1:" + server.getAddress().getPort() + "/openapi";
		}

		public HashMap<String, String> getCustomRequestHeaderMap() {
			HashMap<String, String> header = new HashMap<String, String>();
			header.put("reqtype", "F01.41");
			return header;
		}

		public HashMap<String, String> getCustomRequestBodyMap() {
			return null;
		}

		/**
		 * Parse errors return null instead of throwing.
		 */
		public ResponseBodyBase getCustomResponseBodyFromJson(String responseString) {
			try {
				return new Gson().fromJson(responseString, Body.class);
			} catch (Exception e) {
				return null;
			}
		}

		public void addAll(ResponseBodyBase resultBody) {
			data.addAll(resultBody.getList());
		}

		/**
		 * The empty view is asked for only when the paging list has no header view.
		 */
		public boolean isShowEmpty() {
			return paging.getListHeaderView() == null;
		}

		public void addCustomListViewToContainer(View listView) {
			container.removeAllViews();
			container.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
					LinearLayout.LayoutParams.MATCH_PARENT));
		}

		public View getCustomCovertView(int position) {
			TextView view = new TextView(activity);
			// Each row has a fixed 300 px height, so the rows take real space and scrolling moves
			// through them.
			view.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, 300));
			return view;
		}

		public void initCustomCovertView(View convertView, int position) {
			((TextView) convertView).setText(data.get(position));
		}

		public int getCustomListViewItemType(int position) {
			return 0;
		}

		public int getCustomListViewTypeCount() {
			return 1;
		}

		public boolean isCustomAdapterItemEnable(int position) {
			return false;
		}

		public int getCustomListCount() {
			return data.size();
		}

		public boolean ifShowNoMoreView() {
			return true;
		}

		public String getEmptyString() {
			return "暂无内容";
		}

		public boolean ifNeedDataWhenListEmpty() {
			return false;
		}

		public ViewGroup getContainerView() {
			return container;
		}

		public View getCustomEmptyFooterView() {
			return null;
		}

		/**
		 * Returns null, so there is never a cached response to use for a page.
		 */
		public String getCustomResponseCacheData(int curLoadPage) {
			return null;
		}

		public void cacheCustomServerResponseData(String responseString, int curLoadPage) {
		}

		public List getViewListData() {
			return data;
		}

		/**
		 * Matches the server, which always slices ten items per page.
		 */
		public int getCustomRequestPageSize() {
			return 10;
		}

		/**
		 * A refreshing wrap, so the list is hosted in the PullToRefreshListView that the tests
		 * look for in the container.
		 */
		public PagingListViewWrapBase getPagingListViewWrap(PagingListViewWrapBase.PagingListViewWrapDelegate delegate) {
			return new PagingRefreshingListViewWrap(delegate);
		}
	}
}
