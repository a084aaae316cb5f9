/*
 * Saves a user id and access token in PrefUtil as an earlier login would, then calls
 * MyApplication.onCreate again by hand. It checks that NotificationService was the next service
 * started and, after the main looper runs, that AppGlobal.isMiPushStart is true.
 */
package com.vallaria.beauty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.xmpp.NotificationService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {

	private final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();

	/** A start with a saved login starts the chat service and registers for push. */
	@Test
	public void startWithASavedLoginStartsChatAndPush() {
		PrefUtil pref = PrefUtil.getInstance(app);
		pref.addInt("USER_ID", 42);
		pref.addString("USER_ACCESS_TOKEN", "tk");
		// Runs pending main-looper work first, so anything queued before this point has run before
		// the flag is reset.
		shadowOf(Looper.getMainLooper()).idle();
		// Static flag reset here, so a true value afterwards can only come from the onCreate
		// below.
		AppGlobal.isMiPushStart = false;

		app.onCreate();
		assertEquals(NotificationService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
		// The flag is checked only after the looper idles; onCreate alone is not required to set
		// it.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(AppGlobal.isMiPushStart);
	}
}
