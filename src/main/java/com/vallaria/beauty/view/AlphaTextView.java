/*
 * A TextView subclass with no added behavior. The two constructors allow creation in code or
 * inflation from XML.
 */
package com.vallaria.beauty.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 杂志封面描述文字
 */
public class AlphaTextView extends TextView {

	public AlphaTextView(Context context) {
		super(context);
	}

	public AlphaTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
