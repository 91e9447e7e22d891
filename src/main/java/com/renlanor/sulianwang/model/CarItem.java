/*
 * Plain data holder; user_id and user_car_num are read only through getters.
 */
package com.renlanor.sulianwang.model;

/**
 * 绑定的车辆，GETCARLIST 返回的一行。
 */
public class CarItem {

	private String user_id;
	private String user_car_num;

	public String getUser_id() {
		return user_id;
	}

	public String getUser_car_num() {
		return user_car_num;
	}
}
