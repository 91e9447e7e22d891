/*
 * dip2px uses the density stored by the last DensityUtil constructor, so one must be constructed
 * first.
 */
package com.renlanor.sulianwang.utils;

import android.content.Context;

/**
 * dip 与 px 换算。构造时记下屏幕密度，静态的 dip2px 使用它。
 */
public class DensityUtil {

	private static float density;

	public DensityUtil(Context context) {
		density = context.getResources().getDisplayMetrics().density;
	}

	public static int dip2px(int dip) {
		return (int) (dip * density + 0.5f);
	}
}
