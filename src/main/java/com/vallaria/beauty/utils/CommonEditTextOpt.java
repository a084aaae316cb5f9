/*
 * Attaches listeners to a search EditText. Every text change asks the delegate to refresh the
 * delete icon, and the keyboard's search action or the Enter key triggers the delegate's search.
 * Nothing is attached until getStateEditText is called.
 */
package com.vallaria.beauty.utils;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

/**
 * 搜索输入框：内容变化时更新删除按钮，按下软键盘的搜索/回车时搜索
 */
public class CommonEditTextOpt {

	public interface EditTexDelte {
		void goSerch();

		void changDleImgVis();
	}

	private EditTexDelte delegate;

	public CommonEditTextOpt(Context context, EditTexDelte delegate, EditText editText) {
		this.delegate = delegate;
	}

	public void getStateEditText(EditText editText) {
		// Each call adds another TextWatcher, so calling twice on one field doubles the icon
		// callbacks. The editor-action listener is replaced instead.
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				delegate.changDleImgVis();
			}
		});
		editText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// IME actions arrive with a null event, hence the check. Only the key-down half of
				// Enter counts, so one press searches once. Returning true consumes the action.
				if (actionId == EditorInfo.IME_ACTION_SEARCH
						|| (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
					delegate.goSerch();
					return true;
				}
				return false;
			}
		});
	}
}
