/*
 * Starts and stops NotificationService through the application context. getInstance builds a new
 * ServiceManager on every call, and each one holds only that context.
 */
package com.vallaria.beauty.xmpp;

import android.content.Context;
import android.content.Intent;

/**
 * 启动/停止聊天服务(NotificationService)
 */
public class ServiceManager {

	private Context context;

	private ServiceManager(Context context) {
		// The application context is kept so that holding this object does not keep a calling
		// activity alive.
		this.context = context.getApplicationContext();
	}

	public static ServiceManager getInstance(Context context) {
		return new ServiceManager(context);
	}

	public void startService() {
		context.startService(new Intent(context, NotificationService.class));
	}

	public void stopService() {
		context.stopService(new Intent(context, NotificationService.class));
	}
}
