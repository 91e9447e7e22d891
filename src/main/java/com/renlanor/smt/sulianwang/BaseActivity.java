/*
 * Common base for the screens: it fetches the TjbApp instance in onCreate and gives each subclass
 * its own Gson and the shared title-bar fields. Subclasses must call super.onCreate before
 * touching app, as setSPData does through activity.app.
 */
package com.renlanor.smt.sulianwang;

import android.app.Activity;
import android.os.Bundle;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.renlanor.smt.sulianwang.app.TjbApp;

/**
 * 各界面的基类。不设置布局，也不查找控件：有标题栏的子类在 setContentView 之后自己给标题控件赋值。
 */
public class BaseActivity extends Activity implements UiCallBack {

	protected TjbApp app;
	protected Gson gson = new Gson();
	protected Button btnTitleLeft, btnTitleRight; // 标题左右两个 button
	protected TextView tvTitleText; // 标题文字

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		app = (TjbApp) getApplication();
	}

	/**
	 * 网络请求的回调，发请求的子类覆盖它。
	 */
	@Override
	public void uiCall(Object... parameters) {
	}
}
