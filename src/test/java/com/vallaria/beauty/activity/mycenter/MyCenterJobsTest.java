/*
 * Robolectric tests that drive the "我的" (my center) screens of the app against the StandIn server,
 * checking both what the screens show and what the server then stores. Most tests log a user in
 * through myCenter, open the main page on its mine tab, click a row, and build the next screen
 * from the intent the shadow recorded. Some tests also create data as a second user through token
 * and upload. Each finished main page is torn down in closeMainPage. Several steps then poll with
 * StandIn.await, because the screens load and save in the background.
 */
package com.vallaria.beauty.activity.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.home.CircleMessageActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.widget.SoftUpdateView;
import com.vallaria.beauty.widget.wheel.WheelView;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

import javax.imageio.ImageIO;

/**
 * Holds the one main page a test opens through myCenter, so that closeMainPage can shut it down
 * after the test.
 */
@RunWith(RobolectricTestRunner.class)
public class MyCenterJobsTest {

	/**
	 * Stays null in tests that never call myCenter, and closeMainPage checks for that.
	 */
	private ActivityController<MainPageActivity> controller;
	private MainPageActivity main;

	/** Logs in (registering if new) and opens the "我的" tab of the main page. */
	private MyCenterFragment myCenter(String mobile, String nickname) throws Exception {
		// The session has to be stored before the activity is built, since the main page reads the
		// logged-in user when it starts.
		StandIn.login(RuntimeEnvironment.getApplication(), mobile, "pw", nickname);
		controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		main = controller.get();
		// Switching tabs commits the fragment on the main looper, so the looper is idled before
		// the fragment is looked up by its "mycenter" tag.
		main.findViewById(R.id.main_tab_mine).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		return (MyCenterFragment) main.getSupportFragmentManager().findFragmentByTag("mycenter");
	}

	@After
	public void closeMainPage() {
		// Destroying the page here keeps a page from one test from carrying into the next.
		if (controller != null)
			controller.pause().stop().destroy();
	}

	/** Another user's token (registered if new). */
	private static String token(String mobile, String nickname) throws Exception {
		// The F01.24 request answers a token for the mobile and password. If its header result is
		// not "1", the user is added straight to the server's store and the login is sent again. A
		// second run with the same mobile then simply logs in.
		String login = "{\"mobile\":\"" + mobile + "\",\"passwd\":\"pw\"}";
		if (!"1".equals(StandIn.post("F01.24", null, login).getAsJsonObject("header").get("result").getAsString()))
			StandIn.server().getStore().addUser(mobile, "pw", nickname);
		return StandIn.post("F01.24", null, login).getAsJsonObject("body").get("token").getAsString();
	}

	/** A form POST to the stand-in's upload address, as PublishTopicUtil sends a topic or a reply without pictures. */
	private static JsonObject upload(String query, String content) throws Exception {
		// Setting doOutput makes HttpURLConnection send a POST. The whole query, token included,
		// goes in the URL and only the content field goes in the form body.
		HttpURLConnection c = (HttpURLConnection) new URL(StandIn.server().getBaseUrl() + "/img?" + query).openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		// URL-encoding the text as UTF-8 keeps Chinese text and characters such as '&' or '=' from
		// breaking the form field.
		o.write(("content=" + URLEncoder.encode(content, "UTF-8")).getBytes("UTF-8"));
		o.close();
		// Every caller reads fields such as "arid" from this parsed JSON answer, so a non-JSON
		// reply fails here.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	private static ListView list(Fragment f) {
		// A fragment whose view is not yet created yields null rather than an exception, so await
		// conditions can poll this early.
		return f.getView() == null ? null : StandIn.list(f.getView());
	}

	private static int rows(Fragment f) {
		ListView l = list(f);
		// Returns 0 while the list or its adapter is missing, so "rows(f) > 0" means the first
		// page of data has arrived.
		return l == null || l.getAdapter() == null ? 0 : l.getAdapter().getCount();
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void repliesToMyTopicsShowUpInMyNotices() throws Exception {
		MyCenterFragment center = myCenter("13914000021", "楼主");
		LoginVo me = LoginUtil.getUserInfo(PrefUtil.getInstance(main));
		// The topic is posted with the user's own token and the returned arid is used as the topic
		// id for the reply and for the later detail intent.
		String tid = upload("reqtype=F01.10&method=send&cid=3&type=1&token=" + me.getToken(), "脸上长痘怎么办").get("arid").getAsString();
		String other = token("13914000022", "热心网友");
		upload("reqtype=F01.14&method=rec&cid=3&tid=" + tid + "&token=" + other, "少吃辣，早点睡");
		// Records a chat from the other user to this one, so that the chat tab of the notice
		// screen has a row to show.
		StandIn.server().getStore().recordChat(StandIn.server().getStore().userIdOfToken(other), "" + me.getUserid());

		// The notice row starts MyNoticeViewpageAcitivity. Its intent is taken from the shadow and
		// built by hand, because Robolectric does not launch it.
		center.getView().findViewById(R.id.my_notice_rl).performClick();
		Intent next = shadowOf(main).getNextStartedActivity();
		final MyNoticeViewpageAcitivity notices = Robolectric.buildActivity(MyNoticeViewpageAcitivity.class, next).setup().get();
		final Fragment noticeTab = notices.getSupportFragmentManager().getFragments().get(0);
		StandIn.await(() -> rows(noticeTab) > 0);
		ListView l = list(noticeTab);
		// When a ListView has header views its adapter counts them first, so the position equal to
		// getHeaderViewsCount is the first real data row.
		View row = l.getAdapter().getView(l.getHeaderViewsCount(), null, l);
		assertEquals("热心网友", text(row, R.id.user_name));
		assertEquals("评论了你的美说", text(row, R.id.user_action));
		assertEquals("少吃辣，早点睡", text(row, R.id.notice_content));
		assertEquals("我的美说：脸上长痘怎么办", text(row, R.id.notice_my_topic));
		row.performClick();
		next = shadowOf(notices).getNextStartedActivity();
		assertEquals(TopicDetailActivity.class.getName(), next.getComponent().getClassName());
		// The intent carries tid as an int extra, so the string arid from the upload is parsed
		// before comparing. A missing extra would read as 0 and fail.
		assertEquals(Integer.parseInt(tid), next.getIntExtra("tid", 0));

		notices.findViewById(R.id.title_message).performClick();
		// Clicking title_message switches to the second page, whose fragment is taken by index 1
		// from the activity's fragment manager.
		final Fragment chatTab = notices.getSupportFragmentManager().getFragments().get(1);
		StandIn.await(() -> rows(chatTab) > 0);
		l = list(chatTab);
		assertEquals("热心网友", text(l.getAdapter().getView(l.getHeaderViewsCount(), null, l), R.id.chat_friend_nickname));

		CircleMessageActivity circle = Robolectric.buildActivity(CircleMessageActivity.class).setup().get();
		final Fragment circleNotices = circle.getSupportFragmentManager().getFragments().get(0);
		StandIn.await(() -> rows(circleNotices) > 0);
		// The circle screen's second page holds nested fragments. Its topic list is the first
		// child fragment of fragment 1, and it only exists after the looper has run the page
		// switch.
		circle.findViewById(R.id.title_message).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		final Fragment myTopics = circle.getSupportFragmentManager().getFragments().get(1).getChildFragmentManager().getFragments().get(0);
		StandIn.await(() -> rows(myTopics) > 0);
	}

	/** A small real JPEG in the app's cache dir, as the picker hands it back. */
	private static String picture(String name) throws Exception {
		// A 60x40 gradient. Red is x*4, from 0 up to 236, green is y*6, from 0 up to 234, and blue
		// stays 0x80. Each channel fits in 8 bits, so it never spills into the next one. Java
		// binds * tighter than << and << tighter than |, so the expression needs no parentheses.
		BufferedImage img = new BufferedImage(60, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 60; x++)
			for (int y = 0; y < 40; y++)
				img.setRGB(x, y, x * 4 << 16 | y * 6 << 8 | 0x80);
		File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), name);
		// ImageIO writes a real JPEG, so any code that decodes or crops the picked file gets valid
		// image data.
		ImageIO.write(img, "jpg", f);
		return f.getAbsolutePath();
	}

	private static JsonObject account(String mobile) throws Exception {
		// Logs in again as that mobile to read the profile fields the server now stores, so the
		// test can check what the app saved.
		return StandIn.post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"pw\"}").getAsJsonObject("body");
	}

	@Test
	public void changeAvatarProfileAndSignature() throws Exception {
		final MyCenterFragment center = myCenter("13914000031", "小白");
		final PrefUtil pref = PrefUtil.getInstance(main);
		// Tapping the photo starts the picker for a result. The test plays the picker by feeding
		// the path back under "checkedPath".
		center.getView().findViewById(R.id.user_photo).performClick();
		IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
		assertEquals(PicSelectGridModeActivity.class.getName(), pick.intent.getComponent().getClassName());
		ArrayList<String> checked = new ArrayList<String>(Arrays.asList(picture("pick.jpg")));
		shadowOf(main).receiveResult(pick.intent, 98, new Intent().putStringArrayListExtra("checkedPath", checked));
		// The picked path next opens UserUploadPhotoClipPictureActivity for a result. The
		// clipper's result code and intent are then handed back to the main page by hand.
		IntentForResult clip = shadowOf(main).getNextStartedActivityForResult();
		UserUploadPhotoClipPictureActivity clipper = Robolectric.buildActivity(UserUploadPhotoClipPictureActivity.class, clip.intent)
				.setup().get();
		clipper.findViewById(R.id.clip_use).performClick();
		shadowOf(main).receiveResult(clip.intent, shadowOf(clipper).getResultCode(), shadowOf(clipper).getResultIntent());
		// The stored photo value changes to a path containing "/files/" only once the upload has
		// finished, so the test waits for that before comparing it with the server.
		StandIn.await(() -> pref.getString("USER_PHOTO", "").contains("/files/"));
		assertEquals(pref.getString("USER_PHOTO", ""), account("13914000031").get("photo").getAsString());
		assertEquals("上传成功", ShadowToast.getTextOfLatestToast());

		center.getView().findViewById(R.id.user_mark_text).performClick();
		IntentForResult sign = shadowOf(main).getNextStartedActivityForResult();
		final UserInfoUpdateSignatureActivity signer = Robolectric.buildActivity(UserInfoUpdateSignatureActivity.class, sign.intent)
				.setup().get();
		EditText signText = (EditText) signer.findViewById(R.id.edit_user_signature);
		// A signature of spaces only is expected to be rejected with the empty-signature tip, so
		// the check trims the text rather than testing it for length zero.
		signText.setText("  ");
		signer.findViewById(R.id.top_right_btn).performClick();
		assertEquals(main.getString(R.string.activity_myself_signature_submit_empty_signature_tip), ShadowToast.getTextOfLatestToast());
		signText.setText("每天都要美美的");
		signer.findViewById(R.id.top_right_btn).performClick();
		// The signature screen finishes once the server has accepted the text, so isFinishing
		// marks the point where its result can be delivered.
		StandIn.await(() -> signer.isFinishing());
		shadowOf(main).receiveResult(sign.intent, shadowOf(signer).getResultCode(), shadowOf(signer).getResultIntent());
		assertEquals("每天都要美美的", text(center.getView(), R.id.user_mark_text));
		assertEquals("每天都要美美的", account("13914000031").get("manifesto").getAsString());

		center.getView().findViewById(R.id.user_edit_icon).performClick();
		final UserInfoUpdatePhotoActivity profile = Robolectric
				.buildActivity(UserInfoUpdatePhotoActivity.class, shadowOf(main).getNextStartedActivityForResult().intent).setup().get();
		profile.findViewById(R.id.user_sex_rl).performClick();
		// Item 1 of the sex dialog is expected to show as "女" and to be saved as sex "1".
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		profile.findViewById(R.id.user_birthday_rl).performClick();
		DatePickerDialog date = (DatePickerDialog) ShadowDialog.getLatestDialog();
		// DatePicker months are zero-based, so month 2 is March, and the saved birthday is
		// expected as "1995-03-08".
		date.updateDate(1995, 2, 8);
		date.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// The positive button posts the date callback through the main looper, so the looper is
		// idled before the next dialog is opened.
		shadowOf(Looper.getMainLooper()).idle();
		profile.findViewById(R.id.user_skin_rl).performClick();
		// Item 3 of the skin dialog is expected to show as "敏感性" and to be saved as skin 4, one
		// above the item index.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals("女", text(profile.getWindow().getDecorView(), R.id.user_sex_texts));
		assertEquals("敏感性", text(profile.getWindow().getDecorView(), R.id.user_skin_texts));
		// The profile is saved when leaving with back. The birthday preference changes last, so
		// the test waits on it before reading the server.
		profile.findViewById(R.id.back_btn).performClick();
		StandIn.await(() -> "1995-03-08".equals(pref.getString("USER_BIRTHDAY", null)));
		JsonObject saved = account("13914000031");
		assertEquals("1", saved.get("sex").getAsString());
		assertEquals("1995-03-08", saved.get("birthday").getAsString());
		assertEquals(4, saved.get("skin").getAsInt());
		assertEquals("4", pref.getString("USER_SKIN", ""));
	}

	/** The content of the first row the list screen shows, once loaded. */
	private static String firstContent(final Activity a) throws Exception {
		// The list is looked up again on each poll, since the screen may create or replace it
		// while it loads.
		StandIn.await(() -> StandIn.list(a.getWindow().getDecorView()) != null && StandIn.list(a.getWindow().getDecorView()).getAdapter() != null
				&& StandIn.list(a.getWindow().getDecorView()).getAdapter().getCount() > 0);
		ListView l = StandIn.list(a.getWindow().getDecorView());
		return text(l.getAdapter().getView(l.getHeaderViewsCount(), null, l), R.id.content);
	}

	@Test
	public void myTopicsFavouritesAndComments() throws Exception {
		MyCenterFragment center = myCenter("13914000041", "列表君");
		// The first user's access token comes from preferences after login, and a second user is
		// made to own the topic the first user favourites and replies to.
		String mine = PrefUtil.getInstance(main).getString("USER_ACCESS_TOKEN", null), other = token("13914000042", "路人");
		upload("reqtype=F01.10&method=send&cid=1&type=2&token=" + mine, "我的美白经验");
		String tid = upload("reqtype=F01.10&method=send&cid=2&type=1&token=" + other, "干皮怎么补水").get("arid").getAsString();
		// Sends F01.13 for the other user's topic with status "1". The test then expects that
		// topic first in the list opened from my_store_rl.
		StandIn.post("F01.13", mine, "{\"type\":\"1\",\"cid\":\"2\",\"tid\":\"" + tid + "\",\"status\":\"1\"}");
		upload("reqtype=F01.14&method=rec&cid=2&tid=" + tid + "&token=" + mine, "多喝水");

		// The three rows and the three expected texts pair up by index. Each row opens
		// UserActionDataActivity, and its first row is expected to end with the text in the same
		// slot.
		int[] rows = { R.id.my_publish_rl, R.id.my_store_rl, R.id.my_comment_rl };
		String[] expected = { "我的美白经验", "干皮怎么补水", "干皮怎么补水" };
		for (int i = 0; i < rows.length; i++) {
			center.getView().findViewById(rows[i]).performClick();
			Intent next = shadowOf(main).getNextStartedActivity();
			// endsWith is used because the shown content may carry text in front of the topic
			// body.
			assertTrue(firstContent(Robolectric.buildActivity(UserActionDataActivity.class, next).setup().get()).endsWith(expected[i]));
		}
	}

	@Test
	public void chooseGenderAndSkinRefuseNoChoice() throws Exception {
		// Logs in without a main page, since these screens are built on their own.
		StandIn.login(RuntimeEnvironment.getApplication(), "13914000051", "pw", "选选");
		ChooseGenderActivity gender = Robolectric.buildActivity(ChooseGenderActivity.class).setup().get();
		// Pressing next before choosing is expected to show the prompt toast and to store nothing.
		gender.findViewById(R.id.tv_next).performClick();
		assertEquals("请选择性别呦~", ShadowToast.getTextOfLatestToast());
		gender.findViewById(R.id.rl_boy).performClick();
		gender.findViewById(R.id.tv_next).performClick();
		// Choosing the boy option is expected to store sex "2" and to move on to
		// ChoiceBirthActivity.
		assertEquals("2", PrefUtil.getInstance(gender).getString("USER_SEX", null));
		assertEquals(ChoiceBirthActivity.class.getName(), shadowOf(gender).getNextStartedActivity().getComponent().getClassName());

		final ChooseSkinActivity skin = Robolectric.buildActivity(ChooseSkinActivity.class).setup().get();
		skin.findViewById(R.id.tv_enter).performClick();
		assertEquals(skin.getString(R.string.user_skin_no_empty), ShadowToast.getTextOfLatestToast());
		skin.findViewById(R.id.btn_hh).performClick();
		skin.findViewById(R.id.tv_enter).performClick();
		// The skin screen finishes after the server accepts the choice. btn_hh is expected to give
		// skin 5 both on the server and in the stored login info.
		StandIn.await(() -> skin.isFinishing());
		assertEquals(5, account("13914000051").get("skin").getAsInt());
		assertEquals(5, LoginUtil.getUserInfo(PrefUtil.getInstance(skin)).getSkin());
	}

	/**
	 * Opens the settings screen from the my-center fragment. It needs myCenter to have been
	 * called, since it reads the main field.
	 */
	private ConfigActivity config(MyCenterFragment center) {
		center.getView().findViewById(R.id.myCenter_config).performClick();
		return Robolectric.buildActivity(ConfigActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
	}

	/**
	 * Checks that the click started exactly the expected screen before building it, so a wrong
	 * navigation fails here with a clear class-name mismatch.
	 */
	private static <T extends Activity> T open(Activity from, int id, Class<T> screen) {
		from.findViewById(id).performClick();
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(screen.getName(), next.getComponent().getClassName());
		return Robolectric.buildActivity(screen, next).setup().get();
	}

	/**
	 * Sends a raw ACTION_DOWN and then an ACTION_UP at (1,1) instead of performClick, so the
	 * view's touch handling runs. The test then expects the shake setting to be saved as "0".
	 */
	private static void tap(View v) {
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
	}

	@Test
	public void settings() throws Exception {
		MyCenterFragment center = myCenter("13914000061", "设置控");
		final String mine = PrefUtil.getInstance(main).getString("USER_ACCESS_TOKEN", null);
		File cached = new File(AppGlobal.IMAGE_TEMP_DIR, "old.jpg");
		// 3000 bytes is 3000 / 1024 ≈ 2.93 KB, which the settings screen is expected to show as
		// "2.93K". After clearing, it should show "0KB" and the file should be gone.
		Files.write(cached.toPath(), new byte[3000]);
		final ConfigActivity config = config(center);
		StandIn.await(() -> "2.93K".equals(text(config.getWindow().getDecorView(), R.id.tv_history_size)));
		config.findViewById(R.id.config_clear_history).performClick();
		StandIn.await(() -> "缓存数据已清理".equals(ShadowToast.getTextOfLatestToast()));
		assertEquals("0KB", text(config.getWindow().getDecorView(), R.id.tv_history_size));
		assertTrue(!cached.exists());

		final NoticeCofingActivity notice = open(config, R.id.config_notice, NoticeCofingActivity.class);
		final SharedPreferences prefs = main.getSharedPreferences("beauty_pref", 0);
		// The notice screen writes the quiet-hours start into the "beauty_pref" preferences once
		// it has loaded, so the test waits for that before changing the wheels.
		StandIn.await(() -> prefs.contains("CHAT_NO_NOTIFICATION_BEGIN_TIME"));
		notice.findViewById(R.id.notice_time_config).performClick();
		// The assertion below expects wheel item 21 to show as hour 22 and item 6 as hour 7,
		// giving "22:00-7:00".
		Dialog wheels = ShadowDialog.getLatestDialog();
		((WheelView) wheels.findViewById(R.id.min_age)).setCurrentItem(21);
		((WheelView) wheels.findViewById(R.id.max_age)).setCurrentItem(6);
		wheels.findViewById(R.id.confirm_btn).performClick();
		assertEquals("22:00-7:00", text(notice.getWindow().getDecorView(), R.id.no_notice_time));
		tap(notice.findViewById(R.id.if_shaking));
		notice.findViewById(R.id.back_btn).performClick();
		// Leaving the notice screen saves the settings. F01.33 then reads them back from the
		// server as shake, btime and etime.
		StandIn.await(() -> notice.isFinishing());
		JsonObject set = StandIn.post("F01.33", mine, "{}").getAsJsonObject("body");
		assertEquals("0", set.get("shake").getAsString());
		assertEquals("22", set.get("btime").getAsString());
		assertEquals("7", set.get("etime").getAsString());
		// Removing the cached hours makes the reopened screen fill them from the server. It should
		// then show "22:00-7:00" again and store 22 locally.
		prefs.edit().remove("CHAT_NO_NOTIFICATION_BEGIN_TIME").remove("CHAT_NO_NOTIFICATION_END_TIME").commit();
		final NoticeCofingActivity reopened = open(config, R.id.config_notice, NoticeCofingActivity.class);
		StandIn.await(() -> "22:00-7:00".equals(text(reopened.getWindow().getDecorView(), R.id.no_notice_time)));
		assertEquals(22, prefs.getInt("CHAT_NO_NOTIFICATION_BEGIN_TIME", 0));

		final SuggestionActivity suggest = open(config, R.id.suggest, SuggestionActivity.class);
		// Submitting empty feedback is expected to show the invalid-input tip and to leave the
		// screen open.
		suggest.findViewById(R.id.top_right_btn).performClick();
		assertEquals(suggest.getString(R.string.activity_user_feed_back_input_invalid_tip), ShadowToast.getTextOfLatestToast());
		((EditText) suggest.findViewById(R.id.edit_feed_back_content)).setText("希望多一些测评");
		suggest.findViewById(R.id.top_right_btn).performClick();
		StandIn.await(() -> suggest.isFinishing());
		assertEquals("提交成功", ShadowToast.getTextOfLatestToast());
		// The server keeps each feedback entry as the user id, a colon and a space, then the text.
		assertTrue(StandIn.server().getStore().feedback.contains(PrefUtil.getInstance(main).getInt("USER_ID", 0) + ": 希望多一些测评"));

		AboutUsActivity about = open(config, R.id.about_us, AboutUsActivity.class);
		assertEquals("2.2.0", text(about.getWindow().getDecorView(), R.id.version));
		config.findViewById(R.id.give_a_praise).performClick();
		// The praise row is expected to start a market URI for the app's own package.
		assertEquals("market://details?id=com.vallaria.beauty", shadowOf(config).getNextStartedActivity().getDataString());
	}

	@Test
	public void checkForUpdateDownloadsOnlyANewerVersion() throws Exception {
		final ConfigActivity config = config(myCenter("13914000071", "尝鲜"));
		config.findViewById(R.id.check_update).performClick();
		// Before any newer release is published the check is expected to report "已是最新版本", which
		// means already up to date.
		StandIn.await(() -> "已是最新版本".equals(ShadowToast.getTextOfLatestToast()));

		// 70001 seeded random bytes act as the APK. The fixed seed makes the content the same on
		// every run, and the odd length shows the whole file arrived and not just whole blocks.
		byte[] apk = new byte[70001];
		new Random(14).nextBytes(apk);
		StandIn.server().getStore().release("2.3.0", "新增护肤日历", apk);
		try {
			// Marks external storage as mounted for the update download.
			ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
			config.findViewById(R.id.check_update).performClick();
			StandIn.await(() -> ShadowDialog.getLatestDialog().isShowing()
					&& "新增护肤日历".equals(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.app_update_dialog_message)));
			Dialog update = ShadowDialog.getLatestDialog();
			update.findViewById(R.id.app_update_confirm).performClick();
			final SoftUpdateView progress = (SoftUpdateView) update.findViewById(R.id.progressBarUpdate);
			// Both the maximum and the progress reach 70001, the full size of the released file,
			// so the download is complete.
			StandIn.await(() -> progress.getMax() == 70001 && progress.getProgress() == 70001);
			Intent install = shadowOf(config).getNextStartedActivity();
			assertEquals("application/vnd.android.package-archive", install.getType());
			// The install intent's file must hold the released bytes exactly, which proves the APK
			// was saved whole before installing.
			assertTrue(Arrays.equals(apk, Files.readAllBytes(new File(install.getData().getPath()).toPath())));
			assertEquals("安装", ((TextView) update.findViewById(R.id.app_update_confirm)).getText().toString());
		} finally {
			// Puts back release 2.2.0 with no file even if an assertion failed, so later tests and
			// update checks see no newer version.
			StandIn.server().getStore().release("2.2.0", "当前已是最新版本", null);
		}
	}


	@Test
	public void shareTheAppAndATopicEarnsTheReward() throws Exception {
		// With QQ installed and WeChat not, item 0 of the share dialog is expected to show the
		// "没有安装微信" toast and item 2 to send a text share to the QQ package.
		StandIn.installQQ();
		MyCenterFragment center = myCenter("13914000081", "分享达人");
		final PrefUtil pref = PrefUtil.getInstance(main);
		center.getView().findViewById(R.id.share_friend_rl).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(0);
		assertEquals("没有安装微信", ShadowToast.getTextOfLatestToast());
		center.getView().findViewById(R.id.share_friend_rl).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		Intent sent = shadowOf(main).getNextStartedActivity();
		assertEquals("com.tencent.mobileqq", sent.getPackage());
		assertTrue(sent.getStringExtra(Intent.EXTRA_TEXT).startsWith("美日美夜"));
		// Each share is expected to add 2 美金, so the stored count goes from 0 to "2" here and to
		// "4" after the topic share.
		StandIn.await(() -> "2".equals(pref.getString("USER_MONEY_COUNTS", null)));
		assertEquals("分享成功，＋2美金", ShadowToast.getTextOfLatestToast());

		String owner = token("13914000082", "写手");
		String tid = upload("reqtype=F01.10&method=send&cid=5&type=2&token=" + owner, "口红不掉色的小技巧").get("arid").getAsString();
		// Opens the topic screen straight from an intent with int extras cid and tid, the way
		// TopicDetailActivity reads them.
		Intent open = new Intent(main, TopicDetailActivity.class).putExtra("cid", 5).putExtra("tid", Integer.parseInt(tid));
		final TopicDetailActivity topic = Robolectric.buildActivity(TopicDetailActivity.class, open).setup().get();
		// The topic's list loads in the background, and sharing waits until it has content so the
		// shared text can include the topic body.
		StandIn.await(() -> StandIn.list(topic.getWindow().getDecorView()).getAdapter().getCount() > 0);
		topic.findViewById(R.id.topic_share_btn).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(2);
		assertTrue(shadowOf(topic).getNextStartedActivity().getStringExtra(Intent.EXTRA_TEXT).contains("口红不掉色的小技巧"));
		StandIn.await(() -> "4".equals(pref.getString("USER_MONEY_COUNTS", null)));
		// F01.34 with the owner's token lists the owner's notices. The newest one is expected to
		// be type 6 from the sharer's nickname.
		JsonObject notice = StandIn.post("F01.34", owner, "{}").getAsJsonObject("body").getAsJsonArray("notice").get(0).getAsJsonObject();
		assertEquals(6, notice.get("type").getAsInt());
		assertEquals("分享达人", notice.get("nickname").getAsString());
	}
}
