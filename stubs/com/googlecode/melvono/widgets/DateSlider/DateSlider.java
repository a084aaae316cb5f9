/*
 * Stand-in for DateSlider (com.googlecode.melvono.widgets.DateSlider), which no registry serves.
 * Written from its only caller, MinimalDemo: a dialog in which a date is chosen; OK reports it to the OnDateSetListener.
 */
package com.googlecode.melvono.widgets.DateSlider;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;

import java.util.Calendar;

public class DateSlider extends Dialog {
	private final DatePicker picker;
	private final OnDateSetListener onDateSetListener;

	public interface OnDateSetListener {
		void onDateSet(DateSlider view, Calendar selectedDate);
	}

	public DateSlider(Context context, OnDateSetListener l, Calendar initialTime) {
		super(context);
		onDateSetListener = l;
		// A platform DatePicker takes the place of the library's scrolling date sliders, so only a
		// year, month and day are picked.
		picker = new DatePicker(context);
		picker.init(initialTime.get(Calendar.YEAR), initialTime.get(Calendar.MONTH), initialTime.get(Calendar.DAY_OF_MONTH), null);
		Button ok = new Button(context);
		ok.setText(android.R.string.ok);
		ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (onDateSetListener != null) {
					Calendar selected = Calendar.getInstance();
					selected.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
					onDateSetListener.onDateSet(DateSlider.this, selected);
				}
				dismiss();
			}
		});
		LinearLayout layout = new LinearLayout(context);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.addView(picker);
		layout.addView(ok);
		setContentView(layout);
	}
}
