/*
 * A TextView subclass with no added behavior. The two constructors allow creation in code or
 * inflation from XML.
 */
package com.vallaria.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 杂志封面日期文字
 */
public class MyTextView extends TextView {

	public MyTextView(Context context) {
		super(context);
	}

	public MyTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
