/*
 * Shows a splash image with a fade-in-scale animation, reads notice extras from the launching
 * intent, then after two seconds routes the user onward. A global old-user flag sends the user to
 * the fourth registration step; otherwise login state picks the main page or the guide screen.
 * Each route finishes this activity after starting the next one.
 */
package com.vallaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.activity.mainpage.MainPageActivity;
import com.vallaria.beauty.activity.register.RegeisterActivityStep4;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.LoginUtil;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.vo.PushMessageVo;

public class WelcomeActivity extends UMActivity {
	private Handler handler = new Handler();
	private Animation mFadeInScale, mFadeOut, mFadeIn;
	private ImageView welcome_img;
	private PrefUtil prefUtil;
	private int type;
	private boolean isFromNotice = false;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_welcome);
		prefUtil = PrefUtil.getInstance(this);
		welcome_img = (ImageView) this.findViewById(R.id.welcome_img);
		imageLoader.displayImage("drawable://" + R.drawable.welcome_bg,
				welcome_img);

		 Intent intent = getIntent();
		PushMessageVo vo = AppGlobal.vo;
		if (intent != null) {
			 // Missing extras fall back to -1 and false, so a plain launch counts as not coming
			 // from a notice.
			 type = intent.getIntExtra("type", -1);
			 isFromNotice = intent
					.getBooleanExtra("isFromNotice", false);
			System.out.println(type + "..........."
					+ "welcome.......................isFromNotice = "
					+ isFromNotice);
		}

		initAnimation();

	}

	private void initAnimation() {
		mFadeInScale = AnimationUtils.loadAnimation(this,
				R.anim.welcome_fade_in_scale);
		welcome_img.startAnimation(mFadeInScale);

		 // AppGlobal.isOldUser is read when the 2000 ms delay ends, not at creation, so a change
		 // made during the splash still decides the route.
		 new Handler().postDelayed(new Runnable() {
			
			@Override
			public void run() {
				if (AppGlobal.isOldUser) {
					Intent intent=new Intent();
					intent.setClass(WelcomeActivity.this, RegeisterActivityStep4.class);
					intent.putExtra("isOldUser", true);
					WelcomeActivity.this.startActivity(intent);
					finish();
				} else {
					goNext();
				}
			
			
			}
		}, 2000);

	}

	@Override
	public void onResume() {
		super.onResume();
		boolean isOldUser = AppGlobal.isOldUser;
	}

	private void goNext() {
		Intent intent = new Intent();
		boolean ifLogin = LoginUtil.ifLogin(this);
		if (ifLogin) {
			intent.setClass(this, MainPageActivity.class);
			String uriString = intent.toUri(Intent.URI_INTENT_SCHEME);
			System.out.println("uriString..................................."
					+ uriString);
			// NEW_TASK with CLEAR_TOP clears any activities stacked above an existing main page in
			// the task before it is shown.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			System.out.println("带人的  参数......" + isFromNotice);
			// Only the logged-in branch forwards isFromNotice; the guide screen is started without
			// it.
			intent.putExtra("isFromNotice", isFromNotice);

		} else {
			intent.setClass(this, GuideActivity.class);
		}

		startActivity(intent);
		// The incoming screen gets no enter animation (0) while this one plays the fade-out.
		overridePendingTransition(0, R.anim.welcome_fade_out);
		finish();
	}

	@Override
	public String getUMPageName() {
		return "欢迎界面";
	}

}
