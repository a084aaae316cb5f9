/*
 * Asks the age question that follows the skin test, with A "27岁以下" and B "28岁以上". Selection uses
 * the same selectId and preView toggle logic as the second question. Either answer opens
 * RegeisterActivityStep4 with pifu_type 3. The only difference is the skin result text saved to
 * preferences under regester_skin_result. The screen joins the main ActivityCollector list on
 * create and removes itself from the question list on destroy.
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

/**
 * 测试的第3题
 */
public class Test3Activity extends BaseRegeiestActivity implements
		View.OnClickListener {
	private FrameLayout fl_test_a;
	private TextView test_a;
	private ImageView test_a_sign;
	private FrameLayout fl_test_b;
	private TextView test_b;
	private ImageView test_b_sign;
	private ImageView preView;
	private TextView go_next;
	private TextView tv_go_next;
	private ImageView iv_pifu_type;
	private String sex;
	/**
	 * onClick sets this before calling changImagViewState, which may reset it to 0.
	 */
	private int selectId;// 选中的选项：1为A，2为B，0为未选

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		tv_title.setText("您的年龄大约是？");
		android.view.ViewGroup.LayoutParams lp = iv_count.getLayoutParams();
		lp.width = AppGlobal.SCREEN_WIDTH * 5 / 9;
		iv_count.setLayoutParams(lp);
		initContentView();
	}

	private void initContentView() {
		View view = inflater.inflate(R.layout.activity_regester_step5, null);
		fl_test_a = (FrameLayout) view.findViewById(R.id.fl_test_1);
		fl_test_b = (FrameLayout) view.findViewById(R.id.fl_test_b);
		test_a_sign = (ImageView) view.findViewById(R.id.test_a_sign);
		test_b_sign = (ImageView) view.findViewById(R.id.test_b_sign);
		test_a = (TextView) view.findViewById(R.id.test_a);
		test_b = (TextView) view.findViewById(R.id.test_b);
		go_next = (TextView) view.findViewById(R.id.go_next);
		test_a.setText("27岁以下");
		test_b.setText("28岁以上");
		// Treated as the current mark before any tap, so the first tap on A toggles its own mark.
		preView = test_a_sign;
		fl_test_a.setOnClickListener(this);
		fl_test_b.setOnClickListener(this);
		go_next.setOnClickListener(this);
		containerView.removeAllViews();
		containerView.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	@Override
	public String getUMPageName() {
		return "测试题4";
	}

	/**
	 * The parameter shadows the field. Different marks swap visibility. For the same mark, a
	 * visible mark is hidden and selectId becomes 0, while a hidden mark is shown again and keeps
	 * the value onClick set.
	 */
	public void changImagViewState(ImageView preView, ImageView view) {
		if (preView != view) {
			preView.setVisibility(View.GONE);
			view.setVisibility(View.VISIBLE);
		} else {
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
			if (selectId == 1 || selectId == 2) {
				goNext();
			} else {
				Toast.makeText(getApplicationContext(), "请选择一个选项",
						Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fl_test_1:
			selectId = 1;
			changImagViewState(preView, test_a_sign);
			preView = test_a_sign;
			break;
		case R.id.fl_test_b:
			selectId = 2;
			// signChanged
			changImagViewState(preView, test_b_sign);
			preView = test_b_sign;

			break;
		}
	}

	/**
	 * 根据选项保存肌肤测试结果后进入下一步
	 */
	private void goNext() {
		Intent intent = new Intent();
		// Option B (28 or older) saves the text for skin turning drier. Any other value reaching
		// here is option A and saves the neutral-skin text. Both branches pass pifu_type 3.
		if (selectId == 2) {
			intent.setClass(this, RegeisterActivityStep4.class);
			intent.putExtra("pifu_type", 3);
			String skin_result = "您原来可能是中性肌肤，但由于年龄增长的关系，很快就会向混合偏干变化。";
			prefUtil.addString("regester_skin_result", skin_result);
		} else {
			intent.setClass(this, RegeisterActivityStep4.class);
			intent.putExtra("pifu_type", 3);
			String skin_result = "非常幸运，您是百里挑一的中性肌肤，如婴儿般不油不干。但要注意哦，不加呵护，皮肤会变干，建议您极早保养，留住完美肌肤。";
			prefUtil.addString("regester_skin_result", skin_result);
		}

		startActivity(intent);

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes only this screen and consumes the key.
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
