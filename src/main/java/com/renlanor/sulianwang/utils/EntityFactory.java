/*
 * Copies an object's field values into TextViews found by tag, using reflection.
 */
package com.renlanor.sulianwang.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;

public class EntityFactory {

	/**
	 * 把对象各字段的值显示到布局里：android:tag 等于字段名的 TextView 显示 String.valueOf(字段值)。
	 * 没有对应 TextView 的字段跳过。
	 */
	public static void setObject2UI(ViewGroup group, Object obj) {
		for (Field field : obj.getClass().getDeclaredFields()) {
			View view = group.findViewWithTag(field.getName());
			if (view instanceof TextView) {
				try {
					// Needed for private fields. Only fields declared by the object's own class
					// are read, not inherited ones.
					field.setAccessible(true);
					((TextView) view).setText(String.valueOf(field.get(obj)));
				} catch (IllegalAccessException e) {
					LogUtil.logE("EntityFactory", e.toString());
				}
			}
		}
	}
}
