/*
 * Turns the base activity's title bar into a search field with the keyboard shown. A non-blank
 * entry opens the word search results and closes this page; tapping the empty area around the
 * field also closes it.
 */
package com.vallaria.beauty.activity.search;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.vallaria.beauty.activity.base.BaseActivity;
import com.vallaria.beauty.utils.CommonEditTextOpt;
import com.vallaria.beauty.utils.SerchUtil;

/**
 * 搜索页的搜索输入框：输入关键字后打开搜索结果
 */
public class FloatViewAcitivity extends BaseActivity implements CommonEditTextOpt.EditTexDelte {
	private SerchUtil util;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		util = new SerchUtil(this);
		// The page is emptied and closes when tapped, so only the search bar is left in use.
		containerView.removeAllViews();
		containerView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		title.setVisibility(View.GONE);
		et_serch.setVisibility(View.VISIBLE);
		tv_serch.setVisibility(View.VISIBLE);
		im_serch.setVisibility(View.VISIBLE);
		im_serch_delete.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				et_serch.setText("");
			}
		});
		// Registers this activity as the field's callback for goSerch and changDleImgVis.
		new CommonEditTextOpt(context, this, et_serch).getStateEditText(et_serch);
		tv_serch.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				goSerch();
			}
		});
		et_serch.requestFocus();
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
	}

	@Override
	public void goSerch() {
		// Trimmed first, so whitespace alone counts as empty and only shows a toast.
		String word = et_serch.getText().toString().trim();
		if (word.length() == 0) {
			Toast.makeText(this, "请输入关键字", Toast.LENGTH_SHORT).show();
			return;
		}
		Intent intent = new Intent(this, WordSearchResultActivty.class);
		intent.putExtra("word", word);
		startActivity(intent);
		// Closes itself so going back from the results skips this page.
		finish();
	}

	@Override
	public void changDleImgVis() {
		util.changDleImgVis(et_serch, im_serch_delete);
	}

	@Override
	public String getUMPageName() {
		return "搜索输入页面";
	}
}
