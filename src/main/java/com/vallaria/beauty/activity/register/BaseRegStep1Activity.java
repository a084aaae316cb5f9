/*
 * Abstract base for the first registration step. onCreate inflates activity_regbase1 as the
 * content view, then finds the loading view, the container that subclasses fill with their own
 * layout, and a back image that finishes the activity. It also sets the shared context, inflater
 * and prefUtil, so subclasses must call super.onCreate before using any of them.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.utils.PrefUtil;

/**
 * 注册流程第一步
 */
public abstract class BaseRegStep1Activity extends UMActivity {
	protected Context context;

	protected LayoutInflater inflater;
	protected LinearLayout baseLayout;
	protected LinearLayout containerView;
	protected ImageView iv_back;
	protected TextView tv_title;
	protected TextView title;
	protected TextView backBtn;
	protected TextView topRightText;
	protected ImageButton  topRightImg;
	protected LinearLayout ll_master;
	/**
	 * new Handler() binds to the Looper of the thread that constructs the activity, which is the
	 * main thread for a normal launch.
	 */
	protected Handler handler = new Handler();
	protected View loadview;
	protected PrefUtil prefUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// context is set first because the inflater and PrefUtil lookups below use it.
		context = this;
		inflater = LayoutInflater.from(context);
		prefUtil=PrefUtil.getInstance(context);
		// The layout is inflated without a parent and becomes the root through setContentView, so
		// the findViewById calls after it can find its children.
		baseLayout = (LinearLayout) inflater.inflate(R.layout.activity_regbase1, null);
		setContentView(baseLayout);
		loadview=findViewById(R.id.loadview);
		containerView = (LinearLayout) findViewById(R.id.container);
		//返回按钮
		iv_back = (ImageView) findViewById(R.id.regsiter_back);
		// Back only finishes this activity and saves nothing.
		iv_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}

}
