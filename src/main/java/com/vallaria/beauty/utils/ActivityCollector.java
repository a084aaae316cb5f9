/*
 * Keeps two static lists of open activities, one for the sign-up/login flow and one for the
 * skin-test flow. Screens add themselves and remove themselves as they open and close. A finish
 * call closes every screen still listed and empties that list.
 */
package com.vallaria.beauty.utils;

import android.app.Activity;

import java.util.ArrayList;
import java.util.List;

/**
 * 注册/登录流程的activity队列，以及肤质测试(Q)页面的队列，流程走完时一起关闭
 */
public class ActivityCollector {

	private static List<Activity> activities = new ArrayList<Activity>();
	private static List<Activity> qActivities = new ArrayList<Activity>();

	public static void addActivity(Activity activity) {
		// Duplicates are allowed. remove drops only the first match, so an activity added twice
		// stays listed once.
		activities.add(activity);
	}

	public static void removeActivity(Activity activity) {
		activities.remove(activity);
	}

	public static void finishAll() {
		finish(activities);
	}

	public static void addQActivity(Activity activity) {
		qActivities.add(activity);
	}

	public static void removeQActivity(Activity activity) {
		qActivities.remove(activity);
	}

	public static void finishAllQactivitie() {
		finish(qActivities);
	}

	private static void finish(List<Activity> list) {
		// Iterating over a copy lets the list change during the loop, for example through
		// removeActivity, without a ConcurrentModificationException. Activities already finishing
		// are skipped.
		for (Activity activity : new ArrayList<Activity>(list)) {
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}
		list.clear();
	}
}
