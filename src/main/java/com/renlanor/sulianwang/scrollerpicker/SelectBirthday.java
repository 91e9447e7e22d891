/*
 * Popup of five NumberPickers for year, month, day, hour and minute, preset to the current time.
 * Year and month changes re-run onValueChange, so the day picker never offers a day past the end
 * of the month. Submit formats the five values and broadcasts them together with the mode set by
 * setMode.
 */
package com.renlanor.sulianwang.scrollerpicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.NumberPicker;
import android.widget.PopupWindow;

import com.renlanor.smt.sulianwang.R;

import java.util.Calendar;

/**
 * 选择日期时间的弹出窗口，默认为当前时间。点确定后发送广播 "AGE"：字符串 "AGE" 为
 * "yyyy-MM-dd HH:mm"，整数 "mode" 为 setMode 设的值（未设为 0），然后关闭。
 */
public class SelectBirthday extends PopupWindow implements View.OnClickListener,
		NumberPicker.OnValueChangeListener {

	private Activity activity;
	private NumberPicker year, month, day, hour, minute;
	private int mode;

	public SelectBirthday(Activity activity) {
		super(activity);
		this.activity = activity;
		View view = activity.getLayoutInflater().inflate(R.layout.birthday, null);
		Calendar c = Calendar.getInstance();
		// Years run from 2000 to 2100; Calendar months are 0-based, hence the +1 for the 1 to 12
		// picker.
		year = initPicker(view, R.id.year, 2000, 2100, c.get(Calendar.YEAR));
		month = initPicker(view, R.id.month, 1, 12, c.get(Calendar.MONTH) + 1);
		day = initPicker(view, R.id.day, 1, 31, c.get(Calendar.DAY_OF_MONTH));
		hour = initPicker(view, R.id.hour, 0, 23, c.get(Calendar.HOUR_OF_DAY));
		minute = initPicker(view, R.id.minute, 0, 59, c.get(Calendar.MINUTE));
		year.setOnValueChangedListener(this);
		month.setOnValueChangedListener(this);
		// Called once by hand, so the day limit fits the current month before the user touches
		// anything.
		onValueChange(month, 0, 0);
		view.findViewById(R.id.submit).setOnClickListener(this);
		setContentView(view);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.WRAP_CONTENT);
		setFocusable(true);
	}

	private NumberPicker initPicker(View view, int id, int min, int max, int value) {
		NumberPicker picker = (NumberPicker) view.findViewById(id);
		picker.setMinValue(min);
		picker.setMaxValue(max);
		picker.setValue(value);
		return picker;
	}

	/**
	 * 决定接收方把结果填到哪个输入框，可在 showAtLocation 之后调用。
	 */
	public void setMode(int mode) {
		this.mode = mode;
	}

	/**
	 * 年或月改变时，把日的上限改为该月的天数。
	 */
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		Calendar c = Calendar.getInstance();
		// Moves to day 1 of the chosen month, and getActualMaximum then gives its length: February
		// gives 29 in a leap year and 28 otherwise.
		c.set(year.getValue(), month.getValue() - 1, 1);
		day.setMaxValue(c.getActualMaximum(Calendar.DAY_OF_MONTH));
	}

	@Override
	public void onClick(View v) {
		// Month, day, hour and minute are zero-padded to two digits, so month 3, day 9 at 8:05
		// gives "-03-09 08:05" after the year.
		String date = String.format("%d-%02d-%02d %02d:%02d", year.getValue(), month.getValue(),
				day.getValue(), hour.getValue(), minute.getValue());
		activity.sendBroadcast(new Intent("AGE").putExtra("AGE", date).putExtra("mode", mode));
		dismiss();
	}
}
