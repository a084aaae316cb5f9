package com.vallaria.beauty;

import static org.robolectric.Shadows.shadowOf;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The start: the backend stand-in on loopback, then the app under Robolectric from the launcher activity its manifest
 * names, printing each screen it reaches with the texts it shows. Run as the README says; -Dstart.login=mobile:password
 * starts with that account's login saved, as an earlier session leaves it.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = AppStart.SavedLoginApplication.class)
public class AppStart {

	/** MyApplication, started over what an earlier session saved. */
	public static class SavedLoginApplication extends MyApplication {
		@Override
		public void onCreate() {
			String login = System.getProperty("start.login");
			if (login != null && login.contains(":")) {
				// A limit of 3 keeps extra colons in the nickname: "m:p:a:b" gives {"m", "p",
				// "a:b"}. With "m:p", the nickname falls back to the mobile.
				String[] account = login.split(":", 3);
				try {
					// This runs before super.onCreate, so the application starts with the login
					// already saved.
					StandIn.login(this, account[0], account[1], account.length > 2 ? account[2] : account[0]);
				} catch (Exception e) {
					// onCreate cannot throw checked exceptions, so the failure is rethrown
					// unchecked.
					throw new RuntimeException(e);
				}
			}
			super.onCreate();
		}
	}

	@Test
	public void start() throws Exception {
		System.out.println("backend stand-in: " + StandIn.server().getBaseUrl());
		Application app = RuntimeEnvironment.getApplication();
		Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// At most 5 screens are followed. The loop stops early when a screen starts no further
		// activity.
		for (int screens = 0; intent != null && screens < 5; screens++) {
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
			Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
			// This waits 3000 ms of real time so timers and network answers land before the texts
			// are read.
			run(3000);
			// A LinkedHashSet keeps the texts in tree order and prints a repeated text only once.
			Set<String> texts = new LinkedHashSet<String>();
			collect(activity.getWindow().getDecorView(), texts);
			System.out.println("== " + screen.getSimpleName() + (activity.isFinishing() ? " (left)" : ""));
			for (String text : texts)
				System.out.println("   " + text);
			intent = shadowOf(activity).getNextStartedActivity();
		}
	}

	/** Lets the app's timers and the network answers (handed to the main looper) run for a while. */
	private static void run(long millis) throws InterruptedException {
		for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; Thread.sleep(50))
			ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
	}

	private static void collect(View view, Set<String> texts) {
		// Views that are not VISIBLE are skipped together with their whole subtree.
		if (view.getVisibility() != View.VISIBLE)
			return;
		if (view instanceof TextView && ((TextView) view).getText().toString().trim().length() > 0)
			texts.add(((TextView) view).getText().toString().trim().replace('\n', ' '));
		if (view instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
				collect(((ViewGroup) view).getChildAt(i), texts);
	}
}
