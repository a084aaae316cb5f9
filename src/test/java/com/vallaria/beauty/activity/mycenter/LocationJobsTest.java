/*
 * Robolectric test that logs a seeded user in through the guide and login screens, then feeds the
 * shadow location manager first a fix at 0,0 and then a real one. It checks that the province and
 * city land in PrefUtil and that the city lands in the StandIn server's stored profile. The
 * location steps depend on login having finished, because the profile is looked up by the USER_ID
 * that login writes to preferences.
 */
package com.vallaria.beauty.activity.mycenter;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.widget.EditText;

import com.amap.api.location.LocationManagerProxy;
import com.vallaria.beauty.R;
import com.vallaria.beauty.StandIn;
import com.vallaria.beauty.activity.GuideActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.utils.PrefUtil;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLocationManager;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendStore;

@RunWith(RobolectricTestRunner.class)
public class LocationJobsTest {

	private final Application app = RuntimeEnvironment.getApplication();

	/** After login the device's first real fix (not 0,0) goes up as F01.35 and the city the stand-in finds is saved. */
	@Test
	public void afterLoginTheLocationIsUploadedAndTheCitySaved() throws Exception {
		// Clears the static instance field of LocationManagerProxy so that a singleton left by an
		// earlier test in the same JVM is not reused and is built again for this test's
		// application.
		ReflectionHelpers.setStaticField(LocationManagerProxy.class, "instance", null);
		BackendStore store = StandIn.server().getStore();
		store.addUser("13914700001", "pw1234", "定位甲");
		GuideActivity guide = Robolectric.buildActivity(GuideActivity.class).setup().get();
		guide.findViewById(R.id.tv_login).performClick();
		Intent toLogin = shadowOf(guide).getNextStartedActivity();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		((EditText) login.findViewById(R.id.phone_num_edit)).setText("13914700001");
		((EditText) login.findViewById(R.id.key_edit)).setText("pw1234");
		login.findViewById(R.id.login_btn).performClick();
		// Login completes asynchronously. The next started activity is the signal that it has
		// finished and that USER_ID is saved.
		StandIn.await(() -> shadowOf(login).getNextStartedActivity() != null);
		final PrefUtil pref = PrefUtil.getInstance(app);
		// A default of -1 means no id was saved, and the profile lookup at the end would then find
		// no user.
		String userId = "" + pref.getInt("USER_ID", -1);

		ShadowLocationManager gps = shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE));
		gps.simulateLocation(fix(0, 0));
		// Advances the main looper clock six seconds between the two fixes, so that delayed work
		// posted after the 0,0 fix runs before the real fix arrives.
		shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
		gps.simulateLocation(fix(30.26, 120.16));
		StandIn.await(() -> "杭州".equals(pref.getString("USER_CITY2", null)));
		assertEquals("浙江", pref.getString("USER_CITY1", null));
		assertEquals("杭州", store.userProfile(userId).get("city").getAsString());
	}

	private static Location fix(double lat, double lng) {
		Location l = new Location(LocationManager.NETWORK_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		l.setTime(System.currentTimeMillis());
		// Both the wall-clock time and the elapsed-realtime stamp are set, so the fix carries a
		// current age instead of zero.
		l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
		return l;
	}
}
