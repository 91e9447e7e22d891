/*
 * Checked exception whose getMsg returns the text given to the constructor.
 */
package com.renlanor.sulianwang.utils;

/**
 * 网络请求失败，msg 为给用户看的提示。
 */
public class MyHttpException extends Exception {

	public MyHttpException(String msg, String code) {
		super(msg);
	}

	public String getMsg() {
		return getMessage();
	}
}
