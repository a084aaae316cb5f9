/*
 * Final registration page that shows the stored registration answers: name, photo, skin type label
 * and skin test result. onCreate registers the page with ActivityCollector, reads every value from
 * PrefUtil in getLocal, and getLocal then calls initView to fill the views. Both go buttons behave
 * the same. When AppGlobal.isOldUser is set they post the profile through the longer
 * UserInfoUpdateUtil overload, and on success close all collected activities, clear the flag and
 * open MainPageActivity. Otherwise they open RegisterActivity. Server and network failures show a
 * toast and leave the user on this page.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrilix.androidnetwork.imgloadconfig.ImageLoadingConfig;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.mycenter.RegisterActivity;
import com.vallaria.beauty.activity.mycenter.UserInfoUpdateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.widget.CircleImageView;

/**
 * 注册结果页
 * 
 * 此页中的一些皮肤名称、肌肤类型是直接取得文本 未使用资源文件中的数组
 */

public class RegeiestResultActivity extends UMActivity implements
		View.OnClickListener {
	private TextView tv_skin_type;
	private TextView tv_skin_test_result;
	private ImageView back_bt;
	private TextView regsiter_go;
	private TextView regsiter_ready_go;
	private TextView tv_name;
	private TextView tv_save;
	private CircleImageView user_photo;
	private String user_photo_url;
	private String userName;
	/**
	 * A numeric code kept as a string, parsed in getSkinTestResult and sent unchanged as the skin
	 * value.
	 */
	private String user_skin_type;
	private String user_skin_type_result;
	private String user_resolve_type;
	private String user_life_state;
	private String user_type;
	private String user_farvarite;
	private PrefUtil prefUtil;
	private String sex;
	private String birthday;



	public ImageLoader imageLoader;
	/**
	 * Display options built from the default user picture drawable for the photo view.
	 */
	private DisplayImageOptions photoOptions = ImageLoadingConfig
			.generateDisplayImageOptions(R.drawable.user_pic_default);
	private boolean isTest=false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registration lets ActivityCollector.finishAll close this page along with the others
		// after a successful submission.
		ActivityCollector.addActivity(this);
		setContentView(R.layout.regester_result_page);
		prefUtil = PrefUtil.getInstance(this);
		imageLoader = ImageLoader.getInstance();
		// getLocal ends by calling initView, so the preferences are loaded after setContentView
		// and before any view is filled.
		getLocal();
	}

	private void getLocal() {
		this.userName = prefUtil.getString("USER_NAME",
				null);
		user_photo_url=prefUtil.getString("regester_user_photo",null);
		sex=prefUtil.getString("USER_SEX",
				null);
		birthday=prefUtil.getString("USER_BIRTHDAY",
				null);

		this.user_skin_type = prefUtil.getString("USER_SKIN",
				null);
		// These four values go into the update request as pp, livestate, degree and brands, in
		// that order.
		this.user_resolve_type = prefUtil.getString("regester_question_type", null);
		this.user_life_state=prefUtil.getString("regester_people_life_status", null);
		this.user_type=prefUtil.getString("regester_people_type", null);
		this.user_farvarite=prefUtil.getString("regester_people_Favorite_brands", null);
		user_skin_type_result = prefUtil.getString(
				"regester_skin_result", null);
		initView();
	}
	private void initView() {
		tv_name=(TextView)findViewById(R.id.regsiter_user_name);
		tv_skin_type=(TextView)findViewById(R.id.tv_skin_type);
		tv_skin_test_result=(TextView)findViewById(R.id.tv_skin_test_result);
		back_bt=(ImageView)findViewById(R.id.regsiter_back);
		user_photo=(CircleImageView)findViewById(R.id.user_photo);
		regsiter_go=(TextView)findViewById(R.id.regsiter_go);
		regsiter_ready_go=(TextView)findViewById(R.id.regsiter_ready_go);
		tv_save = (TextView) findViewById(R.id.tv_result_save);
		tv_skin_test_result.setText(user_skin_type_result);
		getSkinTestResult();
		tv_name.setText(userName);
		imageLoader.displayImage("file://"+user_photo_url, user_photo, photoOptions);
		// For old users the save label is hidden.
		if (AppGlobal.isOldUser) {
			tv_save.setVisibility(View.GONE);
		}
		back_bt.setOnClickListener(this);
		regsiter_go.setOnClickListener(this);
		regsiter_ready_go.setOnClickListener(this);
	}
	private void getSkinTestResult() {
		// Codes 1 to 5 map to fixed Chinese labels; any other number leaves the label as laid out.
		int type=Integer.parseInt(user_skin_type);
		switch (type) {
		case 1:
			tv_skin_type.setText("干性");
			break;
		case 2:
			tv_skin_type.setText("油性");
			break;
		case 3:
			tv_skin_type.setText("中性");
			break;
		case 4:
			tv_skin_type.setText("敏感性");
			break;
		case 5:
			tv_skin_type.setText("混合性");
			break;
		}

	}
	@Override
	public String getUMPageName() {
		return null;
	}

	@Override
	public void onClick(View v) {
		// regsiter_go and regsiter_ready_go take the same path, so a change to one case should be
		// made to both.
		switch (v.getId()) {
			case R.id.regsiter_back:
				finish();
				break;
			case R.id.regsiter_go:
				if (AppGlobal.isOldUser) {
					postRegester();
				} else {
					goResterPage();
				}
				break;
			case R.id.regsiter_ready_go:
				if (AppGlobal.isOldUser) {
					postRegester();
				} else {
					goResterPage();
				}
				break;
		}
	}

	private void postRegester() {
		// Arguments are positional: city and manifesto are passed as null, followed by skin and
		// the four stored answers.
		UserInfoUpdateUtil.updateUserInfo(getApplicationContext(), userName, sex, birthday, null, null, user_skin_type, user_resolve_type, user_life_state, user_type, user_farvarite, new UpdateUserInfoRequestImpl());
	}

	private void goMain(){
		Intent intent=new Intent();
		intent.setClass(this, MainPageActivity.class);
		this.startActivity(intent);
	}
	
	private void goResterPage(){
		Intent intent=new Intent();
		intent.setClass(this, RegisterActivity.class);
		this.startActivity(intent);
	}

	class UpdateUserInfoRequestImpl extends CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			// Because the old-user flag is cleared here, a later visit to this page takes the
			// RegisterActivity path.
			ActivityCollector.finishAll();
			AppGlobal.isOldUser = false;
			goMain();
		}


		@Override
		public void requestServerFailure() {
			// Server failures and network errors show the same message and leave the user here to
			// try again.
			Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
		}

		@Override
		public void requestNetWorkError(Context cxt) {
			Toast.makeText(getApplicationContext(), "提交资料失败", Toast.LENGTH_SHORT).show();
		}
	}
}
