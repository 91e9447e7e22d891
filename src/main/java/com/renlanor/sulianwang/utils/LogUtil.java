/*
 * Thin wrappers over android.util.Log at the info, debug and error levels, each passing msg
 * through String.valueOf.
 */
package com.renlanor.sulianwang.utils;

import android.util.Log;

/**
 * 日志输出。msg 为 null 时记为 "null"，因为 android.util.Log 不接受 null。
 */
public class LogUtil {

	public static void log(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void logD(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void logE(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
