/*
 * Stand-in for DateSlider's DefaultDateSlider (not served by any registry), written from MinimalDemo:
 * the default date dialog (day, month, year).
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.content.Context;

import java.util.Calendar;

public class DefaultDateSlider extends DateSlider {

	public DefaultDateSlider(Context context, OnDateSetListener l, Calendar initialTime) {
		super(context, l, initialTime);
	}
}
