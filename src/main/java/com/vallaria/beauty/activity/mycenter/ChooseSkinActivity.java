/*
 * Lets a logged-in user pick one of five circle buttons, each mapped to a skin code, and submit it
 * to the server along with the profile fields already stored locally. onCreate loads the profile
 * from preferences into the public string fields, then wires the buttons. Each tap records the
 * code in skin and in preferences, then repaints the buttons so only the tapped one looks
 * selected. Tapping the enter text sends the update. On success the activity broadcasts a
 * user-info refresh and closes every activity tracked by ActivityCollector, which this one joins
 * in onCreate and leaves in onDestroy.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.LoginVo;
import com.vallaria.beauty.vo.base.CommonResultBody;

public class ChooseSkinActivity extends UMActivity {
	/**
	 * Selected skin code; it stays 0 until a button is tapped, and updateUserInfo treats 0 as no
	 * choice.
	 */
	public int skin;
	public PrefUtil prefUtil;
	/**
	 * Filled in initView in the order the click handler indexes them: positions 0 to 4 get codes
	 * 1, 5, 2, 3 and 4.
	 */
	private Button[] btns = new Button[5];
	private TextView tv_enter;
	/**
	 * Profile values sent with the skin; getLocalData fills all but photo and manifesto, which
	 * this class never assigns, so they stay empty strings.
	 */
	public String nickname = "";
	public String sex = "";
	public String photo = "";
	public String birthday = "";
	public String city = "";
	public String manifesto = "";
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_choose_cirle);
		prefUtil = PrefUtil.getInstance(this);
		// The profile fields must be loaded before any tap can reach updateUserInfo.
		getLocalData();
		initView();
	}
	private void initView(){
		btns[0] = (Button) findViewById(R.id.btn_gx);
		btns[1] = (Button) findViewById(R.id.btn_hh);
		btns[2] = (Button) findViewById(R.id.btn_yx);
		btns[3] = (Button) findViewById(R.id.btn_zx);
		btns[4] = (Button) findViewById(R.id.btn_mg);
		// All five buttons and the enter text share one listener that dispatches on the view id.
		for (int i = 0; i < btns.length; i++) {
			btns[i].setOnClickListener(onClickListener);
		}
		tv_enter = (TextView) findViewById(R.id.tv_enter);
		tv_enter.setOnClickListener(onClickListener);
	}
	/**
	 *获取本地数据 
	 */
	public void getLocalData(){
		// Missing values get defaults so the request never carries an empty sex or birthday; a
		// missing nickname becomes an empty string.
		LoginVo loginVo = LoginUtil.getUserInfo(prefUtil);
		nickname = loginVo.getNickname();
		if (TextUtils.isEmpty(nickname)) {
			nickname = "";
		}
		sex = loginVo.getSex();
		if (TextUtils.isEmpty(sex)) {
			sex = "1";
		}
		birthday = loginVo.getBirthday(); 
		if (TextUtils.isEmpty(birthday)) {
			birthday = "1990-07-15";
		}
		// The default city pair is applied only when both parts are empty; the parts are then
		// joined with a dash, e.g. parts A and B give A-B.
		if (TextUtils.isEmpty(loginVo.getCity1()) && TextUtils.isEmpty(loginVo.getCity2())) {
			loginVo.setCity1("北京");
			loginVo.setCity2("海淀区");
		}
		city = loginVo.getCity1() + "-" + loginVo.getCity2();
	}
	/**
	 * 更新用户信息
	 */
	public void updateUserInfo() {
		// Only codes 1 to 5, the values the buttons assign, are sent; the initial 0 shows a toast
		// instead.
		if (skin==1 || skin==2 ||skin==3 ||skin==4 || skin==5) {
			// The skin code goes out as a string, e.g. 5 becomes "5", and the outcome comes back
			// through UpdateUserInfoRequestImpl.
			UserInfoUpdateUtil.updateUserInfo(this,
					nickname,
					sex,
					birthday,
					city,
					manifesto,
					skin+"",
					new UpdateUserInfoRequestImpl());
		}else {
			Toast.makeText(this, R.string.user_skin_no_empty, Toast.LENGTH_SHORT).show();
		}
		
	}
	/**
	 * Callback for the update request; only success is overridden here, and other outcomes use the
	 * base class behaviour.
	 */
	class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			Toast.makeText(ChooseSkinActivity.this, R.string.submit_success, Toast.LENGTH_SHORT).show();
			sendBroadcast(MyCenterFragment.REFRESH_TYPE_USER_INFO);//发送刷新用户信息广播
			// Closes every activity registered with ActivityCollector, this one included.
			ActivityCollector.finishAll();
		}

	}
	private View.OnClickListener onClickListener  =new View.OnClickListener() {
		
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.btn_gx:
				skin = 1;
				// The choice is saved to preferences at tap time, whether or not the later server
				// update succeeds.
				prefUtil.addString("USER_SKIN", skin + "");
				// The chosen button gets the pressed circle with white text, and the other four
				// are reset to the plain circle with black text, so exactly one looks selected.
				btns[0].setBackgroundResource(R.drawable.circle_pressed);
				btns[0].setTextColor(getResources().getColor(R.color.white));
				btns[1].setBackgroundResource(R.drawable.circle);
				btns[2].setBackgroundResource(R.drawable.circle);
				btns[3].setBackgroundResource(R.drawable.circle);
				btns[4].setBackgroundResource(R.drawable.circle);
				
				btns[1].setTextColor(getResources().getColor(R.color.black));
				btns[2].setTextColor(getResources().getColor(R.color.black));
				btns[3].setTextColor(getResources().getColor(R.color.black));
				btns[4].setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.btn_hh:
				// The second button maps to 5, not 2; the buttons after it take 2, 3 and 4.
				skin = 5;
				prefUtil.addString("USER_SKIN", skin + "");
				btns[1].setBackgroundResource(R.drawable.circle_pressed);
				btns[1].setTextColor(getResources().getColor(R.color.white));
				btns[0].setBackgroundResource(R.drawable.circle);
				btns[2].setBackgroundResource(R.drawable.circle);
				btns[3].setBackgroundResource(R.drawable.circle);
				btns[4].setBackgroundResource(R.drawable.circle);
				
				btns[0].setTextColor(getResources().getColor(R.color.black));
				btns[2].setTextColor(getResources().getColor(R.color.black));
				btns[3].setTextColor(getResources().getColor(R.color.black));
				btns[4].setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.btn_yx:
				skin = 2;
				prefUtil.addString("USER_SKIN", skin + "");
				btns[2].setBackgroundResource(R.drawable.circle_pressed);
				btns[2].setTextColor(getResources().getColor(R.color.white));
				btns[0].setBackgroundResource(R.drawable.circle);
				btns[1].setBackgroundResource(R.drawable.circle);
				btns[3].setBackgroundResource(R.drawable.circle);
				btns[4].setBackgroundResource(R.drawable.circle);
				
				btns[0].setTextColor(getResources().getColor(R.color.black));
				btns[1].setTextColor(getResources().getColor(R.color.black));
				btns[3].setTextColor(getResources().getColor(R.color.black));
				btns[4].setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.btn_zx:
				skin = 3;
				prefUtil.addString("USER_SKIN", skin + "");
				btns[3].setBackgroundResource(R.drawable.circle_pressed);
				btns[3].setTextColor(getResources().getColor(R.color.white));
				btns[0].setBackgroundResource(R.drawable.circle);
				btns[1].setBackgroundResource(R.drawable.circle);
				btns[2].setBackgroundResource(R.drawable.circle);
				btns[4].setBackgroundResource(R.drawable.circle);
				
				btns[0].setTextColor(getResources().getColor(R.color.black));
				btns[1].setTextColor(getResources().getColor(R.color.black));
				btns[2].setTextColor(getResources().getColor(R.color.black));
				btns[4].setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.btn_mg:
				skin = 4;
				prefUtil.addString("USER_SKIN", skin + "");
				btns[4].setBackgroundResource(R.drawable.circle_pressed);
				btns[4].setTextColor(getResources().getColor(R.color.white));
				btns[0].setBackgroundResource(R.drawable.circle);
				btns[1].setBackgroundResource(R.drawable.circle);
				btns[2].setBackgroundResource(R.drawable.circle);
				btns[3].setBackgroundResource(R.drawable.circle);
				
				btns[0].setTextColor(getResources().getColor(R.color.black));
				btns[1].setTextColor(getResources().getColor(R.color.black));
				btns[2].setTextColor(getResources().getColor(R.color.black));
				btns[3].setTextColor(getResources().getColor(R.color.black));
				break;
			case R.id.tv_enter:
				updateUserInfo();
				
				break;
			}
			
		}
	};
	/**
	 * 发送刷新用户信息广播
	 * @param refreshType 刷新类型
	 */
	public void sendBroadcast(int refreshType) {
		// Overloads Context.sendBroadcast: the refresh type travels as the extra refresh_type on
		// an intent with action UPDATE_USER_INFO_ACTION, reaching any receiver registered for that
		// action.
		Intent intent = new Intent();
        intent.setAction("UPDATE_USER_INFO_ACTION");
        intent.putExtra("refresh_type", refreshType);
        sendBroadcast(intent);
	}
	//友盟页面统计
	@Override
	public String getUMPageName() {
		return "选圈子";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering here keeps ActivityCollector from holding a destroyed activity.
		ActivityCollector.removeActivity(this);
	}

	
}
