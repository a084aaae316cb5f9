/*
 * Runs the account flows (registration, profile completion, login, password reset and change,
 * logout and expired session) by clicking through the real screens. Results are checked both on
 * screen and against what the backend reached through StandIn then stores. Each step consumes the
 * next started activity from the application's queue and builds it from that intent. Tests wait
 * with StandIn.await wherever the app answers after a request. Several tests depend on the static
 * old-user flag and on preferences shared through PrefUtil, which is why the flag is cleared after
 * every test.
 */
package com.vallaria.beauty.activity.mycenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.GuideActivity;
import com.vallaria.beauty.activity.circle.PicSelectGridModeActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.register.RegeiestResultActivity;
import com.vallaria.beauty.activity.register.RegeisterActivityStep1;
import com.vallaria.beauty.activity.register.RegeisterActivityStep2;
import com.vallaria.beauty.activity.register.RegeisterActivityStep4;
import com.vallaria.beauty.activity.register.RegeisterActivityStep5;
import com.vallaria.beauty.activity.register.RegeisterActivityStep6;
import com.vallaria.beauty.activity.register.RegeisterActivityStep7;
import com.vallaria.beauty.activity.register.RegeisterActivityStep8;
import com.vallaria.beauty.activity.register.RegeisterActivityStep9;
import com.vallaria.beauty.activity.register.Test2Activity;
import com.vallaria.beauty.activity.register.Test3Activity;
import com.vallaria.beauty.activity.register.Test4Activity;
import com.vallaria.beauty.activity.register.Test6Activity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.xmpp.NotificationService;
import com.vallaria.beauty.xmpp.ServiceManager;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import stubserver.BackendStore;

/** The account jobs, from the guide / login / settings screens against the backend stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

	/**
	 * A single application and preference store serve every test, so values written by one helper
	 * are visible to the code under test.
	 */
	private final Application app = RuntimeEnvironment.getApplication();
	private final PrefUtil pref = PrefUtil.getInstance(app);

	@After
	public void tearDown() {
		// The flag is static and the profile-completion path sets it through the app, so it is
		// cleared here to keep later tests from inheriting it.
		AppGlobal.isOldUser = false;
	}

	@Test
	public void registerStepByStepLogsInWithTheAnswers() throws Exception {
		String mobile = "13910000201";
		BackendStore store = StandIn.server().getStore();
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		click(guide, R.id.tv_register);
		RegeisterActivityStep1 s1 = next(RegeisterActivityStep1.class);

		click(s1, R.id.user_photo);
		Intent picker = shadowOf(s1).getNextStartedActivity();
		assertEquals(PicSelectGridModeActivity.class.getName(), picker.getComponent().getClassName());
		ArrayList<String> checked = new ArrayList<String>();
		checked.add(picture());
		// The second argument is the result code (98). Robolectric looks up the request code from
		// the picker intent passed first.
		shadowOf(s1).receiveResult(picker, 98, new Intent().putStringArrayListExtra("checkedPath", checked));
		Intent clipIntent = shadowOf(s1).getNextStartedActivity();
		UserUploadPhotoClipPictureActivity clip = build(UserUploadPhotoClipPictureActivity.class, clipIntent);
		click(clip, R.id.clip_use);
		// The clip screen's own result code and data are handed back to step 1, as the framework
		// would on return.
		shadowOf(s1).receiveResult(clipIntent, shadowOf(clip).getResultCode(), shadowOf(clip).getResultIntent());

		click(s1, R.id.tv_create);
		// With an empty name the screen only shows a toast. The null check below holds because the
		// clip intent was already taken off the queue.
		assertEquals(app.getString(R.string.please_input_name_no_empty), ShadowToast.getTextOfLatestToast());
		assertNull(shadowOf(s1).getNextStartedActivity());
		type(s1, R.id.user_name_texts, "新来的小美");
		click(s1, R.id.tv_create);

		RegeisterActivityStep2 s2 = next(RegeisterActivityStep2.class);
		click(s2, R.id.iv_sex, R.id.go_next);
		ChoiceBirthActivity birth = next(ChoiceBirthActivity.class);
		((SeekBar) birth.findViewById(R.id.birth_year_seek)).setProgress(40);
		((SeekBar) birth.findViewById(R.id.birth_month_seek)).setProgress(4);
		((SeekBar) birth.findViewById(R.id.birth_day_seek)).setProgress(19);
		// The seek values set above become the birthday checked later: month 4 and day 19 give 5
		// and 20, and year 40 gives 1995.
		click(birth, R.id.birth_next);

		RegeisterActivityStep4 s4 = next(RegeisterActivityStep4.class);
		// Choosing type_6 opens a short quiz. The click order in click() matters: each option is
		// clicked before go_next.
		click(s4, R.id.type_6);
		click(next(RegeisterActivityStep5.class), R.id.fl_test_b, R.id.go_next);
		click(next(Test4Activity.class), R.id.fl_test_b, R.id.go_next);
		click(next(Test6Activity.class), R.id.fl_test_1, R.id.go_next);
		// After the quiz the first step-4 screen is finishing and a fresh one is started, which
		// the next line opens.
		assertTrue(s4.isFinishing());
		click(next(RegeisterActivityStep4.class), R.id.go_next);
		click(next(RegeisterActivityStep6.class), R.id.fl_type2, R.id.go_next);
		// The test expects multi-choice steps to come back comma-joined in the profile. For
		// example, fl_type1 and fl_type3 here become lifestate "1,3".
		click(next(RegeisterActivityStep7.class), R.id.fl_type1, R.id.fl_type3, R.id.go_next);
		click(next(RegeisterActivityStep8.class), R.id.fl_type3, R.id.go_next);
		click(next(RegeisterActivityStep9.class), R.id.fl_type2, R.id.fl_type4, R.id.go_next);

		RegeiestResultActivity result = next(RegeiestResultActivity.class);
		assertEquals("油性", text(result, R.id.tv_skin_type));
		assertEquals("新来的小美", text(result, R.id.regsiter_user_name));
		click(result, R.id.regsiter_go);

		RegisterActivity register = next(RegisterActivity.class);
		type(register, R.id.phone_num_edit, mobile);
		click(register, R.id.register_code_btn);
		StandIn.await(() -> store.smsCode(mobile) != null);
		String code = store.smsCode(mobile);
		// A wrong code is picked that can never equal the real one: "654321" when the real code is
		// "123456", otherwise "123456".
		type(register, R.id.register_code_edit, code.equals("123456") ? "654321" : "123456");
		type(register, R.id.key_edit, "secret2");
		click(register, R.id.register_btn);
		StandIn.await(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A rejected code must not leave the registration screen.
		assertNull(shadowOf(register).getNextStartedActivity());

		type(register, R.id.register_code_edit, code);
		click(register, R.id.register_btn);
		StandIn.await(() -> shadowOf(register).peekNextStartedActivity() != null);
		assertEquals(MainPageActivity.class.getName(), shadowOf(register).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LoginUtil.ifLogin(app));
		// Registering also signs in, so the chat service start is expected on the application's
		// service queue.
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());

		// F01.24 is sent with no token; it is the login request, used here to read back what
		// registration stored.
		JsonObject me = StandIn.post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"secret2\"}").getAsJsonObject("body");
		assertEquals("新来的小美", me.get("nickname").getAsString());
		assertEquals("2", me.get("sex").getAsString());
		assertEquals("1995-5-20", me.get("birthday").getAsString());
		assertEquals(2, me.get("skin").getAsInt());
		assertEquals("3", me.get("degree").getAsString());
		// The photo URL points at the server, so the clipped picture must have been uploaded
		// rather than kept as a local path.
		assertTrue(me.get("photo").getAsString().startsWith(StandIn.server().getBaseUrl()));
		// The token from that login is needed to fetch the extended profile fields.
		JsonObject detail = StandIn.post("F01.16", me.get("token").getAsString(), "{}").getAsJsonObject("body");
		assertEquals("2", detail.get("pp").getAsString());
		assertEquals("1,3", detail.get("lifestate").getAsString());
		assertEquals("2,4", detail.get("brands").getAsString());
	}

	@Test
	public void incompleteProfileIsCompletedAfterLogin() throws Exception {
		String mobile = "13910000301";
		// This account has only a nickname and password, so logging in is expected to route into
		// profile completion at step 4.
		StandIn.server().getStore().addUser(mobile, "secret3", "老用户");
		LoginActivity login = logIn(mobile, "secret3");
		// The login screen finishes before the profile step it started is opened.
		StandIn.await(login::isFinishing);

		click(next(RegeisterActivityStep4.class), R.id.type_6);
		assertTrue(AppGlobal.isOldUser);
		click(next(RegeisterActivityStep5.class), R.id.fl_test_1, R.id.go_next);
		click(next(Test2Activity.class), R.id.fl_test_1, R.id.go_next);
		click(next(Test3Activity.class), R.id.fl_test_b, R.id.go_next);
		click(next(RegeisterActivityStep4.class), R.id.go_next);
		click(next(RegeisterActivityStep6.class), R.id.fl_type5, R.id.go_next);
		click(next(RegeisterActivityStep7.class), R.id.fl_type4, R.id.go_next);
		click(next(RegeisterActivityStep8.class), R.id.fl_type2, R.id.go_next);
		click(next(RegeisterActivityStep9.class), R.id.fl_type1, R.id.go_next);
		RegeiestResultActivity result = next(RegeiestResultActivity.class);
		assertEquals("中性", text(result, R.id.tv_skin_type));
		// For this returning user the save text is hidden, and regsiter_go goes straight to the
		// main page and clears the flag.
		assertEquals(View.GONE, result.findViewById(R.id.tv_result_save).getVisibility());
		click(result, R.id.regsiter_go);
		StandIn.await(() -> shadowOf(result).peekNextStartedActivity() != null);
		assertEquals(MainPageActivity.class.getName(), shadowOf(result).getNextStartedActivity().getComponent().getClassName());
		assertTrue(result.isFinishing());
		assertFalse(AppGlobal.isOldUser);

		JsonObject me = StandIn.post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"secret3\"}").getAsJsonObject("body");
		assertEquals(3, me.get("skin").getAsInt());
		assertEquals("2", me.get("degree").getAsString());
		JsonObject detail = StandIn.post("F01.16", me.get("token").getAsString(), "{}").getAsJsonObject("body");
		assertEquals("3", detail.get("pp").getAsString());
		assertEquals("4", detail.get("lifestate").getAsString());
		assertEquals("1", detail.get("brands").getAsString());
	}

	@Test
	public void logInSavesSessionAndStartsChat() throws Exception {
		String mobile = "13910000401";
		StandIn.server().getStore().addUser(mobile, "secret4", "小美");
		String token = StandIn.post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"secret4\"}").getAsJsonObject("body")
				.get("token").getAsString();
		// Giving this account skin and degree values makes the later successful login open the
		// main page instead of step 4.
		StandIn.post("F01.21", token, "{\"skin\":\"5\",\"degree\":\"1\"}");

		LoginActivity wrong = logIn(mobile, "wrong4");
		StandIn.await(() -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
		// A wrong password leaves the screen open and no session is saved.
		assertFalse(wrong.isFinishing());
		assertFalse(LoginUtil.ifLogin(app));

		// The same screen is reused; only the password field is retyped before logging in again.
		type(wrong, R.id.key_edit, "secret4");
		click(wrong, R.id.login_btn);
		StandIn.await(wrong::isFinishing);
		assertEquals(MainPageActivity.class.getName(), shadowOf(wrong).getNextStartedActivity().getComponent().getClassName());
		assertTrue(LoginUtil.ifLogin(app));
		// A successful login saves the phone number in preferences under "USER_PHONE_NUMBER".
		assertEquals(mobile, pref.getString("USER_PHONE_NUMBER", null));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
	}

	@Test
	public void forgotThenChangePassword() throws Exception {
		String mobile = "13910000501";
		BackendStore store = StandIn.server().getStore();
		store.addUser(mobile, "first5", "健忘");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		click(login, R.id.forget_key);
		GetPasswordActivity get = next(GetPasswordActivity.class);
		type(get, R.id.phone_num_edit, mobile);
		click(get, R.id.get_passwd_code_btn);
		StandIn.await(() -> store.smsCode(mobile) != null);
		type(get, R.id.get_passwd_code_edit, store.smsCode(mobile));
		type(get, R.id.phone_pwd_edit, "second5");
		click(get, R.id.top_right_btn);
		StandIn.await(get::isFinishing);
		assertEquals(app.getString(R.string.passwd_change_success), ShadowToast.getTextOfLatestToast());
		// In the login header, result 1 is success; after the reset the old password gives -17.
		assertEquals(1, loginResult(mobile, "second5"));
		assertEquals(-17, loginResult(mobile, "first5"));

		StandIn.login(app, mobile, "second5", null);
		// The phone number is written to preferences as a UI login would save it, before the
		// settings screen is opened.
		pref.addString("USER_PHONE_NUMBER", mobile);
		ConfigActivity config = Robolectric.buildActivity(ConfigActivity.class).setup().get();
		click(config, R.id.config_change_password);
		ChangePasswordActivity change = next(ChangePasswordActivity.class);
		type(change, R.id.key_edit1, "third55");
		// Both password fields carry the same value.
		type(change, R.id.key_edit2, "third55");
		click(change, R.id.submit_btn);
		StandIn.await(change::isFinishing);
		assertEquals(1, loginResult(mobile, "third55"));
		assertEquals(-17, loginResult(mobile, "second5"));
	}

	@Test
	public void logOutFromSettingsBackToGuide() throws Exception {
		StandIn.login(app, "13910000601", "secret6", "要走了");
		// The service is started here so its stop on logout can be seen on the stopped-service
		// queue.
		ServiceManager.getInstance(app).startService();
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		MainPageActivity main = controller.get();
		click(main, R.id.main_tab_mine);
		shadowOf(Looper.getMainLooper()).idle();
		// The settings entry lives inside the fragment tagged "mycenter", so it is found through
		// that fragment's view.
		main.getSupportFragmentManager().findFragmentByTag("mycenter").getView().findViewById(R.id.myCenter_config).performClick();
		Intent settings = shadowOf(main).getNextStartedActivity();
		ConfigActivity config = build(ConfigActivity.class, settings);
		click(config, R.id.quit_btn);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling lets the work queued by the dialog's confirm button run before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(LoginUtil.ifLogin(app));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
		next(GuideActivity.class);
		// Returning the settings screen's result code to the main page makes the main page finish.
		shadowOf(main).receiveResult(settings, shadowOf(config).getResultCode(), null);
		assertTrue(main.isFinishing());
		controller.pause().stop().destroy();
	}

	@Test
	public void expiredSessionShowsDialogAndLeadsToLogin() throws Exception {
		StandIn.login(app, "13910000701", "secret7", "过期");
		// The saved token is overwritten, so the main page's requests carry one the backend is
		// expected to reject.
		pref.addString("USER_ACCESS_TOKEN", "expired");
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class).setup();
		StandIn.await(() -> expiredDialog() != null);
		AlertDialog dialog = expiredDialog();
		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(LoginUtil.ifLogin(app));
		next(LoginActivity.class);
		assertTrue(controller.get().isFinishing());
		controller.pause().stop().destroy();
	}

	/** The app's expired-session dialog among those shown (a progress dialog may come after it). */
	private static AlertDialog expiredDialog() {
		// Dialogs are matched by their exact message. String.valueOf turns a null message into
		// "null", so such dialogs are skipped.
		for (android.app.Dialog d : ShadowDialog.getShownDialogs())
			if (d instanceof AlertDialog && "登录已过期，请重新登录".equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))
				return (AlertDialog) d;
		return null;
	}

	/**
	 * The login is only submitted here, not awaited; callers wait for a toast or for the screen to
	 * finish.
	 */
	private LoginActivity logIn(String mobile, String passwd) {
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		click(guide, R.id.tv_login);
		LoginActivity login = next(LoginActivity.class);
		type(login, R.id.phone_num_edit, mobile);
		type(login, R.id.key_edit, passwd);
		click(login, R.id.login_btn);
		return login;
	}

	/**
	 * Only the header result code is returned: 1 for the right password and -17 for a wrong one in
	 * these tests.
	 */
	private static int loginResult(String mobile, String passwd) throws Exception {
		return StandIn.post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"" + passwd + "\"}")
				.getAsJsonObject("header").get("result").getAsInt();
	}

	/** The screen the app opened last, created as Android would from its Intent. */
	private <T extends Activity> T next(Class<T> cls) {
		// The application's queue collects starts from every activity and is consumed here, so
		// each call takes the oldest intent not yet read.
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(cls.getName(), intent.getComponent().getClassName());
		return build(cls, intent);
	}

	private static <T extends Activity> T build(Class<T> cls, Intent intent) {
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	/**
	 * Views are clicked in the order given, so options must come before go_next.
	 */
	private static void click(Activity a, int... ids) {
		for (int id : ids)
			a.findViewById(id).performClick();
	}

	private static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/** A photo in the gallery, as the picker returns it. */
	private String picture() throws Exception {
		// The file name is fixed, so each call overwrites the same 300×200 single-colour JPEG in
		// the cache directory.
		File file = new File(app.getCacheDir(), "gallery.jpg");
		Bitmap bitmap = Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888);
		bitmap.eraseColor(0xffcc8899);
		FileOutputStream out = new FileOutputStream(file);
		bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		return file.getAbsolutePath();
	}
}
