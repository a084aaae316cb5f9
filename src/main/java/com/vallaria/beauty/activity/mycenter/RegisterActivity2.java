/*
 * Second register step: it reads phoneNum and registerCode from the launching intent, asks for a
 * password twice and sends them through LoginUtil.registerRequest. On success it stores the
 * returned token and the phone number in PrefUtil, returns the phone and password to the caller
 * with RESULT_CODE_REGISTER_SUCCESS, and finishes.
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
import com.vallaria.beauty.vo.RegisterVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.RegisterBody;

public class RegisterActivity2 extends BaseActivity {
	
	/**
	 * Result code the caller sees on success, with the extras "phoneNum" and "passwd2".
	 */
	public static final int RESULT_CODE_REGISTER_SUCCESS = 199;

	private EditText passwdEdit1;
	private EditText passwdEdit2;

	private String phoneNum;
	private TextView submitBtn;
	
	private String registerCode;

	private PrefUtil prefUtil;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		prefUtil = PrefUtil.getInstance(context);
		
		// The view is built before the extras are checked; finish() in initData closes the screen
		// but does not stop this method from returning normally.
		initContentView();
		initData();
		
	}

	private void initData() {
		Intent intent = getIntent();
		phoneNum = intent.getStringExtra("phoneNum");
		registerCode = intent.getStringExtra("registerCode");
		// If either extra is missing, the activity finishes and no register request is sent.
		if (phoneNum == null || registerCode == null) {
			finish();
		}
	}

	private void initContentView() {
		View contentView = inflater.inflate(
				R.layout.activity_change_password, null);
		passwdEdit1 = (EditText) contentView.findViewById(R.id.key_edit1);
		passwdEdit2 = (EditText) contentView.findViewById(R.id.key_edit2);
		submitBtn = (TextView) contentView.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
		
		containerView.removeAllViews();
		containerView.addView(contentView);
	}
	@Override
	public String getUMPageName() {
			return "注册2";
	}

	/**
	 * Rejects an empty first password, then an empty or unequal second one: "abc" and "abd" give
	 * the passwd_different toast and no request.
	 */
	private void register() {
		String passwd1 = passwdEdit1.getText().toString();
		if (TextUtils.isEmpty(passwd1)) {
			Toast.makeText(context, getString(R.string.please_input_key_no_empty), Toast.LENGTH_SHORT).show();;
			return;
		}
		String passwd2 = passwdEdit2.getText().toString();
		if (TextUtils.isEmpty(passwd2)
				|| !passwd2.equals(passwd1)) {
			Toast.makeText(context, getString(R.string.passwd_different), Toast.LENGTH_SHORT).show();
			return;
		}
		
		// Only success is overridden; on failure the default handling applies and this screen
		// stays open for another try.
		LoginUtil.registerRequest(context, phoneNum, registerCode, passwd2, new CommonRequestWrapDelegateAbstractImpl() {
			@Override
			public void requestSuccess(CommonResultBody resultBody) {
				Toast.makeText(context, R.string.register_success, Toast.LENGTH_SHORT).show();
				
				RegisterBody rb = (RegisterBody) resultBody;
				if (rb != null) {
					RegisterVo vo = rb.getBody();
					if (vo != null) {
						String token = vo.getToken();
						// An empty or null token is not stored, so any token saved earlier stays
						// in place.
						if(!TextUtils.isEmpty(token)) {
							prefUtil.addString("USER_ACCESS_TOKEN", token);
						}
						String rewardDollar = vo.getReward_dollar();
						// The bonus toast shows only for a non-null value other than "0": "5"
						// gives "注册成功，＋5美金".
						if (rewardDollar != null && !rewardDollar.equals("0")) {
							Toast.makeText(context, "注册成功，＋" + rewardDollar + "美金", Toast.LENGTH_SHORT).show();
						}
					}
				}
					
				// Stored even when the body or its contents are null, since this runs outside
				// those checks.
				prefUtil.addString("USER_PHONE_NUMBER", phoneNum);
				Intent intent = new Intent();
				intent.putExtra("phoneNum", phoneNum);
				intent.putExtra("passwd2", passwd2);
				setResult(RESULT_CODE_REGISTER_SUCCESS,intent);
				finish();  
			}
		});
	}

}
