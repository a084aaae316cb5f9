/*
 * Wraps a platform DatePickerDialog for choosing a birthday. It converts between "yyyy-MM-dd"
 * strings and Calendar objects and reports the picked date to a delegate. A caller typically
 * parses the saved string and opens the picker at that date, then formats the returned Calendar to
 * store it.
 */
package com.vallaria.beauty.utils;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * 选择生日的对话框
 */
public class ChooseBirthdayDialog {

	public interface UserBirthdaySelectDialogWrapDelegate {
		void updateSelectDate(Calendar selectedDate);
	}

	private Context context;
	private UserBirthdaySelectDialogWrapDelegate delegate;
	private SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");

	public ChooseBirthdayDialog(Context context, UserBirthdaySelectDialogWrapDelegate delegate) {
		this.context = context;
		this.delegate = delegate;
	}

	/**
	 * 保存的生日(年-月-日)转成Calendar，格式不对时返回null
	 */
	public Calendar getCalendarFromString(String birthday) {
		try {
			Calendar calendar = Calendar.getInstance();
			// DateFormat parsing is lenient by default, so "2020-13-01" rolls over to 2021-01-01
			// instead of failing. Text after the date is ignored.
			calendar.setTime(format.parse(birthday));
			return calendar;
		} catch (ParseException e) {
			return null;
		}
	}

	public String getDateStrFromCalendar(Calendar calendar) {
		return format.format(calendar.getTime());
	}

	/**
	 * The calendar must be non-null and sets the picker's initial date.
	 */
	public void showBirthdaySelectDialog(Calendar calendar) {
		new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
			@Override
			public void onDateSet(DatePicker view, int year, int month, int day) {
				Calendar selected = Calendar.getInstance();
				// Clearing first leaves the time fields at zero, so the result is midnight of the
				// chosen day. DatePicker months are zero-based like Calendar's, so they pass
				// straight through.
				selected.clear();
				selected.set(year, month, day);
				delegate.updateSelectDate(selected);
			}
		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
	}
}
