package com.vallaria.beauty.base.mipush;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.Toast;

import com.garrilix.androidnetwork.util.StringUtil;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;
import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.base.jsonparser.InterfaceResultParser;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.PushMessageVo;

import java.util.List;

/**
 * Receives Mi push callbacks. Message content is parsed into a PushMessageVo and handed to the
 * application.
 */
public class MiMessageReceiver extends PushMessageReceiver {
	private String mRegId;
	private String mMessage;
	private String mTopic;
	private String mAlias;
	private String mStartTime;
	private String mEndTime;
	private long mResultCode = -1;
	private String mReason;
	private String mCommand;
	private boolean isShakeOpen = true;
	private boolean isSounding = true;
	private boolean isMes = true;
	private PrefUtil prefUtil;

	@Override
	public void onReceiveMessage(Context context, MiPushMessage message) {
		Log.v("mi push", "\r\nonReceiveMessage is called. " + message.toString());
		mMessage = message.getContent();
		Log.v("mi push", "\r\n\r\n content : " + mMessage);
		// Empty payloads are skipped. Parse failures are only printed, and a null result is
		// dropped.
		if (!StringUtil.isEmpty(mMessage)) {

			try {
				PushMessageVo vo = InterfaceResultParser.getPushMessageResultFromJson(mMessage);
				if (vo != null) {
					MyApplication.getInstance().pushMessage(vo);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}

	@Override
	public void onCommandResult(Context context, MiPushCommandMessage message) {
		String command = message.getCommand();
		List<String> arguments = message.getCommandArguments();
		// Commands carry at most two arguments, and a missing one reads as null. Only result code
		// 0 updates state.
		String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
		String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
		if (MiPushClient.COMMAND_REGISTER.equals(command)) {
			// The first argument is the registration id. The alias is the stored USER_ID, prefixed
			// with "test" in debug, so 42 gives "42" or "test42". With -1, meaning none stored, no
			// alias is set.
			if (message.getResultCode() == 0L) {
				mRegId = cmdArg1;
				int userType = PrefUtil.getInstance(context).getInt("USER_ID", -1);
				if (userType != -1) {
					if (!AppGlobal.isDebug) {
						MiPushClient.setAlias(context, userType + "", null);
					} else {
						MiPushClient.setAlias(context, "test" + userType, null);
					}

				}

				// topic正式线topic
				if (!AppGlobal.isDebug) {
					MiPushClient.subscribe(context, "beauty001", null);
				} else {
					MiPushClient.subscribe(context, "testbeauty002", null);
				}

				AppGlobal.isMiPushStart = true;
			}

		} else if (MiPushClient.COMMAND_SET_ALIAS.equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_UNSET_ALIAS.equals(command)) {
			if (message.getResultCode() == 0L) {
				mAlias = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_SUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_UNSUBSCRIBE_TOPIC.equals(command)) {
			if (message.getResultCode() == 0L) {
				mTopic = cmdArg1;
			}
		} else if (MiPushClient.COMMAND_SET_ACCEPT_TIME.equals(command)) {
			if (message.getResultCode() == 0L) {
				mStartTime = cmdArg1;
				mEndTime = cmdArg2;
			}
		}
	}

	/**
	 * Shows msg.obj as a long toast. obj must be a String for the cast to succeed.
	 */
	public static class YoYoMessageHandler extends Handler {
		private Context context;
		public YoYoMessageHandler(Context context) {
			this.context = context;
		}
		@Override
		public void handleMessage(Message msg) {
			String s = (String) msg.obj;

			Toast.makeText(context, s, Toast.LENGTH_LONG).show();
		}
	}
}
