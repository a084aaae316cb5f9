package com.vallaria.beauty;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import java.util.concurrent.Callable;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import stubserver.BackendServer;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;

/** The backend stand-in of a test run, at the address the run gives the app (beauty.server), started once. */
public final class StandIn {

	/**
	 * A single server is shared by every caller in the JVM. The synchronized accessor starts it
	 * only once.
	 */
	private static BackendServer server;

	public static synchronized BackendServer server() throws Exception {
		if (server == null)
			server = BackendServer.start(Integer.getInteger("standin.port", 0));
		return server;
	}

	/** POSTs one request as the app does; returns the whole answer. */
	public static JsonObject post(String type, String token, String body) throws Exception {
		HttpURLConnection c = (HttpURLConnection) new URL(server().getBaseUrl() + "/openapi").openConnection();
		c.setDoOutput(true);
		OutputStream o = c.getOutputStream();
		// The body is inserted verbatim and must already be JSON text. A null token is sent as an
		// empty string.
		o.write(("{\"header\":{\"reqtype\":\"" + type + "\",\"token\":\"" + (token == null ? "" : token) + "\"},\"body\":"
				+ body + "}").getBytes("UTF-8"));
		o.close();
		// Unlike the gson test's helper, header.result is not checked here; callers read it
		// themselves.
		return JsonParser.parseReader(new InputStreamReader(c.getInputStream(), "UTF-8")).getAsJsonObject();
	}

	/** Runs the main looper (where loopj hands its answers) until the condition holds; fails after 15 s. */
	public static void await(Callable<Boolean> condition) throws Exception {
		// The 15000 ms deadline counts from the first call, and idling time counts towards it.
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			ShadowLooper.idleMainLooper();
			RuntimeException notYet = null;
			try {
				if (condition.call())
					return;
			} catch (RuntimeException e) {
				// The last exception thrown by the condition becomes the cause of the timeout
				// error.
				notYet = e; // the screen isn't there yet
			}
			// The condition is always tried once more after the deadline before giving up.
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting for the app", notYet);
			Thread.sleep(20);
		}
	}

	/** QQ installed on the device, taking plain-text shares (the share target the tests pick). */
	public static void installQQ() throws Exception {
		ComponentName qq = new ComponentName("com.tencent.mobileqq", "com.tencent.mobileqq.activity.JumpActivity");
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("text/plain");
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(qq);
		org.robolectric.Shadows.shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(qq, filter);
	}

	/** Registers the account (if new) and saves its login on this device as LoginActivity does. */
	public static LoginVo login(Context context, String mobile, String passwd, String nickname) throws Exception {
		// A login whose result is not 1 is taken to mean the account is unknown. It is then added
		// straight to the store, and the second F01.24 logs it in.
		if (post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"" + passwd + "\"}").getAsJsonObject("header")
				.get("result").getAsInt() != 1)
			server().getStore().addUser(mobile, passwd, nickname);
		JsonObject body = post("F01.24", null, "{\"mobile\":\"" + mobile + "\",\"passwd\":\"" + passwd + "\"}")
				.getAsJsonObject("body");
		LoginVo vo = new Gson().fromJson(body, LoginVo.class);
		LoginUtil.saveUserInfo(context, PrefUtil.getInstance(context), vo);
		// The flag is set only after the login has been saved, matching how the app marks itself
		// logged in.
		AppGlobal.isLogin = true;
		return vo;
	}

	/** The first list in a view tree (depth first); null if none. */
	public static ListView list(View v) {
		// The node itself is checked before its children. The loop stops at the first ListView
		// found.
		ListView found = v instanceof ListView ? (ListView) v : null;
		for (int i = 0; found == null && v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			found = list(((ViewGroup) v).getChildAt(i));
		return found;
	}
}
