/*
 * Screen for chat notification settings: vibration, sound and message-prompt switches plus a
 * do-not-disturb hour range. onCreate loads the values from PrefUtil, then asks the server through
 * NoticeTimeUtil.queryNotifySet; a successful reply overwrites the fields and prefs and rebuilds
 * the view. Switches and the hour dialog write prefs at once, while the server only gets the
 * values when exit() runs from the back button or back key, and the screen finishes after the save
 * succeeds or fails. onDestroy reads the prefs back to pick MiPush local notification types.
 */
package com.vallaria.beauty.activity.mycenter;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.xiaomi.mipush.sdk.MiPushClient;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.NoticeTimeUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.MsgNotificationSetVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.MsgNotificationSetBody;
import com.vallaria.beauty.widget.MySlipSwitch;
import com.vallaria.beauty.widget.wheel.WheelView;
import com.vallaria.beauty.widget.wheel.adapter.NotifyTimeWheelAdapter;

public class NoticeCofingActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * These three flags mirror the CHAT_NO_NOTIFICATION_IF_* prefs and are sent to the server as
	 * "1" or "0" by exit().
	 */
	private boolean ifShaking = true;  //是否开启手机震动
	private boolean ifSounding = true;  //是否开启手机响铃
	private boolean ifMessageing = true;  //是否开启消息提示

	private TextView noMsgTime;
	private RelativeLayout noticeTimeConfigBtn;

	private WheelView beginTimeWheel;
	private WheelView endTimeWheel;

	private AlertDialog noMsgNotifydialog;

	private MySlipSwitch ifShakingSwitch;
	private MySlipSwitch ifSoundingSwitch;
	private MySlipSwitch ifMessageSwitch;

	private PrefUtil prefUtil;
	
	/**
	 * Set and read only in onDestroy, from prefs rather than from the flags above.
	 */
	private boolean isShakeOpen;
	private boolean isSounding;
	private boolean isMes;
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		title.setText("通知");
		prefUtil = PrefUtil.getInstance(this);
		backBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
                exit();
			}
		});
		// With no stored value the range defaults to 24 through 8; hours are kept as 1 to 24 to
		// match the wheel mapping in initAgeChooseView.
		noMsgBeginTime = prefUtil.getInt("CHAT_NO_NOTIFICATION_BEGIN_TIME",
				24);
		noMsgEndTime = prefUtil.getInt("CHAT_NO_NOTIFICATION_END_TIME", 8);

		ifShaking = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_SHAKING",
				true);
		ifSounding = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_SOUNDING",
				true);
		ifMessageing = prefUtil.getBoolean("CHAT_NO_NOTIFICATION_IF_MESSAGE",
				true);
		// The view is built at once from local values; when the query succeeds, its callback calls
		// initContentView again with the server's values.
		queryNotifySet();
		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(
				R.layout.activity_config_notice, null);
		noMsgTime = (TextView) contentView.findViewById(R.id.no_notice_time);
		ifShakingSwitch = (MySlipSwitch) contentView
				.findViewById(R.id.if_shaking);
		ifShakingSwitch.setImageResource(R.drawable.settings_handle_bg_open,
				R.drawable.settings_handle_bg, R.drawable.settings_handle);
		noticeTimeConfigBtn = (RelativeLayout) contentView
				.findViewById(R.id.notice_time_config);
		noticeTimeConfigBtn.setOnClickListener(this);
		// For example, begin 24 and end 8 give the label "24:00-8:00".
		noMsgTime.setText(noMsgBeginTime + ":00" + "-"
				+ noMsgEndTime + ":00");
		ifShakingSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				// Each switch saves its state to prefs immediately, so onDestroy sees it even if
				// the server save in exit() fails.
				if (isSwitchOn) {
					ifShaking = true;
					prefUtil.addBoolean(
							"CHAT_NO_NOTIFICATION_IF_SHAKING", ifShaking);
				} else {
					ifShaking = false;
					prefUtil.addBoolean(
							"CHAT_NO_NOTIFICATION_IF_SHAKING", ifShaking);
				}
			}
		});

		// 是否开启手机响铃按钮设置相关
		ifSoundingSwitch = (MySlipSwitch) contentView
				.findViewById(R.id.if_sounding);
		ifSoundingSwitch.setImageResource(R.drawable.settings_handle_bg_open,
				R.drawable.settings_handle_bg, R.drawable.settings_handle);
		ifSoundingSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					ifSounding = true;
					prefUtil.addBoolean(
							"CHAT_NO_NOTIFICATION_IF_SOUNDING", ifSounding);
				} else {
					ifSounding = false;
					prefUtil.addBoolean(
							"CHAT_NO_NOTIFICATION_IF_SOUNDING", ifSounding);
				}
			}
		});
		// 是否开启消息提示按钮设置相关
		ifMessageSwitch = (MySlipSwitch) contentView
				.findViewById(R.id.if_Messageing);
		ifMessageSwitch.setImageResource(R.drawable.settings_handle_bg_open,
				R.drawable.settings_handle_bg, R.drawable.settings_handle);
		ifMessageSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					ifMessageing = true;
					prefUtil.addBoolean(
							"CHAT_NO_NOTIFICATION_IF_MESSAGE", ifMessageing);
				} else {
					ifMessageing = false;
					prefUtil.addBoolean(
							"CHAT_NO_NOTIFICATION_IF_MESSAGE", ifMessageing);
				}
			}
		});
		// Switch states come from the fields, which hold pref values on first build and server
		// values after a successful query.
		ifShakingSwitch.setSwitchState(ifShaking);
		ifMessageSwitch.setSwitchState(ifMessageing);
		ifSoundingSwitch.setSwitchState(ifSounding);
		// Clearing first lets a second call from queryNotifySet replace the content instead of
		// adding a duplicate layout.
		containerView.removeAllViews();
		containerView.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	
	/**
	 * Hour of day in 1 to 24; the wheels show it at index hour - 1.
	 */
	private int noMsgBeginTime;

	private int noMsgEndTime;

	/**
	 * The dialog is kept in a field so the confirm and cancel buttons inside it can close it.
	 */
	private void alertNoMsgNotityDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		LinearLayout ageChooseDialogView = (LinearLayout) inflater.inflate(
				R.layout.activity_config_notice_time_choose_dialog_layout,
				null);
		initAgeChooseView(ageChooseDialogView);
		builder.setView(ageChooseDialogView);
		noMsgNotifydialog = builder.show();

	}

	@SuppressWarnings("deprecation")
	private void initAgeChooseView(LinearLayout ageChooseDialogView) {
		beginTimeWheel = (WheelView) ageChooseDialogView
				.findViewById(R.id.min_age);
		// Both wheels use the same 1 to 24 adapter, so index plus one is the hour: a stored end
		// hour of 8 selects index 7, and picking index 22 saves 23.
		beginTimeWheel.setViewAdapter(new NotifyTimeWheelAdapter(this, 1, 24));
		endTimeWheel = (WheelView) ageChooseDialogView
				.findViewById(R.id.max_age);
		endTimeWheel.setViewAdapter(new NotifyTimeWheelAdapter(this, 1, 24));
		beginTimeWheel.setCurrentItem(noMsgBeginTime - 1);
		endTimeWheel.setCurrentItem(noMsgEndTime - 1);
		Button confirmBtn = (Button) ageChooseDialogView
				.findViewById(R.id.confirm_btn);
		confirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// No check compares begin with end, so a range such as 24 to 8 that crosses
				// midnight is stored as chosen.
				noMsgBeginTime = beginTimeWheel.getCurrentItem() + 1;
				noMsgEndTime = endTimeWheel.getCurrentItem() + 1;
				noMsgTime.setText(noMsgBeginTime + ":00" + "-"
						+ noMsgEndTime + ":00");
				// Prefs are updated here; the server only learns the new range in exit().
				prefUtil.addInt("CHAT_NO_NOTIFICATION_BEGIN_TIME",
						noMsgBeginTime);
				prefUtil.addInt("CHAT_NO_NOTIFICATION_END_TIME", noMsgEndTime);

				noMsgNotifydialog.cancel();

			}
		});
		Button cancelBtn = (Button) ageChooseDialogView
				.findViewById(R.id.cancel_btn);
		cancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Cancel leaves the fields untouched, so the label is redrawn from the values that
				// were already saved.
				noMsgTime.setText(noMsgBeginTime + ":00" + "-"
						+ noMsgEndTime + ":00");
				noMsgNotifydialog.cancel();
			}
		});

	}

	@Override
	public void onClick(View v) {
		// Only the time row registers this listener, so any other id is ignored.
		switch (v.getId()) {

		case R.id.notice_time_config:
			alertNoMsgNotityDialog();
			break;
		
		default:
			break;
		}

	}

	private void queryNotifySet() {
		NoticeTimeUtil.queryNotifySet(context,
				new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						// The cast assumes the query delivers a MsgNotificationSetBody; a null
						// body skips the update and leaves the local values.
						MsgNotificationSetBody body = (MsgNotificationSetBody) resultBody;
						MsgNotificationSetVo mnsv = body.getBody();
						if (mnsv != null) {
							String msgShakeOpen = mnsv.getShake();
							String msgBTime = mnsv.getBtime();
							String msgETime = mnsv.getEtime();
							String message = mnsv.getMessage();
							String sound = mnsv.getSound();

							// Any value other than "1", including null, turns the option off.
							if ("1".equals(msgShakeOpen)) { // 如果震动选项开启
								ifShaking = true;

							} else {
								ifShaking = false;

							}

							if ("1".equals(message)) { // 如果消息选项开启
								ifMessageing = true;

							} else {
								ifMessageing = false;

							}

							if ("1".equals(sound)) { // 如果响铃选项开启
								ifSounding = true;
								
							} else {
								ifSounding = false;
								
							}
							// A null or non-numeric hour throws and is swallowed, so the previous
							// value is kept; numbers are not range-checked.
							try {
								noMsgBeginTime = Integer.parseInt(msgBTime);
							} catch (Exception e) {
							}
							try {
								noMsgEndTime = Integer.parseInt(msgETime);
							} catch (Exception e) {
							}

							// The server values replace all five prefs before the view is rebuilt
							// from the updated fields.
							prefUtil.addInt("CHAT_NO_NOTIFICATION_BEGIN_TIME",
									noMsgBeginTime);
							prefUtil.addInt("CHAT_NO_NOTIFICATION_END_TIME",
									noMsgEndTime);
							prefUtil.addBoolean(
									"CHAT_NO_NOTIFICATION_IF_SHAKING",
									ifShaking);
							prefUtil.addBoolean(
									"CHAT_NO_NOTIFICATION_IF_MESSAGE",
									ifMessageing);
							prefUtil.addBoolean(
									"CHAT_NO_NOTIFICATION_IF_SOUNDING",
									ifSounding);

							initContentView();

						}
					}
				});
	}

	private void exit() {
		// Encodes each flag as "1" or "0", the same form queryNotifySet decodes.
		String shaking = "0";
		if (ifShaking) {
			shaking = "1";
		}

		String sound = "0";
		if (ifSounding) {
			sound = "1";
		}

		String message = "0";
		if (ifMessageing) {
			message = "1";
		}
		// finish() is deferred to the callbacks, so the screen stays open until the save request
		// answers.
		NoticeTimeUtil.saveNoticeTime(context, message,
				shaking, sound, noMsgBeginTime, noMsgEndTime,
				new CommonRequestWrapDelegateAbstractImpl() {
					@Override
					public void requestSuccess(CommonResultBody resultBody) {
						finish();
					}

					@Override
					public void requestServerFailure() {
						saveFailed();
					}

					@Override
					public void requestServerResponseResultFailure(Context cxt,
							String errorMsg) {
						saveFailed();
					}

					@Override
					public void requestNetWorkError(Context cxt) {
						saveFailed();
					}

					// Every failure path shows a toast and still closes the screen; the local
					// prefs keep the user's changes.
					private void saveFailed() {
						Toast.makeText(context, "免打扰时间提交失败", Toast.LENGTH_SHORT)
								.show();
						finish();
					}
				});
	}

	@Override
	public String getUMPageName() {
		return "通知设置";
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = false;
		// Back is routed through exit() so the settings are submitted before the activity
		// finishes; other keys fall through to the default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			handled = true;
			exit();
		}
		if (!handled) {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Values are read from prefs, which the switches and the server query both write, with the
		// same true defaults as onCreate.
		isShakeOpen = prefUtil.getBoolean(
				"CHAT_NO_NOTIFICATION_IF_SHAKING",
				true);
		isSounding = prefUtil.getBoolean(
				"CHAT_NO_NOTIFICATION_IF_SOUNDING", true);
		 isMes = prefUtil.getBoolean(
				"CHAT_NO_NOTIFICATION_IF_MESSAGE", true);
		// Calls run in sequence: vibration and sound on gives 6, 5, then -1; vibration on and
		// sound off gives 6 only; vibration off and sound on gives 4 then 5; both off gives 4
		// twice.
		if(isShakeOpen){
			MiPushClient.setLocalNotificationType(this, 6);	
		}else{
			MiPushClient.setLocalNotificationType(this, 4);	
		}
		
		if(isSounding){
			MiPushClient.setLocalNotificationType(this, 5);	
		}else if(!isShakeOpen){
			MiPushClient.setLocalNotificationType(this, 4);	
		}

		if(isSounding&&isShakeOpen ){
			MiPushClient.setLocalNotificationType(this, -1);	
		}
		
		// With message prompts off, a final call with 0 follows whatever was set above.
		if(!isMes){
			MiPushClient.setLocalNotificationType(this, 0);	
		}
		
	}

}
