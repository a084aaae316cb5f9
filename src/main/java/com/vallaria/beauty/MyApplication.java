/*
 * Sets up process-wide state when the app starts. Screen size and cache folder paths go into
 * AppGlobal, and the image loader gets its disk cache. The device id is stored in preferences and
 * push is registered. ServiceManager's service is started only when a login is already recorded.
 * The class also keeps a list of open activities that exit() finishes together. Lifecycle
 * callbacks count created and resumed activities, so AppGlobal can tell whether any page exists
 * and whether one is in the foreground.
 */
package com.vallaria.beauty;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.util.DisplayMetrics;

import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.vallaria.beauty.base.mipush.MiMessageHandler;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.PushMessageVo;
import com.vallaria.beauty.xmpp.ServiceManager;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 描述: 应用入口
 * 功能: 启动时初始化全局数据、图片加载、推送与聊天服务；管理activity队列
 */
public class MyApplication extends Application {

	/** 小米推送的应用id/key (在小米开发者后台申请后填入) */
	private static final String MIPUSH_APP_ID = "mipush_app_id";
	private static final String MIPUSH_APP_KEY = "mipush_app_key";

	private static MyApplication instance;

	/**
	 * Activities added through addActivity, at most once each; exit() finishes every one of them
	 * and empties the list.
	 */
	private List<Activity> activityList = new ArrayList<Activity>();
	/** 首页banner自动滚动 */
	public boolean isRun;
	/** 首页banner被按下 */
	public boolean isDown;

	/**
	 * Activities created but not yet destroyed, and resumed but not yet paused; only the lifecycle
	 * callbacks below change them.
	 */
	private int createdCount, resumedCount;

	public static MyApplication getInstance() {
		return instance;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Set before anything else, so getInstance() returns this object to code reached later in
		// onCreate; it is null until onCreate runs.
		instance = this;

		DisplayMetrics dm = getResources().getDisplayMetrics();
		AppGlobal.SCREEN_WIDTH = dm.widthPixels;
		AppGlobal.SCREEN_HEIGHT = dm.heightPixels;

		// getExternalCacheDir() returns null when shared storage is unavailable, so the internal
		// cache dir is the fallback root for both folders.
		File cacheRoot = getExternalCacheDir() != null ? getExternalCacheDir() : getCacheDir();
		File cacheDir = new File(cacheRoot, "cache");
		File imageDir = new File(cacheRoot, "images");
		cacheDir.mkdirs();
		imageDir.mkdirs();
		AppGlobal.CACHE_DIR = cacheDir.getAbsolutePath();
		AppGlobal.IMAGE_TEMP_DIR = imageDir.getAbsolutePath();

		// The disk cache uses the same images folder that AppGlobal.IMAGE_TEMP_DIR points to, so
		// camera temp files and cached images share one folder.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(this)
				.diskCache(new UnlimitedDiskCache(imageDir)).build());

		// 列表页(ListBaseFragment)的请求头从"USER_IMEI"读设备标识
		PrefUtil.getInstance(this).addString("USER_IMEI", DeviceInfoUtil.getIMEI(this));

		// Registered before any activity is created, so both counters start at zero and stay in
		// step with real lifecycle events.
		registerActivityLifecycleCallbacks(new ActivityStateCallbacks());
		MiPushClient.registerPush(this, MIPUSH_APP_ID, MIPUSH_APP_KEY);

		// Login state is read once at startup; the service is started here only for a user who is
		// already logged in.
		AppGlobal.isLogin = LoginUtil.ifLogin(this);
		if (AppGlobal.isLogin) {
			ServiceManager.getInstance(this).startService();
		}
	}

	public void addActivity(Activity activity) {
		// The contains() check keeps an activity from being listed twice if addActivity is called
		// again for it.
		if (!activityList.contains(activity)) {
			activityList.add(activity);
		}
	}

	public void remove(Activity activity) {
		activityList.remove(activity);
	}

	/**
	 * 关闭队列里所有的activity
	 */
	public void exit() {
		// Loops over a copy, so a remove() call made while finishing cannot modify the list being
		// iterated; the list is then cleared in one step.
		for (Activity activity : new ArrayList<Activity>(activityList)) {
			activity.finish();
		}
		activityList.clear();
	}

	public void pushMessage(PushMessageVo vo) {
		MiMessageHandler.getInstance(this).pushMessage(vo);
	}

	/** 记录应用是否在运行(有活动页面)、是否在前台，推送处理时用 */
	private class ActivityStateCallbacks implements ActivityLifecycleCallbacks {

		@Override
		public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
			// Each flag is derived from its counter after the change. For example, with two pages
			// open, one destroy takes createdCount from 2 to 1 and isApplicationRunning stays
			// true; only the last destroy makes it false.
			AppGlobal.isApplicationRunning = ++createdCount > 0;
		}

		@Override
		public void onActivityResumed(Activity activity) {
			AppGlobal.isAppOnResume = ++resumedCount > 0;
		}

		@Override
		public void onActivityPaused(Activity activity) {
			// A resume then a pause of a single page gives 1 then 0, so isAppOnResume is false
			// only while no page is resumed.
			AppGlobal.isAppOnResume = --resumedCount > 0;
		}

		@Override
		public void onActivityDestroyed(Activity activity) {
			AppGlobal.isApplicationRunning = --createdCount > 0;
		}

		@Override
		public void onActivityStarted(Activity activity) {
		}

		@Override
		public void onActivityStopped(Activity activity) {
		}

		@Override
		public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		}
	}
}
