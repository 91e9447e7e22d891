/*
 * String helpers for blank checks and date formatting.
 */
package com.renlanor.sulianwang.utils;

public class StringUtil {

	/**
	 * null、空串或只有空白都算空。EditText.getText() 可以直接传入。
	 */
	public static boolean isEmpty(CharSequence str) {
		return str == null || str.toString().trim().length() == 0;
	}

	/**
	 * 格式化为 yyyy-MM-dd，month 从 1 开始。
	 */
	public static String formatDateString(int year, int month, int day) {
		// Month and day are zero-padded, so month 3 and day 9 give "-03-09" after the year.
		return String.format("%d-%02d-%02d", year, month, day);
	}
}
