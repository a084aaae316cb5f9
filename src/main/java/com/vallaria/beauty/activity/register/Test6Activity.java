/*
 * Asks whether oily skin still feels tight. It is reached from the oil question when the whole
 * face is oily, and it ends that branch of the skin test. Either answer opens
 * RegeisterActivityStep4 with pifu_type 2 and stores a result text under regester_skin_result
 * through prefUtil. onClick and changImagViewState share selectId and the check mark preView to
 * track the one chosen option. After the next screen starts, onClick calls
 * ActivityCollector.finishAllQactivitie; onDestroy removes this screen from the question list it
 * joined in onCreate.
 */
package com.vallaria.beauty.activity.register;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;

public class Test6Activity extends BaseRegeiestActivity implements View.OnClickListener {

	private ImageView test_a_sign, test_b_sign, iv_pifu_type;
	private ImageView preView;
	private FrameLayout fl_test_a, fl_test_b;
	private TextView test_a, test_b, tv_go_next, go_next;
	/**
	 * 0 means unanswered, 1 means no tightness and 2 means tight despite oil; any other value
	 * blocks the next button.
	 */
	private int selectId;
	private String sex;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		ActivityCollector.addQActivity(this);
		tv_title.setText("虽然出油，脸上有紧绷感么？");
		ViewGroup.LayoutParams params = iv_count.getLayoutParams();
		// The width is five ninths of the screen, e.g. 1080 yields 600 pixels.
		params.width = AppGlobal.SCREEN_WIDTH * 5 / 9;
		iv_count.setLayoutParams(params);
		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(R.layout.activity_regester_step5, null);
		fl_test_a = (FrameLayout) contentView.findViewById(R.id.fl_test_1);
		fl_test_b = (FrameLayout) contentView.findViewById(R.id.fl_test_b);
		test_a_sign = (ImageView) contentView.findViewById(R.id.test_a_sign);
		test_b_sign = (ImageView) contentView.findViewById(R.id.test_b_sign);
		test_a = (TextView) contentView.findViewById(R.id.test_a);
		test_b = (TextView) contentView.findViewById(R.id.test_b);
		go_next = (TextView) contentView.findViewById(R.id.go_next);
		// The first option's mark is the reference the first tap is compared against.
		preView = test_a_sign;
		test_a.setText("没有\u00a0");
		test_b.setText("虽然油却也觉得有紧绷感");
		ImageView test_b_iv = (ImageView) contentView.findViewById(R.id.test_b_iv);
		ImageView test_a_iv = (ImageView) contentView.findViewById(R.id.test_a_iv);
		test_a_iv.setBackgroundResource(R.drawable.test6_a);
		test_b_iv.setBackgroundResource(R.drawable.test6_b);
		fl_test_a.setOnClickListener(this);
		fl_test_b.setOnClickListener(this);
		go_next.setOnClickListener(this);
		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public String getUMPageName() {
		return "测试题2";
	}

	// Moves the check mark to the tapped option; tapping the same option again toggles it
	public void changImagViewState(ImageView preView, ImageView view) {
		if (preView != view) {
			preView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
			// On a repeat tap the mark flips; turning it off also resets selectId to 0, so an
			// unchecked screen cannot continue.
			if (preView.getVisibility() == View.VISIBLE) {
				preView.setVisibility(View.GONE);
				selectId = 0;
			} else {
				preView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_next:
			// The toast shows whenever no option is checked; otherwise the result screen starts
			// and finishAllQactivitie follows.
			if (selectId == 1 || selectId == 2) {
				goNext();
				ActivityCollector.finishAllQactivitie();
			} else {
				Toast.makeText(getApplicationContext(), "请选择一个选项", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fl_test_1:
			// selectId must be set before changImagViewState, which may clear it. preView must
			// change after the call, which needs the old mark.
			selectId = 1;
			changImagViewState(preView, test_a_sign);
			preView = test_a_sign;
			break;
		case R.id.fl_test_b:
			selectId = 2;
			changImagViewState(preView, test_b_sign);
			preView = test_b_sign;
			break;
		}
	}

	private void goNext() {
		Intent intent = new Intent();
		String result = "";
		// pifu_type is 2 either way; only the saved result text depends on the answer.
		if (selectId == 1) {
			intent.setClass(this, RegeisterActivityStep4.class);
			intent.putExtra("pifu_type", 2);
			result = "您是油性肌肤。优点是您的皮肤不易老化，缺点是容易出油、脱妆和长痘。";
			// The text is stored before startActivity, so the next screen can read it from
			// preferences as soon as it starts.
			prefUtil.addString("regester_skin_result", result);
		} else {
			intent.setClass(this, RegeisterActivityStep4.class);
			intent.putExtra("pifu_type", 2);
			result = "您是非常少见的油性但缺水的肌肤。您在控油的同时，一定要加强补水哦！";
			prefUtil.addString("regester_skin_result", result);
		}
		startActivity(intent);
	}

	/**
	 * Back ends this screen alone and returns true; every other key is left to the base class.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			b = true;
		} else {
			b = super.onKeyDown(keyCode, event);
		}
		return b;
	}

	/**
	 * This removal pairs with the addQActivity call made in onCreate.
	 */
	protected void onDestroy() {
		super.onDestroy();
		ActivityCollector.removeQActivity(this);
	};
}
