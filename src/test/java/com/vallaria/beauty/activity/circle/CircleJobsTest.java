package com.vallaria.beauty.activity.circle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.garrilix.androidcommonpaginglibrary.listwrap.CommonPagingList;
import com.google.gson.JsonObject;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.mCircle.MyCircleDetailFragment;
import com.vallaria.beauty.activity.mCircle.MyCircleFragment;
import com.vallaria.beauty.activity.mCircle.MyTopCicleListFragment;
import com.vallaria.beauty.activity.mCircle.QuestionAndExperiFragment;
import com.vallaria.beauty.activity.chat.ChatActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.mycenter.ConfigActivity;
import com.vallaria.beauty.activity.mycenter.MyBlackListActivity;
import com.vallaria.beauty.vo.chat.ChatFriendVo;
import com.vallaria.beauty.vo.TopicVo;
import com.vallaria.beauty.vo.UserVo;
import com.vallaria.beauty.widget.draggridview.DynamicGridView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.Callable;

@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {
	private final Application app = RuntimeEnvironment.getApplication();

	/** A stand-in account (registered if new) following the given circles; returns its login {userid, token, ...}. */
	static JsonObject account(String mobile, String nickname, String circles) throws Exception {
		// Every account here uses the password "pw". A login is tried first, and addUser runs only
		// when it fails, so repeated calls reuse the account.
		String login = "{\"mobile\":\"" + mobile + "\",\"passwd\":\"pw\"}";
		if (StandIn.post("F01.24", null, login).getAsJsonObject("header").get("result").getAsInt() != 1)
			StandIn.server().getStore().addUser(mobile, "pw", nickname);
		JsonObject body = StandIn.post("F01.24", null, login).getAsJsonObject("body");
		// F01.06 takes a comma-separated list of circle ids, in the order the tests later expect;
		// its answer is not checked.
		StandIn.post("F01.06", body.get("token").getAsString(), "{\"id\":\"" + circles + "\"}");
		return body;
	}

	/** Posts a topic or reply as the app's PublishTopicUtil does (multipart to /img); returns the new id. */
	static int upload(JsonObject who, String query, String content, File... pictures) throws Exception {
		// The token and the query (reqtype, method, cid, type) go in the URL; the text and
		// pictures go in the multipart body.
		HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().getBaseUrl() + "/img?token=" + who.get("token").getAsString()
				+ "&" + query).openConnection();
		c.setDoOutput(true);
		// Fixed boundary, so content must not contain "--XyZ".
		c.setRequestProperty("Content-Type", "multipart/form-data; boundary=XyZ");
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		// Each part is the boundary line, a Content-Disposition header, a blank line, the data and
		// a CRLF.
		b.write(("--XyZ\r\nContent-Disposition: form-data; name=\"content\"\r\n\r\n" + content + "\r\n").getBytes("UTF-8"));
		for (File f : pictures) {
			b.write(("--XyZ\r\nContent-Disposition: form-data; name=\"upfile\"; filename=\"" + f.getName() + "\"\r\n\r\n").getBytes("UTF-8"));
			b.write(Files.readAllBytes(f.toPath()));
			b.write("\r\n".getBytes());
		}
		// The closing boundary ends with "--".
		b.write("--XyZ--\r\n".getBytes());
		OutputStream o = c.getOutputStream();
		o.write(b.toByteArray());
		o.close();
		// The \A delimiter makes Scanner return the whole answer as one token.
		String answer = new java.util.Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A").next();
		// Pulls the digits of "arid":"…" out of the raw answer. If that key is absent, replaceAll
		// leaves the text unchanged and parseInt throws NumberFormatException.
		return Integer.parseInt(answer.replaceAll(".*\"arid\":\"(\\d+)\".*", "$1"));
	}

	/** Row i of a paging list, built and bound as the list's adapter does. */
	static View row(CommonPagingList.CommonPagingListDelegate list, int i) {
		// Builds and binds the row through the delegate directly, so a row can be read whether or
		// not the list has laid it out.
		View v = list.getCustomCovertView(i);
		list.initCustomCovertView(v, i);
		return v;
	}

	static String text(View v, int id) {
		TextView t = (TextView) v.findViewById(id);
		// null when the view has no child with that id.
		return t == null ? null : t.getText().toString();
	}

	/**
	 * Returns the first added fragment of the class. With a non-null arg, its arguments must also
	 * hold value under arg; callers pass null and 0 to ignore that check.
	 */
	static <T extends Fragment> T fragment(FragmentActivity a, Class<T> cls, String arg, int value) {
		for (Fragment f : a.getSupportFragmentManager().getFragments())
			if (cls.isInstance(f) && f.isAdded() && (arg == null || f.getArguments().getInt(arg) == value))
				return cls.cast(f);
		return null;
	}

	/** StandIn.await, with the app's clock running (pull-to-refresh animations end before they reload). */
	static void await(final Callable<Boolean> c) throws Exception {
		StandIn.await(() -> {
			// Each poll moves the main-looper clock 50 ms forward before testing the condition, so
			// delayed posts and animations can complete.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(50));
			return c.call();
		});
	}

	static Intent next(Activity a, Class<?> expected) {
		// getNextStartedActivity takes the intent off the queue, so each started activity can be
		// read only once.
		Intent i = shadowOf(a).getNextStartedActivity();
		assertEquals(expected.getName(), i.getComponent().getClassName());
		return i;
	}

	/** Position of topic tid in a list of TopicVo, -1 if absent. */
	static int at(java.util.List<?> list, int tid) {
		// Elements are cast to TopicVo and compared by tid, giving the index of the first match.
		for (int i = 0; i < list.size(); i++)
			if (((TopicVo) list.get(i)).getTid() == tid)
				return i;
		return -1;
	}

	/** The circle tab shows my circles, the hot / question / experience lists of the chosen one and its members. */
	@Test
	public void circleTabShowsTopicsByKindAndMembers() throws Exception {
		// The author posts a question (type=1) and an experience (type=2) in circle 4 before the
		// reader exists, and both accounts follow 4, 5 and 6.
		final JsonObject author = account("13912000011", "作者甲", "4,5,6");
		final int question = upload(author, "reqtype=F01.10&method=send&cid=4&type=1", "敷面膜后要洗脸吗");
		final int experience = upload(author, "reqtype=F01.10&method=send&cid=4&type=2", "我的补水心得");
		final JsonObject me = account("13912000012", "读者乙", "4,5,6");
		// The reader already exists from account above; login saves it as the device user.
		StandIn.login(app, "13912000012", "pw", "读者乙");

		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup().get();
		main.findViewById(R.id.main_tab_circle).performClick();
		await(() -> fragment(main, MyTopCicleListFragment.class, null, 0) != null
				&& at(fragment(main, MyTopCicleListFragment.class, null, 0).getViewListData(), experience) >= 0);
		assertEquals(4, tabs(main).getChildCount()); // 3 circles + 更多
		MyTopCicleListFragment hot = fragment(main, MyTopCicleListFragment.class, null, 0);
		// The question's row must name its author.
		assertEquals("作者甲", text(row(hot, at(hot.getViewListData(), question)), R.id.user_name));

		main.findViewById(R.id.text2).performClick();
		// The text2 tab is the question list (questType 1); it holds the question but not the
		// experience.
		await(() -> at(fragment(main, QuestionAndExperiFragment.class, "questType", 1).getViewListData(), question) >= 0);
		QuestionAndExperiFragment questions = fragment(main, QuestionAndExperiFragment.class, "questType", 1);
		assertTrue(text(row(questions, at(questions.getViewListData(), question)), R.id.content).endsWith("敷面膜后要洗脸吗"));
		assertEquals(-1, at(questions.getViewListData(), experience));
		main.findViewById(R.id.text3).performClick();
		// The text3 tab is the experience list (questType 2), checked the other way round.
		await(() -> fragment(main, QuestionAndExperiFragment.class, "questType", 2) != null
				&& at(fragment(main, QuestionAndExperiFragment.class, "questType", 2).getViewListData(), experience) >= 0);
		assertEquals(-1, at(fragment(main, QuestionAndExperiFragment.class, "questType", 2).getViewListData(), question));

		main.findViewById(R.id.text4).performClick();
		await(() -> fragment(main, MyCircleDetailFragment.class, null, 0) != null
				&& fragment(main, MyCircleDetailFragment.class, null, 0).getViewListData().size() >= 2);
		MyCircleDetailFragment detail = fragment(main, MyCircleDetailFragment.class, null, 0);
		assertEquals(StandIn.post("F01.07", null, "{\"id\":4}").getAsJsonObject("body").get("members").getAsString(),
				text(detail.getView(), R.id.member_counts));
		// Picks whichever of the first two members is not me. For example, list [me, author] gives
		// 1, and list [author, me] gives 0. The first row holds both members as children.
		int other = ((UserVo) detail.getViewListData().get(0)).getUserid() == me.get("userid").getAsInt() ? 1 : 0;
		((ViewGroup) row(detail, 0)).getChildAt(other).performClick();
		assertEquals(((UserVo) detail.getViewListData().get(other)).getUserid(), next(main, UserInfoActivity.class).getIntExtra("fuid", 0));

		// Tab 1 is the second followed circle, 5, where the question posted in circle 4 must not
		// appear.
		tabs(main).getChildAt(1).performClick();
		await(() -> fragment(main, MyTopCicleListFragment.class, "cid", 5) != null);
		assertEquals(-1, at(fragment(main, MyTopCicleListFragment.class, "cid", 5).getViewListData(), question));
	}

	/**
	 * The indicator's first child holds the tab views; null while the indicator is not yet in the
	 * fragment's view.
	 */
	static ViewGroup tabs(MainPageActivity main) {
		View indicator = fragment(main, MyCircleFragment.class, null, 0).getView().findViewById(R.id.indicator);
		return indicator == null ? null : (ViewGroup) ((ViewGroup) indicator).getChildAt(0);
	}

	/**
	 * Sends a single event to v at the centre of at, with both down time and event time set to
	 * now.
	 */
	static void touch(View v, int action, View at) {
		long t = SystemClock.uptimeMillis();
		v.onTouchEvent(MotionEvent.obtain(t, t, action, at.getLeft() + at.getWidth() / 2, at.getTop() + at.getHeight() / 2, 0));
	}

	/** Manage my circles (fewer than 3 refused, add, drag to order, save); the circle tab reloads. */
	@Test
	public void manageCirclesReloadsTheCircleTab() throws Exception {
		// The account follows 1, 2 and 3, and circle 4 gets a topic so its list has content once
		// the account follows it.
		final JsonObject me = account("13912000031", "管理者", "1,2,3");
		upload(me, "reqtype=F01.10&method=send&cid=4&type=2", "抗衰老圈的第一帖");
		StandIn.login(app, "13912000031", "pw", "管理者");
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup().get();
		main.findViewById(R.id.main_tab_circle).performClick();
		await(() -> tabs(main) != null);
		// With three circles, tab index 3 is the extra 更多 tab, which opens ManageCircleActivity.
		tabs(main).getChildAt(3).performClick();
		Intent manageIntent = next(main, ManageCircleActivity.class);
		final ManageCircleActivity manage = Robolectric.buildActivity(ManageCircleActivity.class, manageIntent).setup().get();
		await(() -> manage.findViewById(R.id.dynamic_grid) != null);
		DynamicGridView grid = (DynamicGridView) manage.findViewById(R.id.dynamic_grid);
		ListView others = (ListView) manage.findViewById(R.id.listview);

		// Two clicks at grid position 1 leave fewer than three circles, so back is refused with
		// the at_least_three_circle toast and the screen stays open.
		grid.performItemClick(null, 1, 0);
		grid.performItemClick(null, 1, 0);
		manage.findViewById(R.id.back_btn).performClick();
		assertEquals(app.getString(R.string.at_least_three_circle), ShadowToast.getTextOfLatestToast());
		assertFalse(manage.isFinishing());

		// Two picks from the other circles bring the grid back to three; the looper is idled so
		// the grid lays out before it is counted.
		others.performItemClick(null, 3, 0);
		others.performItemClick(null, 1, 0);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(3, grid.getChildCount());
		// Drag: a press on cell 2, a long click to start dragging, then a move and a release over
		// cell 0 put that circle first.
		touch(grid, MotionEvent.ACTION_DOWN, grid.getChildAt(2));
		grid.getOnItemLongClickListener().onItemLongClick(grid, grid.getChildAt(2), 2, 0);
		touch(grid, MotionEvent.ACTION_MOVE, grid.getChildAt(0));
		touch(grid, MotionEvent.ACTION_UP, grid.getChildAt(0));
		manage.findViewById(R.id.back_btn).performClick();
		await(() -> manage.isFinishing());
		assertEquals(ManageCircleActivity.RESULT_CODE_FOR_CHANGE_CIRCLES, shadowOf(manage).getResultCode());
		assertEquals("[4, 1, 6]", circlesOf(me));
		// The result is handed to MainPageActivity by hand; the circle tab must then show a list
		// for circle 4.
		shadowOf(main).receiveResult(manageIntent, 11, null);
		await(() -> fragment(main, MyTopCicleListFragment.class, "cid", 4) != null);
	}

	/**
	 * Lists the followed circle ids from F01.03 in answer order, formatted like "[4, 1, 6]".
	 */
	static String circlesOf(JsonObject who) throws Exception {
		java.util.List<Integer> ids = new java.util.ArrayList<Integer>();
		for (com.google.gson.JsonElement c : StandIn.post("F01.03", who.get("token").getAsString(), "{}").getAsJsonObject("body")
				.getAsJsonArray("circle"))
			ids.add(c.getAsJsonObject().get("id").getAsInt());
		return ids.toString();
	}

	/** Writes a small real picture (half of it in colour rgb) to a file. */
	static File picture(File f, int rgb) throws Exception {
		// The image is 40 by 30 pixels, with the left 20 columns in rgb and the rest white, so
		// different colours give different file bytes.
		java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(40, 30, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 30; y++)
				img.setRGB(x, y, x < 20 ? rgb : 0xffffff);
		// The parent folder is created first, because ImageIO does not create folders.
		f.getParentFile().mkdirs();
		javax.imageio.ImageIO.write(img, "png", f);
		return f;
	}

	/** Saves pictures to the device's gallery (MediaStore) as a camera app would. */
	static void gallery(int... colours) throws Exception {
		android.content.ContentResolver r = RuntimeEnvironment.getApplication().getContentResolver();
		for (int rgb : colours) {
			android.content.ContentValues v = new android.content.ContentValues();
			// The display name is the colour in decimal; for example, 0x00ff00 gives "p65280.png".
			v.put(MediaStore.Images.Media.DISPLAY_NAME, "p" + rgb + ".png");
			v.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
			// Inserts the gallery row, then reads back its DATA column to learn the file path,
			// where the picture is then written.
			android.database.Cursor c = r.query(r.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v),
					new String[] { MediaStore.Images.Media.DATA }, null, null, null);
			c.moveToFirst();
			picture(new File(c.getString(0)), rgb);
			c.close();
		}
	}

	static void dialogOk() {
		((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idles the looper so work the button's handler posted has run before the test continues.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static <T extends Activity> T result(Activity to, Intent started, T from) {
		// Copies the finished activity's result code and intent into the caller's
		// onActivityResult, then returns from for chaining.
		shadowOf(to).receiveResult(started, shadowOf(from).getResultCode(), shadowOf(from).getResultIntent());
		return from;
	}

	/** Choosing a circle once the session has expired, then again after logging in: the circles show, not the stored expiry. */
	@Test
	public void circleChoiceAfterAnExpiredSessionShowsTheCircles() throws Exception {
		StandIn.login(app, "13912000051", "pw", "重登者");
		// Replaces the saved token so the next server request is answered as an expired session.
		com.vallaria.beauty.utils.PrefUtil.getInstance(app).addString("USER_ACCESS_TOKEN", "expired");
		Robolectric.buildActivity(SeclectCicleActivity.class).setup();
		// Passes once any shown AlertDialog carries the expired-session message.
		StandIn.await(() -> ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof AlertDialog
				&& "登录已过期，请重新登录".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))));

		// A fresh login saves a valid token, and a new select screen must then show its circle
		// grid in container.
		StandIn.login(app, "13912000051", "pw", "重登者");
		final SeclectCicleActivity select = Robolectric.buildActivity(SeclectCicleActivity.class).setup().get();
		StandIn.await(() -> ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0) instanceof GridView);
	}

	/** Publish a question with pictures from the circle tab (empty text refused); it is in the stand-in and in the list. */
	@Test
	public void publishQuestionWithPicturesShowsInTheCircle() throws Exception {
		final JsonObject me = account("13912000041", "发帖人", "1,2,3");
		upload(me, "reqtype=F01.10&method=send&cid=1&type=1", "美白精华白天能用吗");
		StandIn.login(app, "13912000041", "pw", "发帖人");
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup().get();
		main.findViewById(R.id.main_tab_circle).performClick();
		await(() -> tabs(main) != null);
		// The top-right image opens a popup window, whose publish_question entry starts
		// PublishTopicActivity.
		fragment(main, MyCircleFragment.class, null, 0).getView().findViewById(R.id.top_right_img).performClick();
		shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.publish_question).performClick();
		Intent publishIntent = next(main, PublishTopicActivity.class);
		final PublishTopicActivity publish = Robolectric.buildActivity(PublishTopicActivity.class, publishIntent).setup().get();
		// Publishing with empty text is refused with the no_empty toast.
		publish.findViewById(R.id.top_right_img).performClick();
		assertEquals(app.getString(R.string.no_empty), ShadowToast.getTextOfLatestToast());

		publish.findViewById(R.id.publish_select_circle_id).performClick();
		Intent selectIntent = next(publish, SeclectCicleActivity.class);
		final SeclectCicleActivity select = Robolectric.buildActivity(SeclectCicleActivity.class, selectIntent).setup().get();
		await(() -> ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0) instanceof GridView);
		GridView circles = (GridView) ((ViewGroup) select.findViewById(R.id.container)).getChildAt(0);
		// The first circle cell is clicked with a view built by the adapter; its name then shows
		// on the publish screen.
		circles.performItemClick(circles.getAdapter().getView(0, null, circles), 0, 0);
		result(publish, selectIntent, select);
		assertEquals("美白", text(publish.getWindow().getDecorView(), R.id.publish_select_circle_id));

		// Puts three differently coloured pictures into the gallery for the picker to list.
		gallery(0xff0000, 0x00ff00, 0x0000ff);
		GridView pics = (GridView) publish.findViewById(R.id.topic_pic_gridview);
		pics.getAdapter().getView(0, null, pics).performClick();
		Intent pickIntent = next(publish, PicSelectGridModeActivity.class);
		final PicSelectGridModeActivity picker = Robolectric.buildActivity(PicSelectGridModeActivity.class, pickIntent).setup().get();
		final GridView cells = (GridView) picker.findViewById(R.id.pic_select_grid);
		// Four cells for three pictures; the pictures are at positions 1 to 3.
		await(() -> cells.getAdapter().getCount() == 4);
		// Checks pictures 1 and 2 in the grid, then opens picture 3 in the big view, selects it
		// there and confirms.
		cells.getAdapter().getView(1, null, cells).findViewById(R.id.pic_select_check).performClick();
		cells.getAdapter().getView(2, null, cells).findViewById(R.id.pic_select_check).performClick();
		cells.getAdapter().getView(3, null, cells).findViewById(R.id.pic_select_img).performClick();
		Intent bigIntent = next(picker, PicSelectBigModeActivity.class);
		final PicSelectBigModeActivity big = Robolectric.buildActivity(PicSelectBigModeActivity.class, bigIntent).setup().get();
		await(() -> big.findViewById(R.id.view_pager) != null);
		big.findViewById(R.id.select_pic).performClick();
		big.findViewById(R.id.top_right_btn).performClick();
		// Results go back in start order: big view to picker, then picker to publish screen. The
		// adapter then has four cells for the three chosen pictures.
		result(picker, bigIntent, big);
		result(publish, pickIntent, picker);
		assertEquals(4, pics.getAdapter().getCount());

		pics.getAdapter().getView(0, null, pics).performClick();
		Intent showIntent = next(publish, DisplayPublishPicActivity.class);
		DisplayPublishPicActivity show = Robolectric.buildActivity(DisplayPublishPicActivity.class, showIntent).setup().get();
		show.findViewById(R.id.top_right_btn).performClick();
		// Deletes the first picture after confirming the dialog, leaving three cells for two
		// pictures.
		dialogOk();
		show.findViewById(R.id.back_btn).performClick();
		result(publish, showIntent, show);
		assertEquals(3, pics.getAdapter().getCount());

		((EditText) publish.findViewById(R.id.topic_content)).setText("哪款面霜适合油皮");
		// With text and a circle set, publishing finishes the screen, and its result makes the
		// main page reload the question list.
		publish.findViewById(R.id.top_right_img).performClick();
		await(() -> publish.isFinishing());
		result(main, publishIntent, publish);
		await(() -> "哪款面霜适合油皮".equals(((TopicVo) fragment(main, QuestionAndExperiFragment.class, "questType", 1).getViewListData().get(0)).getContent()));
		TopicVo shown = (TopicVo) fragment(main, QuestionAndExperiFragment.class, "questType", 1).getViewListData().get(0);
		assertEquals(me.get("userid").getAsInt(), shown.getUserid());
		assertEquals(2, shown.getUrls().size());
		byte[] first = StandIn.server().getStore().file(shown.getUrls().get(0).replaceAll(".*/", ""));
		byte[] second = StandIn.server().getStore().file(shown.getUrls().get(1).replaceAll(".*/", ""));
		// The two remaining pictures had different colours, so their stored bytes must differ and
		// be non-empty.
		assertTrue(first.length > 0 && !Arrays.equals(first, second));
	}

	/** Another user's page from a topic: topics and counts, open a chat, report, block, unblock from the blacklist. */
	@Test
	public void otherUsersPageChatReportBlockAndUnblock() throws Exception {
		// Following 5 first makes circle 5 the one shown first, where both topics are posted.
		final JsonObject star = account("13912000061", "达人戊", "5,4,6");
		final int question = upload(star, "reqtype=F01.10&method=send&cid=5&type=1", "口红怎么选色号");
		final int experience = upload(star, "reqtype=F01.10&method=send&cid=5&type=2", "我的底妆步骤");
		final JsonObject me = account("13912000062", "路人己", "5,4,6");
		StandIn.login(app, "13912000062", "pw", "路人己");
		final MainPageActivity main = Robolectric.buildActivity(MainPageActivity.class, new Intent(app, MainPageActivity.class)).setup().get();
		main.findViewById(R.id.main_tab_circle).performClick();
		await(() -> fragment(main, MyTopCicleListFragment.class, null, 0) != null
				&& at(fragment(main, MyTopCicleListFragment.class, null, 0).getViewListData(), question) >= 0);
		MyTopCicleListFragment hot = fragment(main, MyTopCicleListFragment.class, null, 0);
		row(hot, at(hot.getViewListData(), question)).performClick();
		final TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, next(main, TopicDetailActivity.class)).setup().get();
		await(() -> topic.findViewById(R.id.user_photo) != null);
		// The author's photo in the topic detail opens the author's UserInfoActivity.
		topic.findViewById(R.id.user_photo).performClick();
		Intent userIntent = next(topic, UserInfoActivity.class);
		final UserInfoActivity page = Robolectric.buildActivity(UserInfoActivity.class, userIntent).setup().get();
		await(() -> at(page.getViewListData(), question) >= 0 && at(page.getViewListData(), experience) >= 0);
		View screen = page.getWindow().getDecorView();
		assertEquals("达人戊", text(screen, R.id.user_name));
		// One question and one experience, matching the two uploads.
		assertEquals("1", text(screen, R.id.tv_question_count));
		assertEquals("1", text(screen, R.id.tv_jingyan_count));

		page.findViewById(R.id.tv_say_hello).performClick();
		assertEquals(star.get("userid").getAsString(), ((ChatFriendVo) next(page, ChatActivity.class).getSerializableExtra("chatFriend")).getUserid());

		// btn_next shows vPopupWindow, which holds the report and block buttons.
		page.findViewById(R.id.btn_next).performClick();
		page.vPopupWindow.findViewById(R.id.report_btn).performClick();
		ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewById(R.id.report_type1).performClick();
		// Picks report type 1 in the dialog, then confirms.
		dialogOk();
		await(() -> app.getString(R.string.activity_chat_message_reported_user).equals(text(page.vPopupWindow, R.id.report_text_tip)));
		page.vPopupWindow.findViewById(R.id.black_btn).performClick();
		dialogOk();
		await(() -> app.getString(R.string.activity_chat_message_blacked_user).equals(text(page.vPopupWindow, R.id.black_text_tip)));
		JsonObject seen = StandIn.post("F01.17", me.get("token").getAsString(), "{\"fuid\":" + star.get("userid") + "}").getAsJsonObject("body");
		assertEquals("1 1", seen.get("block").getAsString() + " " + seen.get("report").getAsString());

		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class, new Intent(app, ConfigActivity.class)).setup().get();
		config.findViewById(R.id.config_black_user).performClick();
		final MyBlackListActivity blacklist = Robolectric.buildActivity(MyBlackListActivity.class, next(config, MyBlackListActivity.class)).setup().get();
		await(() -> blacklist.getViewListData().size() == 1);
		// Removing the only blacklisted user empties the list.
		row(blacklist, 0).findViewById(R.id.remove_my_black_user).performClick();
		await(() -> blacklist.getViewListData().isEmpty());
		// Reopening the same user's page after unblocking must show the default block label while
		// the report stays.
		final UserInfoActivity again = Robolectric.buildActivity(UserInfoActivity.class, userIntent).setup().get();
		await(() -> again.vPopupWindow != null);
		assertEquals("拉黑", text(again.vPopupWindow, R.id.black_text_tip));
		assertEquals(app.getString(R.string.activity_chat_message_reported_user), text(again.vPopupWindow, R.id.report_text_tip));
	}
}
