/*
 * An Android service that creates an XmppManager in onCreate, asks it to connect on every start
 * command and disconnects it in onDestroy. getXmppManager() returns null before onCreate and after
 * onDestroy.
 */
package com.vallaria.beauty.xmpp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * 保持与聊天服务器的连接
 */
public class NotificationService extends Service {

	private static XmppManager xmppManager;

	public static XmppManager getXmppManager() {
		return xmppManager;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		xmppManager = new XmppManager(this);
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		xmppManager.connect();
		// START_STICKY asks the system to recreate the service if it is killed, which runs connect
		// again.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		xmppManager.disconnect();
		xmppManager = null;
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
}
