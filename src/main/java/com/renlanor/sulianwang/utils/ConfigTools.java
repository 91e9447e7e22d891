/*
 * Keeps one process-wide SharedPreferences, opened in private mode under
 * Constants.SHARED_PREFERENCE_NAME, and offers typed getters and setters over it. The
 * getSharedPreferences overload that takes a Context must run first: it creates the instance once,
 * and later calls return the cached one. Until then sd is null, so every setter drops its value
 * and every getter returns its default; the resulting NullPointerException is caught and logged.
 * Setters use commit, so the value is written before they return.
 */
package com.renlanor.sulianwang.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

public class ConfigTools {
	public static final String TAG = ConfigTools.class.getSimpleName();
	/**
	 * Shared by every static method and null until the Context overload runs.
	 */
	private static SharedPreferences sd;
	private static Context mContext;


	public static SharedPreferences getSharedPreferences(Context context) {
		if (sd == null) {
			// A null context throws only on first use; once sd is cached, the context argument is
			// ignored even when it is null.
			if (context == null) {
				throw new NullPointerException();
			}
			mContext = context;
			sd = context.getSharedPreferences(
					Constants.SHARED_PREFERENCE_NAME, Context.MODE_PRIVATE);
		}
		return sd;
	}

	/**
	 * 第一次必须是用带Context类型参数函数
	 */
	public static SharedPreferences getSharedPreferences() {
		// Returns null if the Context overload has not run yet.
		return sd;
	}

	public static void setConfigValue(String configName, String configValue) {
		try {
			SharedPreferences.Editor editor = sd.edit();
			editor.putString(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static void setConfigValue(String configName, Boolean configValue) {
		try {
			SharedPreferences.Editor editor = sd.edit();
			// A null Boolean fails to unbox here, and the same catch absorbs that
			// NullPointerException, so nothing is stored; the Float and Long setters behave the
			// same way.
			editor.putBoolean(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static void setConfigValue(String configName, Float configValue) {
		try {
			SharedPreferences.Editor editor = sd.edit();
			editor.putFloat(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static void setConfigValue(String configName, int configValue) {
		try {
			SharedPreferences.Editor editor = sd.edit();
			editor.putInt(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static void setConfigValue(String configName, Long configValue) {
		try {
			SharedPreferences.Editor editor = sd.edit();
			editor.putLong(configName, configValue);
			editor.commit();
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
	}

	public static String getConfigValue(String configName, String defaultValue) {
		try {
			defaultValue = sd.getString(configName, defaultValue);
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
		// The parameter doubles as the result, so the caller's default comes back unchanged when
		// sd is null.
		return defaultValue;
	}

	public static Boolean getConfigValue(String configName, Boolean defaultValue) {
		try {
			// A null default fails to unbox even when sd is set, so the catch runs and null is
			// returned; the Float and Long getters behave the same way.
			defaultValue = sd.getBoolean(configName, defaultValue);
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
		return defaultValue;
	}

	public static Float getConfigValue(String configName, Float defaultValue) {
		try {
			defaultValue = sd.getFloat(configName, defaultValue);
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
		return defaultValue;
	}

	public static int getConfigValue(String configName, int defaultValue) {
		try {
			defaultValue = sd.getInt(configName, defaultValue);
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
		return defaultValue;
	}

	public static Long getConfigValue(String configName, Long defaultValue) {
		try {
			defaultValue = sd.getLong(configName, defaultValue);
		} catch (NullPointerException e) {
			Log.e(TAG, "can't get preferences because activity is null!");
		}
		return defaultValue;
	}
}
