/*
 * Base activity for circle detail screens that inflates a shared layout and exposes its back
 * button, publish icon, loading view and content container to subclasses. Subclasses add their
 * list into containerView.
 */
package com.vallaria.beauty.activity.mainpage;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.RefreshingListBaseActivity;

/**
 * 我的页面的圈子详情基础界面
 *
 */
public abstract class CircleDetailBaseActivity extends RefreshingListBaseActivity{
	protected LinearLayout baseLayout;
	protected TextView title;
	protected TextView backBtn;//返回按钮文字
	protected ImageButton topRightImg;//右上角图片按钮
	protected TextView topRightText;
	protected ImageButton back_btn;
	protected LinearLayout containerView;
	protected LayoutInflater inflater;
	protected Context context;
	protected View loadview;
	protected LinearLayout ll_master;
	
	protected ImageView iv_publish;
	
	/**
	 * super.onCreate runs first, then the layout is inflated without a parent and set as the
	 * content. Subclasses must let this run before they touch inflater, containerView or
	 * iv_publish, because those fields are assigned only here. The back button simply finishes the
	 * activity.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		context = CircleDetailBaseActivity.this;
		inflater = LayoutInflater.from(context);
		baseLayout = (LinearLayout) inflater.inflate(R.layout.activity_circle_detail_base, null);
		setContentView(baseLayout);
		
		back_btn = (ImageButton) findViewById(R.id.back_btn);
		back_btn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();	
			}
		});
		iv_publish = (ImageView) findViewById(R.id.iv_publish);
		loadview = findViewById(R.id.loadview);
		containerView = (LinearLayout) findViewById(R.id.container);
		
		
	}
}
