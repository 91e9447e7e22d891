/*
 * SeekBar subclass that adds no behaviour; the AttributeSet constructor lets it be inflated from
 * XML layouts.
 */
package com.renlanor.sulianwang.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * 蓝牙设置界面的等级拖动条。
 */
public class mSeekbar extends SeekBar {

	public mSeekbar(Context context) {
		super(context);
	}

	public mSeekbar(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
}
