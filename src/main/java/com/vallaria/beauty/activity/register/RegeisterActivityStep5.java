/*
 * Shows a two-choice question screen inside the base register layout. onCreate sets the title and
 * bar width, then initContentView inflates two option tiles and a next button into containerView.
 * Tapping a tile records selectId (1 or 2) and moves a single visible mark through
 * changImagViewState, with preView tracking the mark last touched. The next button proceeds only
 * when an option is chosen, and opens a different screen for each answer.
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

import com.vallaria.beauty.MyApplication;
import com.vallaria.beauty.R;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;

public class RegeisterActivityStep5 extends BaseRegeiestActivity implements
		View.OnClickListener {
	private FrameLayout fl_test_a, fl_test_b;
	private TextView test_a, test_b, tv_go_next, go_next;
	private ImageView preView, test_a_sign, test_b_sign;
	private int selectId;
	private String sex;
	private ImageView iv_pifu_type, test_b_iv, test_a_iv;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 // Registers in both collector lists; the Q list entry is removed again in onDestroy.
		 ActivityCollector.addActivity(this);
		ActivityCollector.addQActivity(this);
		MyApplication.getInstance().remove(this);
		tv_title.setText("你的脸上出油么？");
		ViewGroup.LayoutParams params = iv_count.getLayoutParams();
		// Width is five ninths of the screen, e.g. 1080 px gives 1080 * 5 / 9 = 600 px; step 6
		// uses six ninths.
		params.width = AppGlobal.SCREEN_WIDTH * 5 / 9;
		iv_count.setLayoutParams(params);
		initContentView();
	}

	private void initContentView() {
		View contentView = inflater.inflate(R.layout.activity_regester_step5,
				null);
		fl_test_a = (FrameLayout) contentView.findViewById(R.id.fl_test_1);
		fl_test_b = (FrameLayout) contentView.findViewById(R.id.fl_test_b);

		test_a_sign = (ImageView) contentView.findViewById(R.id.test_a_sign);
		test_b_sign = (ImageView) contentView.findViewById(R.id.test_b_sign);

		test_a = (TextView) contentView.findViewById(R.id.test_a);
		test_b = (TextView) contentView.findViewById(R.id.test_b);
		go_next = (TextView) contentView.findViewById(R.id.go_next);
		test_b_iv = (ImageView) contentView.findViewById(R.id.test_b_iv);
		test_a_iv = (ImageView) contentView.findViewById(R.id.test_a_iv);

		// preView starts on option A's mark while selectId is still 0, so whether the first tap on
		// A shows or hides that mark depends on its starting visibility in the layout.
		preView = test_a_sign;

		test_a_iv.setBackgroundResource(R.drawable.test1_a);
		test_b_iv.setBackgroundResource(R.drawable.test1_b);

		test_a.setText("几乎不出油");
		test_b.setText("出油");

		fl_test_a.setOnClickListener(this);
		fl_test_b.setOnClickListener(this);
		go_next.setOnClickListener(this);

		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
	}

	@Override
	public String getUMPageName() {
		return "测试题5";
	}

	/**
	 * A different view hides the old mark and shows the new one; the same view flips its own mark,
	 * and hiding it resets selectId to 0 so the next button refuses to proceed.
	 */
	public void changImagViewState(ImageView preView, ImageView view) {

		if (preView != view) {
			preView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
			// 如果是当前控件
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
			// selectId is 0 before any choice and after a shown mark is tapped off, so only a
			// visible choice passes.
			if (selectId == 1 || selectId == 2) {
				goNext();
			} else {
				Toast.makeText(getApplicationContext(), "请选择一个选项", Toast.LENGTH_SHORT)
						.show();
			}
			break;
		case R.id.fl_test_1:
			// selectId is set before the toggle so that changImagViewState can reset it to 0 when
			// this tap hides an already shown mark.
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
		if (selectId == 1) {
			intent.setClass(RegeisterActivityStep5.this, Test2Activity.class);
		} else if (selectId == 2) {
			intent.setClass(RegeisterActivityStep5.this, Test4Activity.class);
		}
		startActivity(intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}
@Override
protected void onDestroy() {
	super.onDestroy();
	ActivityCollector.removeQActivity(this);
}
}
