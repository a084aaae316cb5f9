/*
 * Login screen. It validates the phone number and password and sends a login request. A response
 * counts as success only when it carries a non-empty token. On success the code stores the user
 * info, broadcasts the change, requests a location and starts ServiceManager. It then opens the
 * photo-update page after an automatic post-registration login. Otherwise it opens
 * RegeisterActivityStep4 when degree is "0", or MainPageActivity in any other case, then closes
 * collected activities. Registration and photo-update results arrive through onActivityResult.
 * Layout size changes toggle the decorative views.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.LoginBaseActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.register.RegeisterActivityStep4;
import com.vallaria.beauty.base.GaoDeLocateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.DeviceInfoUtil;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.LoginBody;
import com.vallaria.beauty.widget.InputMethodRelativeLayout;
import com.vallaria.beauty.xmpp.ServiceManager;

/**
 * 登录界面
 */
public class LoginActivity extends LoginBaseActivity implements
		View.OnClickListener, InputMethodRelativeLayout.OnSizeChangedListenner {

	/**
	 * Request codes for startActivityForResult, and the result code (99) handed back to whoever
	 * opened this screen after a login.
	 */
	public static final int REQUEST_CODE_REGISTER = 98;
	public static final int REQUEST_CODE_UPDATE_USERINFO = 97;
	public static final int RESULT_CODE_LOGIN_SUCCESS = 99;

	private TextView loginBtn;
	private EditText phoneNumEdit, passwordEdit;
	PrefUtil prefUtil;
	private TextView forgerKeyBtn, registerBtn;
	private ImageButton tv_back;
	private InputMethodRelativeLayout mLayout;
	private View mHidden;
	private RelativeLayout rl_bottom;
	private ImageView ivHeadIcon;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registers this screen with ActivityCollector, whose finishAll runs after a normal
		// successful login.
		ActivityCollector.addActivity(this);
		prefUtil = PrefUtil.getInstance(context);
		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(R.layout.activity_login, null);
		mLayout = (InputMethodRelativeLayout) contentView
				.findViewById(R.id.activityRoot);
		mLayout.setOnSizeChangedListenner(this);
		mHidden = (View) contentView.findViewById(R.id.v_hidden);
		ivHeadIcon = (ImageView) contentView.findViewById(R.id.imageView1);
		phoneNumEdit = (EditText) contentView.findViewById(R.id.phone_num_edit);
		passwordEdit = (EditText) contentView.findViewById(R.id.key_edit);
		loginBtn = (TextView) contentView.findViewById(R.id.login_btn);
		forgerKeyBtn = (TextView) contentView.findViewById(R.id.forget_key);
		registerBtn = (TextView) contentView.findViewById(R.id.register_new);
		tv_back = (ImageButton) contentView.findViewById(R.id.back_btn);
		rl_bottom = (RelativeLayout) contentView.findViewById(R.id.rl_bottom);

		tv_back.setOnClickListener(this);
		loginBtn.setOnClickListener(this);
		forgerKeyBtn.setOnClickListener(this);
		registerBtn.setOnClickListener(this);
		// Pre-fills the phone field only when a non-empty number is stored under
		// "USER_PHONE_NUMBER".
		if (!TextUtils.isEmpty(prefUtil.getString(
				"USER_PHONE_NUMBER", null))) {
			phoneNumEdit.setText(prefUtil.getString(
					"USER_PHONE_NUMBER", null));
		}
		passwordEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {

			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				// && binds tighter than ||, so this fires on the send action, or on an Enter key
				// event that is not null. Returning false leaves the default editor handling in
				// place.
				if (actionId == EditorInfo.IME_ACTION_SEND
						|| event != null
						&& event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
					login(false);
				}
				return false;
			}
		});
		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.login_btn:
			login(false);
			break;
		case R.id.register_new:
			register();
			break;
		case R.id.forget_key:
			forgetKey();
			break;
		case R.id.back_btn:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * 跳转到注册界面
	 */
	private void register() {
		Intent intent = new Intent();
		intent.setClass(context, RegisterActivity.class);
		startActivityForResult(intent, REQUEST_CODE_REGISTER);
	}

	/**
	 * 跳转到获取密码界面
	 */
	private void forgetKey() {
		Intent intent = new Intent();
		intent.setClass(context, GetPasswordActivity.class);
		// Request code 0 has no branch in onActivityResult, so its result only reaches super.
		startActivityForResult(intent, 0);
	}

	/**
	 * ifNeedUpdateInfo is true only for the automatic login after registration. The button and
	 * keyboard paths pass false.
	 */
	private void login(final boolean ifNeedUpdateInfo) {
		final String phoneNum = phoneNumEdit.getText().toString();
		// Empty or non-numeric input gets one message. A numeric value that fails the mobile
		// pattern gets another. A blank password is checked only after that.
		if (TextUtils.isEmpty(phoneNum) || !LoginUtil.isNumeric(phoneNum)) {
			Toast.makeText(context, R.string.please_input_phone_num_right, Toast.LENGTH_SHORT)
					.show();
		} else if (!DeviceInfoUtil.isMobile(phoneNum)) {
			Toast.makeText(context, R.string.please_input_phone_num_right_pattern, Toast.LENGTH_SHORT)
					.show();
		} else {
			String password = passwordEdit.getText().toString();
			if (TextUtils.isEmpty(password)) {
				Toast.makeText(context, R.string.please_input_key_no_empty, Toast.LENGTH_SHORT)
						.show();
			} else {
				LoginUtil.loginRequest(context, phoneNum, password,
						new CommonRequestWrapDelegateAbstractImpl() {

							@Override
							public void requestSuccess(
									CommonResultBody resultBody) {
								Toast.makeText(context,
										R.string.login_success, Toast.LENGTH_SHORT)
										.show();
								AppGlobal.isLogin = true;
								LoginBody loginBody = (LoginBody) resultBody;
								LoginVo loginVo = loginBody.getBody();
								// A missing body or empty token is reported as login_failed, and
								// nothing is saved.
								if(loginVo != null && !TextUtils.isEmpty(loginVo.getToken())){
									loginVo.setPhoneNum(phoneNum);
									// 请求定位
									GaoDeLocateUtil util = new GaoDeLocateUtil(
											getApplicationContext());
									util.requestLocation();
									LoginUtil.saveUserInfo(context,
											prefUtil, loginVo);
									// 发送广播通知用户信息发生变换
									sendBroadCastForLoginSuccess();
									// On the post-registration path this screen stays open on the
									// photo-update page. The result from that page finishes it
									// with code 99.
									if (ifNeedUpdateInfo) {
										goUpdateInfoPage();
									} else {
										// 登陆成功，退出
										setResult(RESULT_CODE_LOGIN_SUCCESS);
										finish();
									}
									// The service is started on both paths after routing.
									ServiceManager serviceManager = ServiceManager.getInstance(LoginActivity.this);
									serviceManager.startService();
									
									Intent intent = new Intent();
									// Only on a normal login: a degree parsing to 0 opens
									// RegeisterActivityStep4 with isOldUser true. An empty or
									// other degree opens MainPageActivity.
									if(!ifNeedUpdateInfo && !TextUtils.isEmpty(loginVo.getDegree()) && Integer.parseInt(loginVo.getDegree()) == 0){
										intent.setClass(LoginActivity.this, RegeisterActivityStep4.class);
										intent.putExtra("isOldUser", true);
										startActivity(intent);
										// Runs after the next screen has been started, so the
										// screens collected so far are closed behind it.
										MyApplication.getInstance().exit();
										ActivityCollector.finishAll();
									}else if(!ifNeedUpdateInfo){
										
										intent.setClass(LoginActivity.this, MainPageActivity.class);
										startActivity(intent);    
										MyApplication.getInstance().exit();
										ActivityCollector.finishAll();
									}
								}else{
									Toast.makeText(context,
											R.string.login_failed, Toast.LENGTH_SHORT)
											.show();
								}
							}

							// These overrides do not call super, so only these toasts are shown
							// for these failures.
							@Override
							public void requestNetWorkError(Context cxt) {
								Toast.makeText(context, "网络连接失败",
										Toast.LENGTH_SHORT).show();
							}

							@Override
							public void requestServerFailure() {
								Toast.makeText(context, R.string.login_failed,
										Toast.LENGTH_SHORT).show();
							}
						});
			}
		}
	}

	private void sendBroadCastForLoginSuccess() {
		Intent serviceIntent = new Intent();
		// Sent with no extras; any receiver registered for "UPDATE_MESSAGE_ACTION" gets it.
		serviceIntent.setAction("UPDATE_MESSAGE_ACTION");
		sendBroadcast(serviceIntent);
	}

	/**
	 * 首次登录跳转到信息完善界面
	 */
	private void goUpdateInfoPage() {
		Intent intent = new Intent();
		intent.setClass(context, UserInfoUpdatePhotoActivity.class);
		startActivityForResult(intent, REQUEST_CODE_UPDATE_USERINFO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == REQUEST_CODE_REGISTER){
			// 注册成功后用注册的账号自动登录
			if(resultCode == 199){
				String phoneNum = data.getStringExtra("phoneNum");
				String passwd = data.getStringExtra("passwd2");
				phoneNumEdit.setText(phoneNum);
				passwordEdit.setText(passwd);
				login(true);
			}
		}else if(requestCode == REQUEST_CODE_UPDATE_USERINFO){
			setResult(RESULT_CODE_LOGIN_SUCCESS);
			finish();
		}
		// super runs for every request code, after this screen's own handling.
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public String getUMPageName() {
		return "登录页面";
	}

	@Override
	public void onSizeChange(boolean flag) {
		// true hides the spacer, head image and bottom bar; false shows them again.
		if (flag) {
			mHidden.setVisibility(View.GONE);
			ivHeadIcon.setVisibility(View.GONE);
			rl_bottom.setVisibility(View.GONE);
		} else {
			mHidden.setVisibility(View.VISIBLE);
			ivHeadIcon.setVisibility(View.VISIBLE);
			rl_bottom.setVisibility(View.VISIBLE);
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
}
