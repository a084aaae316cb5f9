/*
 * Shows four brand categories as a multi-select step, where each tap toggles a tile's check mark
 * and adds or removes that category's code ("1" to "4") and its display name in two parallel
 * lists. On the next button, a choice is required unless the screen was opened with the
 * isFromConfig extra. Both lists are then joined into comma-separated preference strings. In the
 * registration flow it then opens RegeiestResultActivity. In config mode it sends the stored codes
 * through UserInfoUpdateUtil and closes when the request returns. It reads the inherited tv_title,
 * iv_count, inflater, containerView and prefUtil after super.onCreate.
 */
package com.vallaria.beauty.activity.register;

import android.content.Context;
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
import com.vallaria.beauty.activity.mycenter.UserInfoUpdateUtil;
import com.vallaria.beauty.base.loopj.CommonRequestWrapDelegateAbstractImpl;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.vo.base.CommonResultBody;
import com.vallaria.beauty.widget.CircleImageView;

import java.util.ArrayList;

/**
 * 注册时选择偏好的品牌（多选）
 * 
 */
public class RegeisterActivityStep9 extends BaseRegeiestActivity implements
		View.OnClickListener {
	private ImageView preView;
	private ImageView iv_people_type;
	private FrameLayout fl_type1;
	private FrameLayout fl_type2;
	private FrameLayout fl_type3;
	private FrameLayout fl_type4;
	private ImageView iv_type1;
	private ImageView iv_type2;
	private ImageView iv_type3;
	private ImageView iv_type4;
	private String people_type;
	/**
	 * Codes of the selected categories in tap order, not sorted; saveTypeToLoacl writes them to
	 * preferences.
	 */
	private ArrayList<String> favoriteBrandsList;
	/**
	 * Kept in step with favoriteBrandsList, because the same click branch adds to or removes from
	 * both lists.
	 */
	private ArrayList<String> favoriteBrandsStringList;// 选择的品牌名
	private boolean isFromConfig = false;// 是否是修改配置过来的

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Registered so that ActivityCollector.finishAll, called after a successful update, also
		// closes this screen.
		ActivityCollector.addActivity(this);
		tv_title.setText("你偏好哪些品牌？(多选)");
		android.view.ViewGroup.LayoutParams lp = iv_count.getLayoutParams();
		// The iv_count bar spans the whole screen width here (for example 1080 * 9 / 9 = 1080),
		// while the test screens set it to 5/9.
		lp.width = AppGlobal.SCREEN_WIDTH * 9 / 9;
		iv_count.setLayoutParams(lp);
		favoriteBrandsList = new ArrayList<String>();
		favoriteBrandsStringList = new ArrayList<String>();
		// Read before initContentView, because that method uses it to relabel the next button.
		isFromConfig = getIntent().getBooleanExtra("isFromConfig", false);
		if (isFromConfig) {
			iv_count.setVisibility(View.GONE);
		}
		initContentView();
	}

	private void initContentView() {
		// Reuses the step 8 layout with four tiles and fills in this step's images and labels.
		View view = inflater.inflate(R.layout.activity_regester_step8, null);
		fl_type1 = (FrameLayout) view.findViewById(R.id.fl_type1);
		fl_type2 = (FrameLayout) view.findViewById(R.id.fl_type2);
		fl_type3 = (FrameLayout) view.findViewById(R.id.fl_type3);
		fl_type4 = (FrameLayout) view.findViewById(R.id.fl_type4);
		iv_type1 = (ImageView) view.findViewById(R.id.iv_type1);
		iv_type2 = (ImageView) view.findViewById(R.id.iv_type2);
		iv_type3 = (ImageView) view.findViewById(R.id.iv_type3);
		iv_type4 = (ImageView) view.findViewById(R.id.iv_type4);
		fl_type1.setOnClickListener(this);
		fl_type2.setOnClickListener(this);
		fl_type3.setOnClickListener(this);
		fl_type4.setOnClickListener(this);
		iv_people_type = (ImageView) view.findViewById(R.id.iv_people_type);
		iv_people_type.setBackgroundResource(R.drawable.regester_peopele);
		CircleImageView type_1 = (CircleImageView) view
				.findViewById(R.id.type_1);
		CircleImageView type_2 = (CircleImageView) view
				.findViewById(R.id.type_2);
		CircleImageView type_3 = (CircleImageView) view
				.findViewById(R.id.type_3);
		CircleImageView type_4 = (CircleImageView) view
				.findViewById(R.id.type_4);
		type_1.setBackgroundResource(R.drawable.oumei);
		type_2.setBackgroundResource(R.drawable.yaozhuang);
		type_3.setBackgroundResource(R.drawable.rihan);
		type_4.setBackgroundResource(R.drawable.guohuo);
		TextView tv_go_next = (TextView) view.findViewById(R.id.go_next);
		tv_go_next.setOnClickListener(this);
		if (isFromConfig) {
			tv_go_next.setText("完成");
		}
		TextView tv_1 = (TextView) view.findViewById(R.id.tv_1);
		TextView tv_2 = (TextView) view.findViewById(R.id.tv_2);
		TextView tv_3 = (TextView) view.findViewById(R.id.tv_3);
		TextView tv_4 = (TextView) view.findViewById(R.id.tv_4);
		tv_1.setText("欧美大牌");
		tv_2.setText("经典药妆");
		tv_3.setText("清新日韩");
		tv_4.setText("平价国货");
		preView = iv_type1;
		// Clears the container first, so this layout is its only child.
		containerView.removeAllViews();
		containerView.addView(view, new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
	}

	/**
	 * Switches between VISIBLE and GONE, and INVISIBLE also becomes VISIBLE. onClick reads the new
	 * visibility to decide whether to add or remove, so the check mark is the record of selection.
	 */
	public void ChageViewVisbile(View view) {
		if (view.getVisibility() == View.VISIBLE) {
			view.setVisibility(View.GONE);
		} else {
			view.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.go_next:
			// Config mode skips the at-least-one check, so it can submit with an empty selection.
			if (isFromConfig
					|| (favoriteBrandsList != null && favoriteBrandsList.size() > 0)) {
				if (isFromConfig) {
					postRegester();
				} else {
					goNext();
				}
			} else {
				Toast.makeText(this, "强选择类型", Toast.LENGTH_SHORT).show();
			}
			break;
		case R.id.fl_type1:
			ChageViewVisbile(iv_type1);
			// Visible after the toggle means just selected. Adds and removes alternate for each
			// tile, and ArrayList.remove(Object) drops the first equal entry, so each code appears
			// at most once.
			if (iv_type1.getVisibility() == View.VISIBLE) {
				favoriteBrandsList.add("1");
				favoriteBrandsStringList.add("欧美大牌");
			} else {
				favoriteBrandsList.remove("1");
				favoriteBrandsStringList.remove("欧美大牌");
			}
			break;
		case R.id.fl_type2:
			ChageViewVisbile(iv_type2);
			if (iv_type2.getVisibility() == View.VISIBLE) {
				favoriteBrandsList.add("2");
				favoriteBrandsStringList.add("经典药妆");
			} else {
				favoriteBrandsList.remove("2");
				favoriteBrandsStringList.remove("经典药妆");
			}
			break;
		case R.id.fl_type3:
			ChageViewVisbile(iv_type3);
			if (iv_type3.getVisibility() == View.VISIBLE) {
				favoriteBrandsList.add("3");
				favoriteBrandsStringList.add("清新日韩");
			} else {
				favoriteBrandsList.remove("3");
				favoriteBrandsStringList.remove("清新日韩");
			}
			break;
		case R.id.fl_type4:
			ChageViewVisbile(iv_type4);
			if (iv_type4.getVisibility() == View.VISIBLE) {
				favoriteBrandsList.add("4");
				favoriteBrandsStringList.add("平价国货");
			} else {
				favoriteBrandsList.remove("4");
				favoriteBrandsStringList.remove("平价国货");
			}
			break;
		}

	}

	/**
	 * 上传资料
	 */
	private void postRegester() {
		// Both lists are saved, then the codes string is read back. If nothing is selected, the
		// save methods write nothing, so the value read is whatever was stored earlier, or null.
		saveTypeStringToLoacl();
		saveTypeToLoacl();
		String favoriteBrands = prefUtil.getString(
				"regester_people_Favorite_brands", null);
		// favoriteBrands is the only non-null value; the other positional arguments are passed as
		// null, and the callback below handles the response.
		UserInfoUpdateUtil.updateUserInfo(getApplicationContext(), null, null,
				null, null, null, null, null, null, null, favoriteBrands,
				new UpdateUserInfoRequestImpl());
	}

	/**
	 * On success it closes every collected activity and this one. On either failure it shows a
	 * toast and closes only this screen.
	 */
	class UpdateUserInfoRequestImpl extends
			CommonRequestWrapDelegateAbstractImpl {

		@Override
		public void requestSuccess(CommonResultBody resultBody) {
			ActivityCollector.finishAll();
			RegeisterActivityStep9.this.finish();
		}

		@Override
		public void requestServerFailure() {
			Toast.makeText(RegeisterActivityStep9.this.getApplicationContext(), "提交资料失败",
					Toast.LENGTH_SHORT).show();
			RegeisterActivityStep9.this.finish();
		}

		@Override
		public void requestNetWorkError(Context context) {
			Toast.makeText(RegeisterActivityStep9.this.getApplicationContext(), "提交资料失败",
					Toast.LENGTH_SHORT).show();
			RegeisterActivityStep9.this.finish();
		}
	}

	private void goNext() {
		// The order differs from postRegester, but the two methods write separate keys, so it has
		// no effect.
		saveTypeToLoacl();
		saveTypeStringToLoacl();
		Intent intent = new Intent();
		intent.setClass(this, RegeiestResultActivity.class);
		startActivity(intent);
	}

	private void saveTypeStringToLoacl() {
		// An empty list writes nothing and leaves any earlier value in place. For example, tapping
		// 欧美大牌 then 清新日韩 stores "欧美大牌,清新日韩".
		if (favoriteBrandsStringList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < favoriteBrandsStringList.size(); i++) {
				sb.append(favoriteBrandsStringList.get(i) + ",");
			}
			if (sb.length() > 0) {
				// Drops the trailing comma added after the last name.
				sb.deleteCharAt(sb.length() - 1);
			}
			prefUtil.addString("regester_people_Favorite_string_brands",
					sb.toString());
		}
	}

	private void saveTypeToLoacl() {
		// Tapping tile 3 and then tile 1 gives "3,1", after the trailing comma is removed below.
		if (favoriteBrandsList.size() > 0) {
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i < favoriteBrandsList.size(); i++) {
				sb.append(favoriteBrandsList.get(i) + ",");
			}
			if (sb.length() > 0) {
				sb.deleteCharAt(sb.length() - 1);
			}
			prefUtil.addString("regester_people_Favorite_brands",
					sb.toString());
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes only this screen and consumes the key, so the rest of the flow stays open.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

	@Override
	public String getUMPageName() {
		return "";
	}

}
