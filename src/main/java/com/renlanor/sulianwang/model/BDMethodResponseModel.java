/*
 * Holds a command result for one car: its number, the sending user's id and a result string, each
 * with a plain getter and setter and no checks.
 */
package com.renlanor.sulianwang.model;

public class BDMethodResponseModel {
	private String usin_car_num;
	private String senduserid;
	private String result;

	public String getSenduserid() {
		return senduserid;
	}

	public void setSenduserid(String senduserid) {
		this.senduserid = senduserid;
	}

	public String getUsin_car_num() {
		return usin_car_num;
	}

	public void setUsin_car_num(String usin_car_num) {
		this.usin_car_num = usin_car_num;
	}

	public String getResult() {
		return result;
	}

	public void setResult(String result) {
		this.result = result;
	}

}
