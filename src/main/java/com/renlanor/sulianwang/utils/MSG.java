/*
 * Result of one network request, handed to a UiCallBack; callers check routeCode first, then code,
 * then read msg.
 */
package com.renlanor.sulianwang.utils;

/**
 * 网络请求的结果：code 为 1 表示成功，msg 为返回内容或错误提示，routeCode 告诉回调是哪个请求。
 */
public class MSG {

	private int code;
	private String msg;
	private int routeCode;
	private Object extraPara;

	/**
	 * extraPara is not set here and stays null until setExtraPara is called; routeCode has no
	 * setter and stays fixed.
	 */
	public MSG(int code, String msg, int routeCode) {
		this.code = code;
		this.msg = msg;
		this.routeCode = routeCode;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public String getMsg() {
		return msg;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public int getRouteCode() {
		return routeCode;
	}

	public Object getExtraPara() {
		return extraPara;
	}

	public void setExtraPara(Object extraPara) {
		this.extraPara = extraPara;
	}

	@Override
	public String toString() {
		return "MSG [code=" + code + ", msg=" + msg + ", routeCode=" + routeCode
				+ ", extraPara=" + extraPara + "]";
	}
}
