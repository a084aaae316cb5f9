// Stand-in for the Xiaomi MiPush SDK's PushMessageReceiver, written from MiMessageReceiver: it turns the broadcasts that the
// MiPushClient stand-in sends into the two callbacks the app overrides.
package com.xiaomi.mipush.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public abstract class PushMessageReceiver extends BroadcastReceiver {

	@Override
	public final void onReceive(Context context, Intent intent) {
		String command = intent.getStringExtra(MiPushClient.EXTRA_COMMAND);
		if (command != null) {
			onCommandResult(context, new MiPushCommandMessage(command,
					intent.getStringArrayListExtra(MiPushClient.EXTRA_ARGUMENTS),
					intent.getLongExtra(MiPushClient.EXTRA_RESULT_CODE, 0L)));
		} else if (intent.hasExtra(MiPushClient.EXTRA_CONTENT)) {
			onReceiveMessage(context, new MiPushMessage(intent.getStringExtra(MiPushClient.EXTRA_CONTENT)));
		}
	}

	public void onReceiveMessage(Context context, MiPushMessage message) {
	}

	public void onCommandResult(Context context, MiPushCommandMessage message) {
	}
}
