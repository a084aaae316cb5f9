/*
 * A TextView that only passes its constructors through, so it draws exactly like TextView.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 签到结果、彩蛋文字
 */
public class MagicTextView extends TextView {

	public MagicTextView(Context context) {
		super(context);
	}

	public MagicTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
