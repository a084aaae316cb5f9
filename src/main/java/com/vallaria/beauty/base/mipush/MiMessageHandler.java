package com.vallaria.beauty.base.mipush;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.PowerManager;
import android.os.Vibrator;
import android.text.TextUtils;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.WelcomeActivity;
import com.vallaria.beauty.activity.circle.TopicDetailActivity;
import com.vallaria.beauty.activity.magazine.MagazineDetailFromPushActivity;
import com.vallaria.beauty.activity.mainpage.MessageActivity;
import com.vallaria.beauty.activity.mycenter.MyNoticeViewpageAcitivity;
import com.vallaria.beauty.activity.welfare.WelfareDetailActivity;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.PushMessageVo;

/**
 * Turns a parsed push message into navigation. When the app is running it opens the matching
 * screen. Otherwise it starts the welcome screen and leaves the target in AppGlobal.
 */
public class MiMessageHandler {
	private Context context;
	private NotificationManager mNotificationManager;
	private PrefUtil prefUtil;
	private PowerManager.WakeLock mWakelock;
	private MediaPlayer mp;
	private long[] patterns;
	private Vibrator vibrator;
	private boolean isShakeOpen;
	private boolean isSounding;

	private boolean isMes;
	private boolean chatShakeIsOpen;

	private Handler handler = new Handler();
	private static MiMessageHandler yoYoMessageEventHandle;

	public MiMessageHandler(Context cxt) {
		this.context = cxt;
		prefUtil = PrefUtil.getInstance(context);

		// Pattern values are in ms and alternate off and on, starting with off: wait 200, vibrate
		// 50, wait 100, vibrate 200.
		patterns = new long[] { 200, 50, 100, 200 };
		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
	}

	/**
	 * Lazily created singleton. The context passed on the first call is kept for all later calls.
	 */
	public static MiMessageHandler getInstance(Context cxt) {
		if (yoYoMessageEventHandle == null) {
			yoYoMessageEventHandle = new MiMessageHandler(cxt);
		}

		return yoYoMessageEventHandle;
	}

	public void pushMessage(PushMessageVo vo) {
		System.out.println("进入推送");
		// Settings are reread on every push. The two shake flags read the same key but default
		// differently when it is unset: false for isShakeOpen, true for chatShakeIsOpen.
		isShakeOpen = false;
		if (prefUtil != null) {
			isShakeOpen = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_SHAKING", false);
			isSounding = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_SOUNDING", false);
			isMes = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_MESSAGE", false);
			chatShakeIsOpen = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_SHAKING", true);
		}
		int type = vo.getType();
		vo.getFriend();
		System.out.println(type + ".........................." + vo.getUrl());
		// Types 9, 10 and 11 do not touch the general unread count. Every other type raises it by
		// one.
		if (type != 9 && type != 10 && type != 11) {

			int unReadMessage = prefUtil.getInt("CHAT_UNDEAD_COUNTS", 0);
			prefUtil.addInt("CHAT_UNDEAD_COUNTS", ++unReadMessage);
		}

		// A type 11 push goes to the doctor counter when AppGlobal.formId is set and equals
		// AppGlobal.doctorId. Otherwise it goes to the red-indicator counter.
		if (type == 11) {
			if (!TextUtils.isEmpty(AppGlobal.formId) && AppGlobal.doctorId.equals(AppGlobal.formId)) {
				int unReadMessageIndicator = prefUtil.getInt("chat_doctor_unread_count", 0);
				prefUtil.addInt("chat_doctor_unread_count", ++unReadMessageIndicator);
			} else {
				int unReadMessageIndicator = prefUtil.getInt("chat_show_red_indicator", 0);
				prefUtil.addInt("chat_show_red_indicator", ++unReadMessageIndicator);
			}
		}
		System.out.println("....................." + AppGlobal.isApplicationRunning);
		if (AppGlobal.isApplicationRunning) {
			Intent intent = null;
			// Types 1–3 and 5–7 open the topic page and 4 the notice page. 9 opens the magazine or
			// topic page, 10 welfare detail with url and aid, and 11 the message page. Type 8
			// starts the welcome screen right away, before the launch below.
			switch (type) {
			case 1:
				intent = getTopicDetailPageIntent(vo);
				break;
			case 2:
				intent = getTopicDetailPageIntent(vo);
				break;
			case 3:
				intent = getTopicDetailPageIntent(vo);
				break;
			case 4:
				intent = getNoticePageIntent();
				break;
			case 5:
				intent = getTopicDetailPageIntent(vo);
				break;
			case 6:
				intent = getTopicDetailPageIntent(vo);
				break;
			case 7:
				intent = getTopicDetailPageIntent(vo);
				break;
			case 8:
				intent = new Intent(context, WelcomeActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				context.startActivity(intent);
				break;
			case 9:
				// 跳转到杂志界面
				if (vo.getCid() == 0) {
					intent = new Intent(context, MagazineDetailFromPushActivity.class);
					// 杂志id
					int magId = vo.getMid();
					intent.putExtra("jid", magId);
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				} else {
					intent = getTopicDetailPageIntent(vo);
				}
				break;
			case 10:
				// 打开福利页面详情
				intent = new Intent(context, WelfareDetailActivity.class);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				intent.putExtra("url", vo.getUrl());
				intent.putExtra("aid", vo.getAid());
				break;
			case 11:
				prefUtil.getBoolean("is_at_chat", false);
				prefUtil.getBoolean("is_at_app", true);

				// 跳转到消息页面
				intent = new Intent(context, MessageActivity.class);
				intent.putExtra("isFromNotice", true);
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				sendBroadCastForUpdateMsg();
				break;
			}
			// Not in the foreground, the chosen screen is always started. In the foreground only
			// type 9 is started, so other types just update counters and broadcast.
			if (!AppGlobal.isAppOnResume) {
				context.startActivity(intent);
			}
			if (AppGlobal.isAppOnResume) {
				if (type == 9) {
					context.startActivity(intent);
				}

			}
			// With the app running, the update broadcast goes out here and again at the end of the
			// method. Type 11 sends it a third time.
			sendBroadCastForUpdateMsg();
		} else {
			System.out.println("应用外的推送");
			Intent intent = new Intent(context, WelcomeActivity.class);
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.toUri(Intent.URI_INTENT_SCHEME);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			intent.putExtra("isFromNotice", true);
			// messageType is 1 for types 1–3 and 5–7, with the message kept in AppGlobal.vo. It is
			// 2 for types 4 and 11 and 3 for type 9, which also keeps vo. Types 8 and 10 set
			// nothing.
			switch (type) {
			case 1:
				AppGlobal.messageType = 1;
				AppGlobal.vo = vo;
				break;
			case 2:
				AppGlobal.messageType = 1;
				AppGlobal.vo = vo;
				break;
			case 3:
				AppGlobal.messageType = 1;
				AppGlobal.vo = vo;
				break;
			case 4:
				AppGlobal.messageType = 2;
				break;
			case 5:
				AppGlobal.messageType = 1;
				AppGlobal.vo = vo;
				break;
			case 6:
				AppGlobal.messageType = 1;
				AppGlobal.vo = vo;
				break;
			case 7:
				System.out.println("进入type7.。。。。应用外");
				AppGlobal.messageType = 1;
				AppGlobal.vo = vo;
				break;
			case 9:
				// 杂志更新
				AppGlobal.messageType = 3;
				AppGlobal.vo = vo;
				System.out.println("进入type9.。。。。应用外");
				break;
			case 11:
				// 聊天消息
				AppGlobal.messageType = 2;
				break;
			}
			context.startActivity(intent);
		}

		sendBroadCastForUpdateMsg();
	}

	/**
	 * Every notification uses AppGlobal.notificationId, so each new one replaces the previous. The
	 * manager is looked up once and reused.
	 */
	private void genrateIntent(Intent intent, PushMessageVo vo) {
		PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
		Notification notification = generateNotification(vo);
		notification.setLatestEventInfo(context, context.getString(R.string.app_name), vo.getMessage(),
				PendingIntent.getActivity(context, 1, intent, PendingIntent.FLAG_UPDATE_CURRENT));

		if (mNotificationManager == null) {
			mNotificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);

		}
		mNotificationManager.notify(AppGlobal.notificationId, notification);
	}

	private Notification generateNotification(PushMessageVo vo) {

		boolean isChat = prefUtil.getBoolean("is_at_chat", false);
		boolean isAtApp = prefUtil.getBoolean("is_at_app", true);

		// This vibrates the device right away, separately from the notification's own defaults.
		if (chatShakeIsOpen) {
			vibrator.vibrate(patterns, -1);
		} else {

			vibrator.cancel();
		}

		String tickerText = context.getString(R.string.app_name);
		Notification notifi = new Notification();
		// Icon and ticker are set only when neither is_at_chat nor is_at_app is true. The ticker
		// ends up holding the message text.
		if (!isChat && !isAtApp) {
			notifi.tickerText = tickerText;
			notifi.tickerText = vo.getMessage();
			notifi.icon = R.drawable.app_icon;
		}

		if (isShakeOpen) {
			// 如果为ture，则设置为开启
			notifi.defaults = Notification.DEFAULT_VIBRATE; // 允许震动
		}

		if (!isSounding) {
			// 如果为fasle，则设置关闭
			notifi.sound = null;
		} else {
			// Plain assignment means that with sound on, defaults holds only DEFAULT_SOUND,
			// replacing the vibrate default set above.
			notifi.defaults = Notification.DEFAULT_SOUND;// 允许使用默认声音提醒
		}
		// Green LED, 300 ms on and 1000 ms off. Auto-cancel removes the notification when it is
		// tapped.
		notifi.ledARGB = 0xFF00FF00;
		notifi.ledOnMS = 300;
		notifi.ledOffMS = 1000;
		notifi.flags = Notification.FLAG_SHOW_LIGHTS | Notification.FLAG_AUTO_CANCEL;
		notifi.when = System.currentTimeMillis();// 立即发生此通知

		return notifi;
	}

	/**
	 * Broadcast with action UPDATE_MESSAGE_ACTION and no extras.
	 */
	private void sendBroadCastForUpdateMsg() {
		Intent serviceIntent = new Intent();
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		context.sendBroadcast(serviceIntent);
	}

	/**
	 * 获取跳转到通知页面的intent
	 */
	private Intent getNoticePageIntent() {
		Intent intent = new Intent(context, MyNoticeViewpageAcitivity.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}

	/**
	 * 获取跳转到帖子详情页面的intent
	 */
	private Intent getTopicDetailPageIntent(PushMessageVo vo) {
		Intent intent = new Intent(context, TopicDetailActivity.class);
		intent.putExtra("cid", vo.getCid());
		// For type 9 the magazine id mid is sent under the tid key.
		if (vo.getType() == 9) {
			intent.putExtra("tid", vo.getMid()); // 相当于杂志id
		} else {
			intent.putExtra("tid", vo.getTid());
		}

		intent.putExtra("circleName", vo.getCname());
		intent.putExtra("if_notifation", true);
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		return intent;
	}
}
