/*
 * A plain View with only the code and XML constructors; it adds no drawing or paging logic of its
 * own.
 */
package com.vallaria.beauty.widget.viewpageindicator;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 圆点页面指示器
 */
public class CirclePageIndicator extends View {

	public CirclePageIndicator(Context context) {
		super(context);
	}

	public CirclePageIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
