/*
 * One point of a recorded track: user id, receive time, latitude, longitude, speed, course, a
 * validity flag and a current status, all held as unparsed strings. The fields are declared at the
 * end of the class, which Java permits because declaration order does not affect the accessors
 * above them. toString lists all eight fields.
 */
package com.renlanor.sulianwang.model;

public class TrailResponseModel {
    private String gpda_user_id;
    private String gpda_recv_datetime;

    public String getGpda_user_id() {
        return gpda_user_id;
    }

    public void setGpda_user_id(String gpda_user_id) {
        this.gpda_user_id = gpda_user_id;
    }

    public String getGpda_recv_datetime() {
        return gpda_recv_datetime;
    }

    public void setGpda_recv_datetime(String gpda_recv_datetime) {
        this.gpda_recv_datetime = gpda_recv_datetime;
    }

    /**
     * Latitude and longitude are text here, unlike the doubles in CarLocationItem, so callers must
     * parse them before any numeric use.
     */
    public String getGpda_latitude() {
        return gpda_latitude;
    }

    public void setGpda_latitude(String gpda_latitude) {
        this.gpda_latitude = gpda_latitude;
    }

    public String getGpda_longitude() {
        return gpda_longitude;
    }

    public void setGpda_longitude(String gpda_longitude) {
        this.gpda_longitude = gpda_longitude;
    }

    public String getGpda_speed() {
        return gpda_speed;
    }

    public void setGpda_speed(String gpda_speed) {
        this.gpda_speed = gpda_speed;
    }

    public String getGpda_course() {
        return gpda_course;
    }

    public void setGpda_course(String gpda_course) {
        this.gpda_course = gpda_course;
    }

    /**
     * The validity flag is stored as given; no value is checked here.
     */
    public String getGpda_valid() {
        return gpda_valid;
    }

    public void setGpda_valid(String gpda_valid) {
        this.gpda_valid = gpda_valid;
    }

    /**
     * @return the current_status
     */
    public String getCurrent_status() {
        return current_status;
    }

    /**
     * @param current_status the current_status to set
     */
    public void setCurrent_status(String current_status) {
        this.current_status = current_status;
    }

    @Override
    public String toString() {
        // The printed order follows this string, not the declaration order below.
        return "TrailResponseModel [gpda_user_id=" + gpda_user_id + ", gpda_recv_datetime=" + gpda_recv_datetime + ", gpda_latitude=" + gpda_latitude + ", gpda_longitude=" + gpda_longitude + ", gpda_speed=" + gpda_speed + ", gpda_course=" + gpda_course + ", gpda_valid=" + gpda_valid + ", current_status=" + current_status + "]";
    }
    private String current_status;
    private String gpda_latitude;
    private String gpda_longitude;
    private String gpda_speed;
    private String gpda_course;
    private String gpda_valid;
}
