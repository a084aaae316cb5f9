/*
 * A registration step that picks a birth date with three seek bars. Each bar's progress maps to a
 * value: year = progress + 1955, month = progress + 1 and day = progress + 1. Whenever a bar
 * moves, the day bar's maximum is reset from getDay. The Next button saves the date as
 * "year-month-day" under USER_BIRTHDAY and opens the fourth registration step. The activity
 * registers with ActivityCollector on create and unregisters on destroy.
 */
package com.vallaria.beauty.activity.mycenter;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.vallaria.beauty.R;
import com.vallaria.beauty.activity.register.BaseRegeiestActivity;
import com.vallaria.beauty.activity.register.RegeisterActivityStep4;
import com.vallaria.beauty.global.AppGlobal;
import com.vallaria.beauty.utils.ActivityCollector;
import com.vallaria.beauty.utils.PrefUtil;

import java.util.Calendar;

public class ChoiceBirthActivity extends BaseRegeiestActivity implements View.OnClickListener {

	/**
	 * Starts at 1955, the year for progress 0, but initView sets it to 1990.
	 */
	private int year = 1955;
	private int month = 1;
	private int days = 1;
	private TextView birth_year;
	private SeekBar birth_year_seek;
	private TextView birth_month;
	private TextView birth_day;
	private SeekBar birth_month_seek;
	private SeekBar birth_day_seek;
	private PrefUtil prefUtil;
	private TextView birth_next;

	private String UserBirthDay;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ActivityCollector.addActivity(this);

		prefUtil = PrefUtil.getInstance(this);

		// Must be set before initView, which uses it for the year bar's range.
		now = Calendar.getInstance().get(Calendar.YEAR);
		Log.e("现在的年份", String.valueOf(now));

		tv_title.setText("你的生日？");
		ViewGroup.LayoutParams params = iv_count.getLayoutParams();
		// The step indicator is three ninths, one third, of the screen width.
		params.width = AppGlobal.SCREEN_WIDTH * 3 / 9;
		iv_count.setLayoutParams(params);

		initView();
	}

	/**
	 * The current calendar year, filled in onCreate.
	 */
	private int now;

	private void initView() {
		View contentView = inflater.inflate(R.layout.choicebirth_layout, null);
		birth_year = (TextView) contentView.findViewById(R.id.birth_year);
		birth_month = (TextView) contentView.findViewById(R.id.birth_month);
		birth_day = (TextView) contentView.findViewById(R.id.birth_day);
		birth_year_seek = (SeekBar) contentView.findViewById(R.id.birth_year_seek);
		birth_month_seek = (SeekBar) contentView.findViewById(R.id.birth_month_seek);
		birth_day_seek = (SeekBar) contentView.findViewById(R.id.birth_day_seek);

		// A maximum of now - 1 - 1955 makes the latest year you can pick the year before the
		// current one.
		birth_year_seek.setMax(now - 1 - 1955);
		// Progress 35 maps to 1955 + 35 = 1990. The listener is only attached at the lines below,
		// so this call does not update the text or the field, and the next lines set them by hand.
		birth_year_seek.setProgress(35);
		// year is still 1955 here, but month is 1, so getDay returns 31 and the maximum is 30
		// either way.
		birth_day_seek.setMax(getDay(year, month) - 1);
		birth_year.setText("1990年");
		year = 1990;
		birth_month.setText("1月");
		birth_day.setText("1日");

		birth_year_seek.setOnSeekBarChangeListener(seekBarChangeListener);
		birth_month_seek.setOnSeekBarChangeListener(seekBarMonthChangeListener);
		birth_day_seek.setOnSeekBarChangeListener(seekBarDayChangeListener);

		birth_next = (TextView) contentView.findViewById(R.id.birth_next);
		birth_next.setOnClickListener(this);
		containerView.removeAllViews();
		containerView.addView(contentView, new LinearLayout.LayoutParams(-1, -1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.birth_next:
			// Parts are not zero-padded, so 5 January 1990 is stored as "1990-1-5".
			UserBirthDay = year + "-" + month + "-" + days;
			prefUtil.addString("USER_BIRTHDAY", UserBirthDay);
			Intent intent = new Intent(this, RegeisterActivityStep4.class);
			startActivity(intent);
			break;

		default:
			break;
		}
	}

	@Override
	public String getUMPageName() {
		return "选生日";
	}

	SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBar.OnSeekBarChangeListener() {
		/**
		 * 拖动条进度改变的时候调用
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			birth_year.setText(String.valueOf(progress + 1955) + "年");
			year = progress + 1955;
			// A new year can change February's length: with month 2, year 1992 gives 29 days and a
			// maximum of 28, while 1991 gives 28 days and a maximum of 27.
			birth_day_seek.setMax(getDay(year, month) - 1);
		}

		/**
		 * 拖动条开始拖动的时候调用
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 拖动条停止拖动的时候调用
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	SeekBar.OnSeekBarChangeListener seekBarMonthChangeListener = new SeekBar.OnSeekBarChangeListener() {
		/**
		 * 拖动条进度改变的时候调用
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			birth_month.setText(String.valueOf(progress + 1) + "月");
			month = progress + 1;
			// Changing the month also re-caps the day bar, for example to a maximum of 29 for the
			// 30-day month 4.
			birth_day_seek.setMax(getDay(year, month) - 1);
		}

		/**
		 * 拖动条开始拖动的时候调用
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 拖动条停止拖动的时候调用
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	SeekBar.OnSeekBarChangeListener seekBarDayChangeListener = new SeekBar.OnSeekBarChangeListener() {
		/**
		 * 拖动条进度改变的时候调用
		 */
		public void onProgressChanged(SeekBar seekBar, int progress,
				boolean fromUser) {
			// The maximum is checked again on every day change, using the current year and month.
			birth_day_seek.setMax(getDay(year, month) - 1);
			birth_day.setText(String.valueOf(progress + 1) + "日");
			days = progress + 1;
		}

		/**
		 * 拖动条开始拖动的时候调用
		 */
		public void onStartTrackingTouch(SeekBar seekBar) {

		}

		/**
		 * 拖动条停止拖动的时候调用
		 */
		public void onStopTrackingTouch(SeekBar seekBar) {

		}
	};

	/**
	 * 根据年份和月份计算该月的天数
	 */
	public static int getDay(int year, int month) {
		// Any month other than 1, 3, 5, 7, 8, 10, 12 or 2 falls to the default of 30 days,
		// including values outside 1 to 12.
		int day;
		boolean flag;
		// A year counts as a leap year when it divides by 4 with no remainder. So getDay(1992, 2)
		// is 29 and getDay(1991, 2) is 28.
		switch (year % 4) {
		case 0:
			flag = true;
			break;
		default:
			flag = false;
			break;
		}
		switch (month) {
		case 1:
		case 3:
		case 5:
		case 7:
		case 8:
		case 10:
		case 12:
			day = 31;
			break;
		case 2:
			day = flag ? 29 : 28;
			break;
		default:
			day = 30;
			break;
		}
		return day;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Paired with addActivity in onCreate, so the collector no longer holds this finished
		// screen.
		ActivityCollector.removeActivity(this);
	}

}
