/*
 * Holds a login result: user id, binding flag and account type, all strings, together with
 * constants for their expected values.
 */
package com.renlanor.sulianwang.model;

public class LoginModel {
	/**
	 * These constants are instance fields, so they are read through an object; compare them with
	 * equals, for example ISBINDNUM_TRUE.equals(getIsBindNum()).
	 */
	public final String ISBINDNUM_TRUE = "1";
	public final String ISBINDNUM_FALSE = "0";
	
	public final String ACCOUNTTYPE_REGIST = "2";
	public final String ACCOUNTTYPE_BARCODE = "1";
	
	private String loginusinid;
	private String isBindNum;// 是否绑卡 1 绑卡0未绑卡
	private String accountType;// 账号类型

	/**
	 * @return the loginusinid
	 */
	public String getLoginusinid() {
		return loginusinid;
	}

	/**
	 * @param loginusinid
	 *            the loginusinid to set
	 */
	public void setLoginusinid(String loginusinid) {
		this.loginusinid = loginusinid;
	}

	public String getAccountType() {
		return accountType;
	}

	public void setAccountType(String accountType) {
		this.accountType = accountType;
	}

	public String getIsBindNum() {
		return isBindNum;
	}

	public void setIsBindNum(String isBindNum) {
		this.isBindNum = isBindNum;
	}

}
