/*
 * Second step of a password reset. It takes the phone number and SMS code from the intent extras
 * "phoneNum" and "registerCode", asks for the new password twice, and sends a change request. On
 * success it sets result 199 and finishes, which GetPasswordActivity.onActivityResult treats as a
 * signal to close as well. The view is built before the extras are read, so a missing extra closes
 * a screen that is already built.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;

/**
 * 获取密码处理界面
 */
public class GetPasswordActivity2 extends BaseActivity {
	
	/**
	 * Result reported to the caller after a successful change. GetPasswordActivity compares
	 * against it, and LoginActivity checks the same literal 199 for its registration request.
	 */
	public static final int RESULT_CODE_CHANGE_PASSWORD_SUCCESS = 199;
	
	private TextView submitBtn;
	private String phoneNum;
	private String registerCode;
	private EditText passwdEdit1, passwdEdit2;
	private PrefUtil prefUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.prefUtil = PrefUtil.getInstance(context);
		initContentView();
		initData();
	}
	
	private void initData() {
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		registerCode = intent.getStringExtra("registerCode");
		// Both values are needed for the change request, so missing either extra closes the
		// screen.
		if (phoneNum == null || registerCode == null) {
			finish();
		}
	}

	/**
	 * 创建修改密码的页面
	 */
	private void initContentView() {
		View contentView = inflater.inflate(R.layout.activity_change_password, null);
		passwdEdit1 = (EditText) contentView.findViewById(R.id.key_edit1);
		passwdEdit2 = (EditText) contentView.findViewById(R.id.key_edit2);
		submitBtn = (TextView) contentView.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changePassword();
			}
		});
		containerView.removeAllViews();
		containerView.addView(contentView);
	}

	/**
	 * 修改密码
	 */
	protected void changePassword() {
		// Trimmed, so "  123456  " counts as six characters.
		String passwd1 = passwdEdit1.getText().toString().trim();
		if (TextUtils.isEmpty(passwd1)) {
			Toast.makeText(context, getString(R.string.please_input_key_no_empty),
					Toast.LENGTH_SHORT).show();
		}else if (passwd1.length() < 6) {
			Toast.makeText(context, getString(R.string.please_input_key_too_short),
					Toast.LENGTH_SHORT).show();
		} else {
			// The confirmation must also reach six characters and then equal the first entry
			// exactly after trimming. "123456" against "123457" shows the passwords-differ toast.
			String passwd2 = passwdEdit2.getText().toString().trim();
			if(passwd2.length() <6){
				Toast.makeText(context, getString(R.string.please_input_key_too_short),
						Toast.LENGTH_SHORT).show();
				return;
			}
			if (TextUtils.isEmpty(passwd2) || !passwd2.equals(passwd1)) {
				Toast.makeText(context, getString(R.string.passwd_different),
						Toast.LENGTH_SHORT).show();
			} else {
				// passwd2 is known to equal passwd1 here, so either could be sent.
				LoginUtil.changePasswordRequest(context, phoneNum, registerCode, passwd2,
						new CommonRequestWrapDelegateAbstractImpl() {
					
							@Override
							public void requestSuccess(CommonResultBody resultBody) {
								Toast.makeText(context, R.string.passwd_change_success,
										Toast.LENGTH_SHORT).show();
								// The result is set before finish so that it reaches the calling
								// activity's onActivityResult.
								setResult(RESULT_CODE_CHANGE_PASSWORD_SUCCESS);
								finish();
							}
						});
			}
		}
	}

	@Override
	public String getUMPageName() {
		return "获取密码界面2";
	}
}
