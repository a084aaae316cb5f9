/*
 * Lets a logged-in user set a new password from two entry fields. Submitting checks the input in a
 * fixed order: the first field must not be empty, must have at least 6 characters, and must equal
 * the second field. It then requires a stored phone number before sending the request. Each failed
 * check shows a toast and stops, and a successful request closes the screen.
 */
package com.vallaria.beauty.activity.mycenter;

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

public class ChangePasswordActivity extends BaseActivity {
	@Override
	public String getUMPageName() {
		return "修改密码页面";
	}

	private PrefUtil prefUtil;

	private TextView submitBtn;
	private EditText passwdEdit1;
	private EditText passwdEdit2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		prefUtil = PrefUtil.getInstance(this);

		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(R.layout.activity_change_password,
				null);

		passwdEdit1 = (EditText) contentView.findViewById(R.id.key_edit1);
		passwdEdit2 = (EditText) contentView.findViewById(R.id.key_edit2);
		submitBtn = (TextView) contentView.findViewById(R.id.submit_btn);
		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				submitPhoneNum();
			}
		});

		containerView.removeAllViews();
		containerView.addView(contentView);

	}

	/**
	 * Both entries are trimmed, so " abc123 " counts as the 6 characters "abc123". For example,
	 * "abc" fails the length check, and "abcdef" with "abcdeg" fails the match check.
	 */
	private void submitPhoneNum() {
		String passwd1 = passwdEdit1.getText().toString().trim();
		if (TextUtils.isEmpty(passwd1)) {
			Toast.makeText(context,
					getString(R.string.please_input_key_no_empty),
					Toast.LENGTH_SHORT).show();
		} else {
			if (passwd1.length() < 6) {
				Toast.makeText(context,
						getString(R.string.please_input_key_too_short),
						Toast.LENGTH_SHORT).show();
			} else {
				String passwd2 = passwdEdit2.getText().toString().trim();
				// Fires on an empty or different second entry, with the same message for both
				// cases.
				if (TextUtils.isEmpty(passwd2) || !passwd2.equals(passwd1)) {
					Toast.makeText(context,
							getString(R.string.passwd_different),
							Toast.LENGTH_SHORT).show();
				} else {
					// The phone number is only checked here as a sign of a saved login; it is not
					// sent with the request.
					String phoneNum = prefUtil.getString("USER_PHONE_NUMBER",
							null);
					if (phoneNum == null) {
						Toast.makeText(context, R.string.need_relogin,
								Toast.LENGTH_SHORT).show();
						// With no stored number the screen closes, and the user must log in again.
						finish();
						return;
					}
					// Sends passwd2, which equals passwd1 at this point. Only the success callback
					// is overridden here, and it toasts and closes the screen.
					LoginUtil.changePasswordRequest(context, passwd2,
							new CommonRequestWrapDelegateAbstractImpl() {
								@Override
								public void requestSuccess(
										CommonResultBody resultBody) {
									Toast.makeText(context,
											R.string.passwd_change_success,
											Toast.LENGTH_SHORT).show();
									finish();
								}
							});

				}
			}
		}
	}
}
