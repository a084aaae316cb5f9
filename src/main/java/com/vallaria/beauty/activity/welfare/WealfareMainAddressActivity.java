/*
 * Lets the user edit a mailing name, address and phone number, loading the current values from the
 * server and submitting them back. onCreate reads the saved-address preference and the intent
 * extras, builds the form in initView, then getData posts "F01.68", whose success handler fills
 * the fields and records currentAddId. Tapping the top-right text runs postMessageToServer, which
 * checks the three fields and posts "F01.67". requesetType holds the last request sent so that
 * netErro can pick the matching failure message. On a successful submit the screen either opens
 * UserDeclarationActivity with addId and aid, or finishes when it was opened with isFromConfig.
 */
package com.vallaria.beauty.activity.welfare;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrap;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.AddressVo;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.vo.body.GetAddressBody;
import com.vallaria.beauty.vo.body.PostAddressBody;
import com.vallaria.beauty.widget.MySlipSwitch;

import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class WealfareMainAddressActivity extends BaseActivity {
	private PrefUtil preUtil;
	private MySlipSwitch ifShakingSwitch;
	private boolean isFromConfig;
	private String requesetType;
	private String currentAddId;
	private String aid;
	private EditText et_name;
	private EditText et_address;
	private EditText et_tel;
	/**
	 * Mirrors the "wafare_if_save_address" preference and the switch; it sets the "hot" value sent
	 * on submit and whether currentAddId goes with it.
	 */
	private boolean ifSaveAddress = false;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		preUtil = PrefUtil.getInstance(this);
		ifSaveAddress = preUtil.getBoolean("wafare_if_save_address", false);

		Intent intent = getIntent();
		isFromConfig = intent.getBooleanExtra("isFromConfig", false);
		aid = intent.getStringExtra("aid");
		// A screen opened with isFromConfig forces saving on and persists it, and initView hides
		// the save row, so the user cannot turn it off here.
		if(isFromConfig){
			ifSaveAddress = true;
			preUtil.addBoolean("wafare_if_save_address", true);
		}
		// initView reads isFromConfig and ifSaveAddress, so both must be settled first; getData
		// comes after it because its success handler writes into the EditTexts that initView looks
		// up.
		initView();
		title.setText("填写邮寄信息");
		
		getData();
		topRightText.setVisibility(View.VISIBLE);
		topRightText.setText("完成");
		topRightText.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				postMessageToServer();
			}
		});

	}

	private void getData() {
		HashMap<String, String> bodyMap = new HashMap<String, String>();
		GetUserInfoRequestWrapImpl mqwi = new GetUserInfoRequestWrapImpl();
		CommonRequestWrap requestWrap = new CommonRequestWrap(this,
				"F01.68", bodyMap, R.string.loading_tips, mqwi, true);

		// Recorded before posting so that any failure callback for this load shows the
		// load-failure message rather than the submit one.
		requesetType = "F01.68";
		requestWrap.postCommonRequest();

	}

	class GetUserInfoRequestWrapImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			GetAddressBody body = (GetAddressBody) resultBody;
			AddressVo vo = body.getBody();
			// Kept so that a later submit can send this id as "addid" when saving is on.
			currentAddId = vo.getAddid();
			reflshView(vo);
		}

		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}

	}

	/**
	 * 设置刷新界面
	 * 
	 * @param vo
	 */
	private void reflshView(AddressVo vo) {

		if (!TextUtils.isEmpty(vo.getName())) {
			et_name.setText(vo.getName());
		}

		if (!TextUtils.isEmpty(vo.getAddress())) {
			et_address.setText(vo.getAddress());
		}

		if (!TextUtils.isEmpty(vo.getMobile())) {
			et_tel.setText(vo.getMobile());
		}

		// Only a "hot" value of 1 turns the switch on; an empty value or any other number turns it
		// off, overriding the preference-based state set in initView.
		if (!TextUtils.isEmpty(vo.getHot()) && Integer.parseInt(vo.getHot()) == 1) {
			ifShakingSwitch.setSwitchState(true);
		} else {
			ifShakingSwitch.setSwitchState(false);
		}

	}
	
	class PostUserInfoRequestWrapImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			PostAddressBody body = (PostAddressBody) resultBody;
			AddressVo vo = body.getBody();
			String addId = vo.getAddid();
			Toast.makeText(WealfareMainAddressActivity.this, "修改地址成功",
					Toast.LENGTH_SHORT).show();
			
			// A successful submit from the normal flow continues to the declaration screen with
			// the new address id; from the config flow it just closes.
			if (!isFromConfig) {
				Intent intent = new Intent();
				intent.setClass(WealfareMainAddressActivity.this, UserDeclarationActivity.class);
				intent.putExtra("addId", addId);
				intent.putExtra("aid", aid);
				startActivity(intent);
			} else {
				finish();
			}

		}

		@Override
		public void requestServerFailure() {
			super.requestServerFailure();
			netErro();
		}

		@Override
		public void requestServerResponseResultFailure(Context cxt,
				String errorMsg) {
			super.requestServerResponseResultFailure(cxt, errorMsg);
			netErro();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			super.requestNetWorkError(cxt);
			netErro();
		}

	}

	public void netErro() {
		// Only the submit request type gets the submit-failure text; any other value, here the
		// load, gets the generic user-info error string.
		if (requesetType.equals("F01.67")) {
			Toast.makeText(this, "提交资料失败", Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, getString(R.string.get_userinfo_erro),
					Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Returns true as soon as one character of source falls in any of the pattern's three ranges;
	 * null and empty input both return false.
	 */
	public boolean filterEmoji(String source) {
		if (source == null) {
			return false;
		}
		Pattern emoji = Pattern
				.compile(
						"[\ud83c\udc00-\ud83c\udfff]|[\ud83d\udc00-\ud83d\udfff]|[\u2600-\u27ff]",
						Pattern.UNICODE_CASE | Pattern.CASE_INSENSITIVE);
		Matcher emojiMatcher = emoji.matcher(source);
		if (emojiMatcher.find()) {
			return true;
		}
		return false;
	}

	private void postMessageToServer() {
		String user_name = et_name.getText().toString().trim();
		String user_address = et_address.getText().toString().trim();
		String user_tel = et_tel.getText().toString().trim();

		// Emoji checks for all three fields run before the emptiness checks, and only the first
		// failing check shows a toast; for example an emoji in the address with an empty name
		// reports the emoji message.
		if (filterEmoji(user_name)) {
			Toast.makeText(this, "小美美还没学会发表情~", Toast.LENGTH_SHORT).show();
		} else if (filterEmoji(user_address)) {
			Toast.makeText(this, "小美美还没学会发表情~", Toast.LENGTH_SHORT).show();
		} else if (filterEmoji(user_tel)) {
			Toast.makeText(this, "小美美还没学会发表情~", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(user_name)) {
			Toast.makeText(this, "请填写姓名", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(user_address)) {
			Toast.makeText(this, "请填写地址", Toast.LENGTH_SHORT).show();
		} else if (TextUtils.isEmpty(user_tel)) {
			Toast.makeText(this, "请填电话", Toast.LENGTH_SHORT).show();
		} else {
			HashMap<String, String> bodyMap = new HashMap<String, String>();
			bodyMap.put("mobile", user_tel);
			bodyMap.put("address", user_address);
			bodyMap.put("name", user_name);
			// The server gets "hot" as "1" when saving is on and "0" otherwise.
			if(ifSaveAddress){
				bodyMap.put("hot", "1");
			}else{
				bodyMap.put("hot", "0");
			}
			// "addid" is sent only when saving is on and the load returned an id; with saving off,
			// or no id loaded, the request carries no "addid".
			if(ifSaveAddress == true && !TextUtils.isEmpty(currentAddId)){
				bodyMap.put("addid", currentAddId);
			}
			
			PostUserInfoRequestWrapImpl mqwi = new PostUserInfoRequestWrapImpl();
			CommonRequestWrap requestWrap = new CommonRequestWrap(this,
					"F01.67", bodyMap, R.string.submiting, mqwi, true);
			this.requesetType = "F01.67";
			requestWrap.postCommonRequest();

		}
	}

	private void initView() {
		View contentView = inflater.inflate(
				R.layout.activity_wealfare_mail_address, null);

		ifShakingSwitch = (MySlipSwitch) contentView
				.findViewById(R.id.if_shaking);
		ifShakingSwitch.setImageResource(R.drawable.settings_handle_bg_open,
				R.drawable.settings_handle_bg, R.drawable.settings_handle);
		
		RelativeLayout rl_isSave = (RelativeLayout) contentView.findViewById(R.id.rl_isSave);
		// The config flow has saving forced on, so the row with the switch is hidden.
		if(isFromConfig){
			rl_isSave.setVisibility(View.GONE);
		}
		// Each toggle updates the field and persists the choice at once, so the state survives
		// later visits.
		ifShakingSwitch.setOnSwitchListener(new MySlipSwitch.OnSwitchListener() {

			@Override
			public void onSwitched(boolean isSwitchOn) {
				if (isSwitchOn) {
					ifSaveAddress = true;
					preUtil.addBoolean("wafare_if_save_address", true);
				} else {
					ifSaveAddress = false;
					preUtil.addBoolean("wafare_if_save_address", false);
				}
			}

		});
		// Starting state comes from the preference; a successful load later replaces it with the
		// server's "hot" value in reflshView.
		if(ifSaveAddress){
			ifShakingSwitch.setSwitchState(true);
		}else{
			ifShakingSwitch.setSwitchState(false);
		}

		et_name = (EditText) contentView.findViewById(R.id.et_name);
		et_address = (EditText) contentView.findViewById(R.id.et_address);
		et_tel = (EditText) contentView.findViewById(R.id.et_tel);

		// 将自定义的view，添加到基类中的容器中去
		containerView.removeAllViews();
		// The form fills the container supplied by BaseActivity, replacing whatever it held.
		containerView.addView(contentView, new ViewGroup.LayoutParams(
				android.view.ViewGroup.LayoutParams.MATCH_PARENT,
				android.view.ViewGroup.LayoutParams.MATCH_PARENT));

	}

	@Override
	public String getUMPageName() {
		return null;
	}
}
