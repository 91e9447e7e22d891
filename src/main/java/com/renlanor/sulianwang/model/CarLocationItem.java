/*
 * Snapshot of one vehicle's latest state: user id, device and receive times, latitude and
 * longitude as doubles, and course, speed, signal, battery, status, fuel, online state, mileage
 * and a deadline time as strings. Each field has a plain getter and setter with no checks, and
 * toString prints all fields on one line.
 */
package com.renlanor.sulianwang.model;

public class CarLocationItem {

	private String user_id;
	private String user_datetime;
	private String user_recv_datetime;
	/**
	 * Unlike the string fields, which start as null, the coordinates start at 0.0, so a missing
	 * value cannot be told apart from a real zero.
	 */
	private double user_last_lat;
	private double user_last_lng;
    /**
     * Course and speed stay text, unlike the coordinates; callers parse them if they need numbers.
     */
    private String user_last_course;
    private String user_last_speed;
    private String signal;
    private String battery;
    private String status;
    private String statusinfo;
    private String fuel_value;
    private String online_status;
    private String mileage;
    /**
     * The capitalized name differs from the accessors' casing, so a mapper that matches by field
     * name must use Produce_deadline_time exactly.
     */
    private String Produce_deadline_time;
    
    
    public String getProduce_deadline_time() {
		return Produce_deadline_time;
	}

	/**
	 * The assignment needs no this. because the lowercase parameter does not shadow the
	 * capitalized field.
	 */
	public void setProduce_deadline_time(String produce_deadline_time) {
		Produce_deadline_time = produce_deadline_time;
	}

    public String getUser_id() {
        return user_id;
    }

    public void setUser_id(String user_id) {
        this.user_id = user_id;
    }

    public String getUser_datetime() {
        return user_datetime;
    }

    public void setUser_datetime(String user_datetime) {
        this.user_datetime = user_datetime;
    }

    public String getUser_recv_datetime() {
        return user_recv_datetime;
    }

    public void setUser_recv_datetime(String user_recv_datetime) {
        this.user_recv_datetime = user_recv_datetime;
    }

    public double getUser_last_lat() {
        return user_last_lat;
    }

    public void setUser_last_lat(double user_last_lat) {
        this.user_last_lat = user_last_lat;
    }

    public double getUser_last_lng() {
        return user_last_lng;
    }

    public void setUser_last_lng(double user_last_lng) {
        this.user_last_lng = user_last_lng;
    }

    public String getUser_last_course() {
        return user_last_course;
    }

    public void setUser_last_course(String user_last_course) {
        this.user_last_course = user_last_course;
    }

    public String getUser_last_speed() {
        return user_last_speed;
    }

    public void setUser_last_speed(String user_last_speed) {
        this.user_last_speed = user_last_speed;
    }

    public String getSignal() {
        return signal;
    }

    public void setSignal(String signal) {
        this.signal = signal;
    }

    public String getBattery() {
        return battery;
    }

    public void setBattery(String battery) {
        this.battery = battery;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatusinfo() {
        return statusinfo;
    }

    public void setStatusinfo(String statusinfo) {
        this.statusinfo = statusinfo;
    }

    public String getFuel_value() {
        return fuel_value;
    }

    public void setFuel_value(String fuel_value) {
        this.fuel_value = fuel_value;
    }

    public String getOnline_status() {
        return online_status;
    }

    public void setOnline_status(String online_status) {
        this.online_status = online_status;
    }

    public String getMileage() {
        return mileage;
    }

    public void setMileage(String mileage) {
        this.mileage = mileage;
    }
    
    /**
     * Doubles print in Java's default form, such as 0.0 for an unset coordinate, and string fields
     * that were never set print as null.
     */
    @Override
	public String toString() {
		return "CarLocationItem [user_id=" + user_id + ", user_datetime="
				+ user_datetime + ", user_recv_datetime=" + user_recv_datetime
				+ ", user_last_lat=" + user_last_lat + ", user_last_lng="
				+ user_last_lng + ", user_last_course=" + user_last_course
				+ ", user_last_speed=" + user_last_speed + ", signal=" + signal
				+ ", battery=" + battery + ", status=" + status
				+ ", statusinfo=" + statusinfo + ", fuel_value=" + fuel_value
				+ ", online_status=" + online_status + ", mileage=" + mileage
				+ ", address=" + Produce_deadline_time
				+ "]";
	}

    
    
}
