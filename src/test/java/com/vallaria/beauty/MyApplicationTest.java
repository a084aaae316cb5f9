package com.vallaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.provider.Settings;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.xmpp.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	@Test
	public void startUpFillsGlobalsAndForASavedLoginStartsChatAndPush() {
		PrefUtil pref = PrefUtil.getInstance(app);
		pref.addInt("USER_ID", 42);
		pref.addString("USER_ACCESS_TOKEN", "tk");
		Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
		shadowOf(Looper.getMainLooper()).idle();
		AppGlobal.SCREEN_WIDTH = 0;
		AppGlobal.CACHE_DIR = null;
		AppGlobal.isMiPushStart = false;

		app.onCreate();
		assertTrue(AppGlobal.SCREEN_WIDTH > 0 && AppGlobal.SCREEN_HEIGHT > 0);
		assertTrue(new File(AppGlobal.CACHE_DIR).isDirectory());
		assertTrue(new File(AppGlobal.IMAGE_TEMP_DIR).isDirectory());
		assertTrue(ImageLoader.getInstance().isInited());
		assertTrue(AppGlobal.isLogin);
		assertEquals("a1b2c3", pref.getString("USER_IMEI ", null));
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppGlobal.isMiPushStart);
	}

	@Test
	public void exitFinishesTrackedActivitiesAndLifecycleKeepsRunningFlags() {
		ActivityController<Activity> a = Robolectric.buildActivity(Activity.class).create().resume();
		Activity b = Robolectric.buildActivity(Activity.class).create().get();
		assertTrue(AppGlobal.isApplicationRunning);
		assertTrue(AppGlobal.isAppOnResume);
		app.addActivity(a.get());
		app.addActivity(a.get());
		app.addActivity(b);
		app.remove(b);

		app.exit();
		assertTrue(a.get().isFinishing());
		assertFalse(b.isFinishing());

		a.pause().destroy();
		assertFalse(AppGlobal.isAppOnResume);
	}
}
