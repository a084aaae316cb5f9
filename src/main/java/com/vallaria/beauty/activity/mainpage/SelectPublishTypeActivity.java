/*
 * Shows two publish options, question and experience, which slide up together on entry. Tapping
 * one starts PublishTopicActivity with topicType 1 or 2 and the "cid" extra converted to an int.
 * The child is started for a result with request code 345. When it returns result code 887, this
 * screen passes REQUEST_CODE_FOR_PUBLISH_SUCCESS (346) back to its own caller and closes. The back
 * icon simply finishes.
 */
package com.vallaria.beauty.activity.mainpage;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.circle.PublishTopicActivity;
import com.vallaria.beauty.widget.SearchActivityView;

public class SelectPublishTypeActivity extends Activity implements
		View.OnClickListener {
	private final int REQUEST_CODE_FOR_PUBLISH = 345;
	/**
	 * Public so that the activity which opened this screen can recognise the success result it
	 * forwards.
	 */
	public static final int REQUEST_CODE_FOR_PUBLISH_SUCCESS = 346;
	int type = 0;
	private String cid;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_publish_type);
		// cid is kept as a string and parsed only in onClick, so it must hold a decimal integer;
		// Integer.parseInt throws on null or non-numeric text when an option is tapped.
		cid=getIntent().getStringExtra("cid");
		initView();
	}

	private void initView() {
		SearchActivityView view = (SearchActivityView) findViewById(R.id.flosat);
		RelativeLayout question = (RelativeLayout) findViewById(R.id.question);
		Animation animation = AnimationUtils.loadAnimation(this,
				R.anim.bottom_up);
		// One Animation instance is started on both layouts, so the two options run the same
		// slide-up.
		question.startAnimation(animation);
		RelativeLayout rl_experience = (RelativeLayout) findViewById(R.id.jingyan);
		rl_experience.startAnimation(animation);

		ImageView back = (ImageView)findViewById(R.id.publish_back);
		back.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		question.setOnClickListener(this);
		rl_experience.setOnClickListener(this);
	}

	@SuppressLint("NewApi")
	public static void setAlpha(View view, float alpha) {
		  // Below API 11, View.setAlpha does not exist. A zero-length AlphaAnimation from alpha to
		  // alpha, with fillAfter, holds the view at that value instead. For example, 0.5f keeps
		  // the view at half opacity after the animation ends.
		  if (Build.VERSION.SDK_INT < 11) {
		    final AlphaAnimation animation = new AlphaAnimation(alpha, alpha);
		    animation.setDuration(0);
		    animation.setFillAfter(true);
		    view.startAnimation(animation);
		  } else {
		    view.setAlpha(alpha);
		  }
		}
	@Override
	public void onClick(View v) {
		Intent intent = new Intent();
		intent.setClass(this, PublishTopicActivity.class);
		// Only the question and jingyan layouts have this listener, so in practice one of the two
		// cases below always sets topicType and cid.
		switch (v.getId()) {
		case R.id.question:
			type=1;			
			int cidId=Integer.parseInt(cid);
			intent.putExtra("topicType", type);
			intent.putExtra("cid", cidId);
			break;
		case R.id.jingyan:
			type=2;
			int cidgid=Integer.parseInt(cid);
			intent.putExtra("topicType", type);
			intent.putExtra("cid", cidgid);
			break;
		default:
			break;
		}
		startActivityForResult(intent, REQUEST_CODE_FOR_PUBLISH);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only result code 887 from the request started above is forwarded and closes this screen.
		// Any other result leaves it open.
		if (requestCode == REQUEST_CODE_FOR_PUBLISH && resultCode == 887) {
			setResult(REQUEST_CODE_FOR_PUBLISH_SUCCESS);
			finish();
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
}
