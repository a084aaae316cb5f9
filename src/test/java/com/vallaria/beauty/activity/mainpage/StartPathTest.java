/*
 * Checks where a launch from the home screen ends up, depending on the user's state. Each test
 * goes through the launcher intent to the welcome screen, lets its splash delay pass on the main
 * looper, and reads the screen it starts next. The outcome depends on the static old-user flag and
 * on a login saved in preferences. One test then also opens the main page and switches tabs.
 */
package com.vallaria.beauty.activity.mainpage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.GuideActivity;
import com.vallaria.beauty.activity.WelcomeActivity;
import com.vallaria.beauty.activity.home.HomeFragment;
import com.vallaria.beauty.activity.mCircle.MyCircleFragment;
import com.vallaria.beauty.activity.register.RegeisterActivityStep4;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class StartPathTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** launcher -> WelcomeActivity -> after the splash, the screen it opens */
	private Intent startFromLauncher() {
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The launcher intent must point at the welcome screen, or every path tested here would be
		// wrong.
		assertEquals(WelcomeActivity.class.getName(), launch.getComponent().getClassName());
		WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launch).setup().get();
		// This advances the looper clock by two seconds so delayed runnables posted in that window
		// run. If the splash waits longer, nothing has started yet and the caller gets null.
		shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
		return shadowOf(welcome).getNextStartedActivity();
	}

	@Test
	public void firstRunLandsOnGuide() {
		assertEquals(GuideActivity.class.getName(), startFromLauncher().getComponent().getClassName());
	}

	@Test
	public void oldUserStillCompletingProfileResumesAtSkinStep() {
		// The flag is static and outlives the test, so it is reset in the finally block even when
		// an assertion fails.
		AppGlobal.isOldUser = true;
		try {
			Intent next = startFromLauncher();
			assertEquals(RegeisterActivityStep4.class.getName(), next.getComponent().getClassName());
			assertTrue(next.getBooleanExtra("isOldUser", false));
		} finally {
			AppGlobal.isOldUser = false;
		}
	}

	@Test
	public void savedLoginLandsOnMainPageWithHomeTab() {
		PrefUtil pref = PrefUtil.getInstance(app);
		// A saved user id and access token are what make the welcome screen choose the main page
		// over the guide.
		pref.addInt("USER_ID", 7);
		pref.addString("USER_ACCESS_TOKEN", "tk");
		Intent next = startFromLauncher();
		assertEquals(MainPageActivity.class.getName(), next.getComponent().getClassName());

		// The controller is kept so the activity can be taken through pause, stop and destroy at
		// the end.
		ActivityController<MainPageActivity> controller = Robolectric.buildActivity(MainPageActivity.class, next).setup();
		MainPageActivity main = controller.get();
		assertTrue(MainPageActivity.isRunning());
		Fragment home = main.getSupportFragmentManager().findFragmentByTag("home");
		assertTrue(home instanceof HomeFragment && home.isVisible());

		main.findViewById(R.id.main_tab_circle).performClick();
		// Idling the main looper runs the pending fragment transaction started by the tab click.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(main.getSupportFragmentManager().findFragmentByTag("magazine") instanceof MyCircleFragment);
		// The same home fragment instance is still reachable and reports hidden, so switching tabs
		// hides it rather than removing it.
		assertTrue(home.isHidden());
		controller.pause().stop().destroy();
		assertFalse(MainPageActivity.isRunning());
	}
}
