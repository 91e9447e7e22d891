/*
 * Serializable holder for one alarm record: alarm and user ids, car number, latitude, longitude,
 * alarm text and deal start time, all kept as strings without parsing or checks. Latitude and
 * Longitude are capitalized field names while their getters and setters are not, which matters to
 * any mapping that goes by field name.
 */
package com.renlanor.sulianwang.model;

import java.io.Serializable;

public class AlarmLastTime implements Serializable
{
	private String alarm_id;
	private String usin_id;
    private String usin_car_num;
    /**
     * Coordinates stay text here; any numeric use needs parsing by the caller.
     */
    private String Latitude;
    private String Longitude;
    private String alarms;
    private String alarm_start_deal_time;
    
	public String getAlarm_id() {
		return alarm_id;
	}

	public void setAlarm_id(String alarm_id) {
		this.alarm_id = alarm_id;
	}

	public String getUsin_id() {
		return usin_id;
	}

	public void setUsin_id(String usin_id) {
		this.usin_id = usin_id;
	}

	public String getUsin_car_num() {
		return usin_car_num;
	}

	public void setUsin_car_num(String usin_car_num) {
		this.usin_car_num = usin_car_num;
	}

	public String getLatitude() {
		return Latitude;
	}

	public void setLatitude(String latitude) {
		Latitude = latitude;
	}

	public String getLongitude() {
		return Longitude;
	}

	
	public void setLongitude(String longitude) {
		Longitude = longitude;
	}

	public String getAlarms() {
		return alarms;
	}

	public void setAlarms(String alarms) {
		this.alarms = alarms;
	}

	public String getAlarm_start_deal_time() {
		return alarm_start_deal_time;
	}

	public void setAlarm_start_deal_time(String alarm_start_deal_time) {
		this.alarm_start_deal_time = alarm_start_deal_time;
	}

	/**
	 * Prints every field, with unset ones shown as null.
	 */
	@Override
	public String toString() {
		return "AlarmLastTime [alarm_id=" + alarm_id + ", usin_id=" + usin_id
				+ ", usin_car_num=" + usin_car_num + ", Latitude=" + Latitude
				+ ", Longitude=" + Longitude + ", alarms=" + alarms
				+ ", alarm_start_deal_time=" + alarm_start_deal_time + "]";
	}
    
    
}
