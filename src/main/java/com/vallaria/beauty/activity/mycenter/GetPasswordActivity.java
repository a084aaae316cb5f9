/*
 * Lets a user reset a forgotten password on one screen by entering a phone number, requesting an
 * SMS code, then submitting the code with a new password. getRegisterCode checks the number, greys
 * out the code button and sends the request. On success it starts a WaitResendThread that counts
 * down 60 seconds. On failure it re-enables the button at once. All button changes go through
 * setSendSmsBtnState, which posts them to the handler so the background countdown never touches
 * views itself. submitPhoneNum checks phone, code and password in turn and sends the change
 * request, closing the screen when it succeeds.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.LoginBaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;

/**
 * 获取密码处理界面
 */
public class GetPasswordActivity extends LoginBaseActivity {

	private TextView submitBtn;
	/**
	 * Input values read from the fields at the moment of a tap; both getRegisterCode and
	 * submitPhoneNum overwrite phoneNum.
	 */
	String phoneNum;
	String registerCode;
	String passwd;
	private TextView registerCodeBtn;
	private EditText phoneNumEdit, phone_pwd_edit;
	private EditText registerCodeEdit;
	/**
	 * The countdown only starts, and only keeps running, while this is true.
	 */
	private boolean ifShowing = true;
	/**
	 * Matched in onActivityResult together with
	 * GetPasswordActivity2.RESULT_CODE_CHANGE_PASSWORD_SUCCESS.
	 */
	private final int REQUEST_CODE_FOR_NEXT_STEP = 21;// 获取密码的下一步

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initContentView();
	}

	/**
	 * 创建获取密码的页面
	 */
	private void initContentView() {
		// Inflated without a parent; the layout params are supplied when the view is added to
		// containerView below.
		View contentView = inflater.inflate(R.layout.activity_get_password,
				null);
		// The inherited top-right text view is reused as this screen's submit control, labelled
		// "确定".
		topRightText = (TextView) contentView.findViewById(R.id.top_right_btn);
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setText("确定");
		phoneNumEdit = (EditText) contentView.findViewById(R.id.phone_num_edit);
		phone_pwd_edit = (EditText) contentView
				.findViewById(R.id.phone_pwd_edit);
		registerCodeEdit = (EditText) contentView
				.findViewById(R.id.get_passwd_code_edit);
		registerCodeBtn = (TextView) contentView
				.findViewById(R.id.get_passwd_code_btn);

		registerCodeBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				getRegisterCode();
			}
		});
		topRightText.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				submitPhoneNum();
			}
		});
		// Clears whatever containerView held before, so only this page's layout is shown.
		containerView.removeAllViews();
		containerView.addView(contentView, new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * 提交手机号码去设置新密码
	 */
	private void submitPhoneNum() {
		// Checks run in order: phone, then code, then password. The first failure shows a toast
		// and stops, so no request is sent.
		phoneNum = phoneNumEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)
				|| !DeviceInfoUtil.isMobile(phoneNum)) {
			Toast.makeText(context,
					R.string.please_input_phone_num_right,
					Toast.LENGTH_SHORT).show();
		} else {
			registerCode = registerCodeEdit.getText().toString();
			if (TextUtils.isEmpty(registerCode)) {
				Toast.makeText(
						context,
						getString(R.string.have_no_register_code),
						Toast.LENGTH_SHORT).show();
				// Returns here because the else-branch would otherwise go on to the password
				// checks.
				return;
			}
			// Not trimmed, so spaces count toward the length check below.
			passwd = phone_pwd_edit.getText().toString();
			if (TextUtils.isEmpty(passwd)) {
				Toast.makeText(context,
						getString(R.string.please_input_key_no_empty),
						Toast.LENGTH_SHORT).show();
			}else if (passwd.length() < 6) {
				Toast.makeText(context,
						getString(R.string.please_input_key_too_short),
						Toast.LENGTH_SHORT).show();
			} else {
				// Only success is overridden here, so failure reporting is left to
				// CommonRequestWrapDelegateAbstractImpl.
				LoginUtil.changePasswordRequest(context, phoneNum,
						registerCode, passwd,
						new CommonRequestWrapDelegateAbstractImpl() {

							@Override
							public void requestSuccess(CommonResultBody resultBody) {
								Toast.makeText(context,
										R.string.passwd_change_success,
										Toast.LENGTH_SHORT).show();
								finish();
							}
						});
			}
		}
	}

	/**
	 * 根据手机号码请求获取注册验证码
	 */
	private void getRegisterCode() {
		phoneNum = phoneNumEdit.getText().toString();
		if (TextUtils.isEmpty(phoneNum)
				|| !DeviceInfoUtil.isMobile(phoneNum)) {
			Toast.makeText(context,
					R.string.please_input_phone_num_right,
					Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(context,
					R.string.activity_get_mobile_for_register_tip,
					Toast.LENGTH_LONG).show();
			// The button is disabled before the request goes out, so repeated taps cannot send
			// another request while one is pending.
			registerCodeBtn
					.setBackgroundResource(R.drawable.register_code_btn_bg_sending);
			registerCodeBtn
					.setTextColor(getResources()
							.getColor(
									R.color.register_code_btn_text_color_sending));
			registerCodeBtn.setText("等待请求");
			registerCodeBtn.setEnabled(false);
			LoginUtil.getPasswordRequest(context, phoneNum,
					new CommonRequestWrapDelegateAbstractImpl() {

						@Override
						public void requestSuccess(CommonResultBody resultBody) {
							// A new thread is started for each successful request, and each counts
							// down from its own 60.
							if (ifShowing) {
								new WaitResendThread().start();
							}
							Toast.makeText(context,
									R.string.get_register_code_success,
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void requestServerFailure() {
							super.requestServerFailure();
							// Every failure callback calls super first, then re-enables the button
							// as "重新发送"; the 0 is ignored when enabled is true.
							setSendSmsBtnState(true, 0);
						}

						@Override
						public void requestServerResponseResultFailure(
								Context cxt, String errorMsg) {
							super.requestServerResponseResultFailure(cxt,
									errorMsg);
							setSendSmsBtnState(true, 0);
						}

						@Override
						public void requestNetWorkError(Context cxt) {
							super.requestNetWorkError(cxt);
							setSendSmsBtnState(true, 0);
						}
					});
		}
	}

	/**
	 * 等待重新发送的线程
	 */
	class WaitResendThread extends Thread {
		private int waitResendTime = 60;

		@Override
		public void run() {
			if (registerCodeBtn != null) {
				// Each pass shows the remaining seconds, sleeps one second and then decrements.
				// With 60 the button reads "(60) 重新发送" down to "(1) 重新发送", then the loop ends at 0
				// and the line after it re-enables the button. If a sleep is interrupted, the
				// count is not decremented on that pass.
				while (waitResendTime > 0 && ifShowing) {
					try {
						if (waitResendTime > 0) {
							setSendSmsBtnState(false, waitResendTime);
						}
						sleep(1000);
						--waitResendTime;
					} catch (InterruptedException e) {
						e.printStackTrace();
						setSendSmsBtnState(true, waitResendTime);
					}
				}
				setSendSmsBtnState(true, waitResendTime);
			}
		}
	}

	/**
	 * 设置发送的验证码按钮状态
	 * 
	 * @param ifEnabled
	 *            是否可以点击
	 * @param waitResendTime
	 *            等待重新发送的时间
	 */
	private void setSendSmsBtnState(final boolean ifEnabled,
			final int waitResendTime) {
		// Views change only inside the posted Runnable, so calls made from WaitResendThread reach
		// the button through the handler.
		handler.post(new Runnable() {

			@Override
			public void run() {
				registerCodeBtn.setEnabled(ifEnabled);
				if (ifEnabled) {
					registerCodeBtn
							.setBackgroundResource(R.drawable.register_code_btn_bg_default);
					registerCodeBtn.setTextColor(getResources().getColor(
							R.color.register_code_btn_text_color_default));
					registerCodeBtn.setText("重新发送");
				} else {
					registerCodeBtn
							.setBackgroundResource(R.drawable.register_code_btn_bg_sending);
					registerCodeBtn.setTextColor(getResources().getColor(
							R.color.register_code_btn_text_color_sending));
					// For example, waitResendTime 42 gives "(42) 重新发送".
					registerCodeBtn.setText("(" + waitResendTime + ") "
							+ "重新发送");
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The screen closes only when the request code is 21 and the result code is 199. Any other
		// result goes to the base class.
		if (requestCode == REQUEST_CODE_FOR_NEXT_STEP
				&& resultCode == GetPasswordActivity2.RESULT_CODE_CHANGE_PASSWORD_SUCCESS) {
			finish();
		} else {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	@Override
	public String getUMPageName() {
		return "获取密码界面1";
	}
}
