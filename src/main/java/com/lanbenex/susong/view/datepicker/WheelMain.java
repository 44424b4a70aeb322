/*
 * Wraps NumberPickers found by id in the given view. initDateTimePicker sets each wheel's range
 * and starting value. A shared listener on the year and month wheels recomputes the day wheel's
 * maximum whenever either one turns. The hour and minute wheels are looked up and used only when
 * hasSelectTime is true.
 */
package com.lanbenex.susong.view.datepicker;

import android.view.View;
import android.widget.NumberPicker;

import com.lanbenex.susong.R;

import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * The wheels of layout datepicker (year, month, day) or timepicker (plus hour, minute): set with
 * initDateTimePicker (month counted from 0, as Calendar does), read with getTime() as
 * "yyyy-MM-dd" or "yyyy-MM-dd HH:mm". The day wheel follows the month's length.
 */
public class WheelMain {

	private static final int START_YEAR = 1900;
	private static final int END_YEAR = 2100;

	private NumberPicker wv_year;
	private NumberPicker wv_month;
	private NumberPicker wv_day;
	private NumberPicker wv_hours;
	private NumberPicker wv_mins;
	private boolean hasSelectTime;
	/** 屏幕高度 (px), set by the dialogs */
	public int screenheight;

	public WheelMain(View view, boolean hasSelectTime) {
		this.hasSelectTime = hasSelectTime;
		wv_year = (NumberPicker) view.findViewById(R.id.year);
		wv_month = (NumberPicker) view.findViewById(R.id.month);
		wv_day = (NumberPicker) view.findViewById(R.id.day);
		if (hasSelectTime) {
			wv_hours = (NumberPicker) view.findViewById(R.id.hour);
			wv_mins = (NumberPicker) view.findViewById(R.id.min);
		}
	}

	public void initDateTimePicker(int year, int month, int day) {
		initDateTimePicker(year, month, day, 0, 0);
	}

	public void initDateTimePicker(int year, int month, int day, int h, int m) {
		wv_year.setMinValue(START_YEAR);
		wv_year.setMaxValue(END_YEAR);
		wv_year.setValue(year);
		wv_month.setMinValue(1);
		wv_month.setMaxValue(12);
		// The wheel shows months 1 to 12, so the Calendar-style 0-based month is shifted up by
		// one.
		wv_month.setValue(month + 1);
		wv_day.setMinValue(1);
		// Sets the month's length first so setValue(day) lands in a range that already fits the
		// month.
		updateDays();
		wv_day.setValue(day);
		NumberPicker.OnValueChangeListener changeDays = new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				updateDays();
			}
		};
		wv_year.setOnValueChangedListener(changeDays);
		wv_month.setOnValueChangedListener(changeDays);
		if (hasSelectTime) {
			wv_hours.setMinValue(0);
			wv_hours.setMaxValue(23);
			wv_hours.setValue(h);
			wv_mins.setMinValue(0);
			wv_mins.setMaxValue(59);
			wv_mins.setValue(m);
		}
	}

	private void updateDays() {
		// Gets the month length from day 1 of the chosen month, e.g. February 2024 gives 29 and
		// February 2023 gives 28. A lower maximum pulls a larger selected day down to it.
		Calendar c = new GregorianCalendar(wv_year.getValue(), wv_month.getValue() - 1, 1);
		wv_day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	public String getTime() {
		// Values are zero-padded, e.g. 2024, 3, 5 gives "2024-03-05".
		String date = String.format("%04d-%02d-%02d", wv_year.getValue(), wv_month.getValue(), wv_day.getValue());
		if (hasSelectTime) {
			date += String.format(" %02d:%02d", wv_hours.getValue(), wv_mins.getValue());
		}
		return date;
	}
}
