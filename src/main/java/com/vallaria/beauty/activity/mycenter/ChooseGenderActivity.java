/*
 * A registration step that picks the user's gender before the birth-date step. Tapping the girl or
 * boy row sets sex to "1" or "2" and swaps both icons, so only the chosen one looks selected. Next
 * saves the value under USER_SEX and opens ChoiceBirthActivity, or shows a toast if nothing has
 * been chosen. The back key just closes this screen. The activity registers with ActivityCollector
 * on create and unregisters on destroy.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.base.UMActivity;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PrefUtil;

public class ChooseGenderActivity extends UMActivity {

	private RelativeLayout rl_girl;
	private RelativeLayout rl_boy;
	private ImageView iv_girl;
	private ImageView iv_boy;
	private TextView tv_next;

	/**
	 * Null until a row is tapped; the Next check treats null and empty alike.
	 */
	String sex;
	private PrefUtil prefUtil;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);
		setContentView(R.layout.activity_choose_gender);
		prefUtil = PrefUtil.getInstance(this);
		prefUtil.getString("regester_user_photo", null);
		initView();
	}

	private void initView() {
		rl_girl = (RelativeLayout) findViewById(R.id.rl_girl);
		rl_boy = (RelativeLayout) findViewById(R.id.rl_boy);
		iv_boy = (ImageView) findViewById(R.id.iv_boy);
		// Both icons start unselected, which matches sex being null.
		iv_boy.setBackgroundResource(R.drawable.boy);
		iv_girl = (ImageView) findViewById(R.id.iv_girl);
		iv_girl.setBackgroundResource(R.drawable.girl);
		rl_girl.setOnClickListener(onClickListener);
		rl_boy.setOnClickListener(onClickListener);
		tv_next = (TextView) findViewById(R.id.tv_next);
		tv_next.setOnClickListener(onClickListener);
	}

	private View.OnClickListener onClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.rl_girl:
				sex = "1";
				// Each tap also resets the other icon, so a later tap on the other row moves the
				// selection across.
				iv_girl.setBackgroundResource(R.drawable.girl_selected);
				iv_boy.setBackgroundResource(R.drawable.boy);
				break;
			case R.id.rl_boy:
				sex = "2";
				iv_girl.setBackgroundResource(R.drawable.girl);
				iv_boy.setBackgroundResource(R.drawable.boy_selected);
				break;
			case R.id.tv_next:
				// A stored choice stays in prefs, so coming back here and choosing again
				// overwrites USER_SEX.
				if (!TextUtils.isEmpty(sex)) {
					// 保存用户性别
					prefUtil.addString("USER_SEX", sex);
					Intent intent = new Intent(ChooseGenderActivity.this, ChoiceBirthActivity.class);
					startActivity(intent);
				} else {
					Toast.makeText(ChooseGenderActivity.this, "请选择性别呦~",
							Toast.LENGTH_SHORT).show();
				}
				break;

			default:
				break;
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is consumed and returns true after finish; every other key goes to the superclass.
		boolean handled = true;
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			 finish();
		} else {
			handled = super.onKeyDown(keyCode, event);
		}
		return handled;
	}

	@Override
	public String getUMPageName() {
		return "选性别";
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Undoes the addActivity made in onCreate.
		ActivityCollector.removeActivity(this);
	}
}
