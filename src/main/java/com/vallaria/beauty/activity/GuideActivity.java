/*
 * Shows a start screen with register and login labels, each of which opens its own activity when
 * tapped. onCreate registers the activity with ActivityCollector, sets the layout and wires both
 * labels to this class as click listener. It then sets three chat notification preference flags to
 * true on every creation. onClick chooses the target class from the clicked view's id and starts
 * it.
 */
package com.vallaria.beauty.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.activity.mycenter.LoginActivity;
import com.vallaria.beauty.activity.register.RegeisterActivityStep1;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PrefUtil;
import com.vallaria.beauty.widget.viewpageindicator.CirclePageIndicator;

public class GuideActivity extends UMActivity implements View.OnClickListener {
	private PrefUtil util;
	private ViewPager mViewPager;
	private final int[] picIds = new int[] { R.drawable.guide1,
			R.drawable.guide2, R.drawable.guide3 };
	private CirclePageIndicator indicator;
	private TextView tv_regesiter, tv_login;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_welcome_new);
		initNewView();
		util = PrefUtil.getInstance(this);
		util.addBoolean("CHAT_NO_NOTIFICATION_IF_SOUNDING", true);
		util.addBoolean("CHAT_NO_NOTIFICATION_IF_MESSAGE", true);
		util.addBoolean("CHAT_NO_NOTIFICATION_IF_SHAKING", true);

	}

	private void initNewView() {
		tv_regesiter = (TextView) this.findViewById(R.id.tv_register);
		tv_login = (TextView) this.findViewById(R.id.tv_login);
		// Both labels share one listener, so onClick tells them apart only by view id.
		tv_regesiter.setOnClickListener(this);
		tv_login.setOnClickListener(this);
	}

	@Override
	public String getUMPageName() {
		return "新用户引导页面";
	}

	@Override
	public void onClick(View v) {
		// The intent gets its target class from the switch below: tv_register leads to
		// RegeisterActivityStep1 and tv_login to LoginActivity.
		Intent intent = new Intent();
		switch (v.getId()) {
		case R.id.tv_register:
			intent.setClass(this, RegeisterActivityStep1.class);
			break;
		case R.id.tv_login:
			intent.setClass(this, LoginActivity.class);
			break;

		default:
			break;
		}
		startActivity(intent);
	}

}
