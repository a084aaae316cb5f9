// Stand-in for the Xiaomi MiPush SDK's MiPushClient (the SDK can't be had), written from MiMessageReceiver, LoginUtil,
// NoticeCofingActivity and MyApplication. There is no push server: each command answers at once, and a message handed to
// receiveMessage reaches the app, both as a broadcast to the app's own PushMessageReceiver (as the SDK delivers them).
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

public abstract class MiPushClient {

	public static final String COMMAND_REGISTER = "register";
	public static final String COMMAND_SET_ALIAS = "set-alias";
	public static final String COMMAND_UNSET_ALIAS = "unset-alias";
	public static final String COMMAND_SUBSCRIBE_TOPIC = "subscribe-topic";
	public static final String COMMAND_UNSUBSCRIBE_TOPIC = "unsubscibe-topic";
	public static final String COMMAND_SET_ACCEPT_TIME = "accept-time";

	/** The action the app's receiver is declared for in the manifest. */
	public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
	static final String EXTRA_COMMAND = "mipush_command";
	static final String EXTRA_ARGUMENTS = "mipush_arguments";
	static final String EXTRA_RESULT_CODE = "mipush_result_code";
	static final String EXTRA_CONTENT = "mipush_content";

	public static void registerPush(Context context, String appId, String appKey) {
		String regId = UUID.nameUUIDFromBytes((appId + appKey + context.getPackageName()).getBytes()).toString();
		sendCommand(context, COMMAND_REGISTER, regId);
	}

	public static void setAlias(Context context, String alias, String category) {
		sendCommand(context, COMMAND_SET_ALIAS, alias);
	}

	public static void unsetAlias(Context context, String alias, String category) {
		sendCommand(context, COMMAND_UNSET_ALIAS, alias);
	}

	public static void subscribe(Context context, String topic, String category) {
		sendCommand(context, COMMAND_SUBSCRIBE_TOPIC, topic);
	}

	/** Notifications are shown by the app's own MiMessageHandler here, so the SDK's notification style has nothing to apply to. */
	public static void setLocalNotificationType(Context context, int notifyType) {
	}

	/** The push server's side: hands a pass-through message (its content, JSON) to the app. */
	public static void receiveMessage(Context context, String content) {
		context.sendBroadcast(appIntent(context).putExtra(EXTRA_CONTENT, content));
	}

	private static void sendCommand(Context context, String command, String... arguments) {
		context.sendBroadcast(appIntent(context).putExtra(EXTRA_COMMAND, command)
				.putStringArrayListExtra(EXTRA_ARGUMENTS, new ArrayList<String>(Arrays.asList(arguments)))
				.putExtra(EXTRA_RESULT_CODE, 0L));
	}

	private static Intent appIntent(Context context) {
		return new Intent(ACTION_RECEIVE_MESSAGE).setPackage(context.getPackageName());
	}
}
