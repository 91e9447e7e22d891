/*
 * Pairs a car number with its Produce_deadline_time string, unchecked, and prints both in
 * toString.
 */
package com.renlanor.sulianwang.model;

public class CarServiceTime {
	private String usin_car_num;
	private String Produce_deadline_time;
	
	
	public String getUsin_car_num() {
		return usin_car_num;
	}
	public void setUsin_car_num(String usin_car_num) {
		this.usin_car_num = usin_car_num;
	}
	public String getProduce_deadline_time() {
		return Produce_deadline_time;
	}
	/**
	 * The lowercase parameter name keeps the unqualified assignment aimed at the field.
	 */
	public void setProduce_deadline_time(String produce_deadline_time) {
		Produce_deadline_time = produce_deadline_time;
	}
	@Override
	public String toString() {
		return "CarServiceTime [usin_car_num=" + usin_car_num
				+ ", Produce_deadline_time=" + Produce_deadline_time + "]";
	}
	
	
}
