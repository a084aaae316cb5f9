/*
 * Toggles a delete icon depending on whether an EditText has text.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

public class SerchUtil {

	public SerchUtil(Context context) {
	}

	/**
	 * 输入框有内容时显示删除按钮，没有时隐藏
	 */
	public void changDleImgVis(EditText editText, ImageView deleteImg) {
		// GONE also removes the icon from layout, so neighbours reflow when the field is empty.
		deleteImg.setVisibility(editText.getText().length() > 0 ? View.VISIBLE : View.GONE);
	}
}
