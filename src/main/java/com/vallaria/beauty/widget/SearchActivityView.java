/*
 * A plain View with the two standard constructors, so it can be created in code or inflated from
 * an XML layout.
 */
package com.vallaria.beauty.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * 发布类型选择页的浮层
 */
public class SearchActivityView extends View {

	public SearchActivityView(Context context) {
		super(context);
	}

	public SearchActivityView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
