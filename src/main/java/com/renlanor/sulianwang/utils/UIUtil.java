/*
 * Sizes a ListView to fit all of its rows.
 */
package com.renlanor.sulianwang.utils;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

public class UIUtil {

	/**
	 * 按各行高度与分隔线之和设置 ListView 的高度，使它在 ScrollView 中完整显示。
	 */
	public static void setListViewHeight(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		if (adapter == null) {
			return;
		}
		int height = 0;
		for (int i = 0; i < adapter.getCount(); i++) {
			View item = adapter.getView(i, null, listView);
			// A zero measure spec means UNSPECIFIED, so each row reports its natural height.
			item.measure(0, 0);
			// Dividers count only between rows: three 40 px rows with a 2 px divider give 124.
			height += item.getMeasuredHeight() + (i > 0 ? listView.getDividerHeight() : 0);
		}
		ViewGroup.LayoutParams params = listView.getLayoutParams();
		params.height = height;
		listView.setLayoutParams(params);
	}
}
