/*
 * Describes one pending operation: the oprId that MethodManager matches it by, a description, a
 * start time in milliseconds, a device-back flag, a car name and code, and a result string.
 * checkState gives the 30-second window that MethodManager.postMethod uses to decide between
 * querying again and retiring the model.
 */
package com.renlanor.sulianwang.MethodQueune;

public class MethodModel {

	private String oprId;
	private String methodDescription;
	private long startTime;
	private boolean isDeviceBack;
	private String carName;
	private String carCode;
	private String methodResult;


	public String getMethodResult() {
		return methodResult;
	}

	public void setMethodResult(String methodResult) {
		this.methodResult = methodResult;
	}

	public String getCarName() {
		return carName;
	}

	public void setCarName(String carName) {
		this.carName = carName;
	}

	public String getCarCode() {
		return carCode;
	}

	public void setCarCode(String carCode) {
		this.carCode = carCode;
	}

	/**
	 * @param oprId
	 *            请求返回的id
	 * @param methodDsecription
	 *            操作指令
	 * @param date
	 *            请求时间
	 */
	public MethodModel(String oprId, String methodDsecription, long date) {
		this.oprId = oprId;
		this.methodDescription = methodDsecription;
		this.startTime = date;
		this.isDeviceBack = false;
	}

	/**
	 * True while less than 30000 ms have passed since startTime. With startTime 1000, a datetime
	 * of 30999 gives 29999 and true, while 31000 gives 30000 and false. A datetime before
	 * startTime gives a negative difference and is also true.
	 */
	public boolean checkState(long datetime) {
		if (datetime - startTime < 30 * 1000) {
			return true;
		} else {
			return false;
		}

	}

	public String getOprId() {
		return oprId;
	}

	public void setOprId(String oprId) {
		this.oprId = oprId;
	}

	public String getMethodDescription() {
		return methodDescription;
	}

	public void setMethodDescription(String methodDescription) {
		this.methodDescription = methodDescription;
	}

	public long getStartTime() {
		return startTime;
	}

	/**
	 * Changing startTime moves the 30-second window that checkState measures.
	 */
	public void setStartTime(long startTime) {
		this.startTime = startTime;
	}

	public boolean isDeviceBack() {
		return isDeviceBack;
	}

	public void setDeviceBack(boolean isDeviceBack) {
		this.isDeviceBack = isDeviceBack;
	}

}
