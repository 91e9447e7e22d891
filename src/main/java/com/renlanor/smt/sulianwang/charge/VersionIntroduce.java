/*
 * Static screen that only shows the version_introduce layout and has no behavior of its own.
 */
package com.renlanor.smt.sulianwang.charge;

import android.app.Activity;
import android.os.Bundle;

import com.renlanor.smt.sulianwang.R;

/**
 * 
 * 版本介绍界面
 * 
 *
 */
public class VersionIntroduce extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.version_introduce);
	}
}
