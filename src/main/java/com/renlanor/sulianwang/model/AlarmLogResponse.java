package com.renlanor.sulianwang.model;

import java.io.Serializable;

/**
 * One alarm log entry. Times, status, ids and message are all plain Strings, stored unparsed. Two
 * times are kept, start and end of handling, and nothing here checks their order or format.
 */
public class AlarmLogResponse implements Serializable {
    private String carid;
    private String usin_car_num;
    private String alarm_start_deal_time;
    private String alarm_end_deal_time;
    private String alarms;
    private String alarm_status;
    private String alarm_message;
    /**
     * alarm_ID is mixed case, unlike the other fields. Its accessors are getAlarm_ID and
     * setAlarm_ID, so renaming the field means renaming them too.
     */
    private String alarm_ID;
    private String alarm_remark;




	/**
	 * Serializable with no serialVersionUID: changing any field alters the default serialized
	 * form. Instances written under the old layout then fail to read back.
	 */
	public String getAlarm_remark() {
        return alarm_remark;
    }

    public void setAlarm_remark(String alarm_remark) {
        this.alarm_remark = alarm_remark;
    }

    /**
     * @return the alarm_ID
     */
    public String getAlarm_ID() {
        return alarm_ID;
    }

    /**
     * @param alarm_ID the alarm_ID to set
     */
    public void setAlarm_ID(String alarm_ID) {
        this.alarm_ID = alarm_ID;
    }

    /**
     * @return the carid
     */
    public String getCarid() {
        return carid;
    }

    /**
     * @param carid the carid to set
     */
    public void setCarid(String carid) {
        this.carid = carid;
    }

    /**
     * @return the usin_car_num
     */
    public String getUsin_car_num() {
        return usin_car_num;
    }

    /**
     * @param usin_car_num the usin_car_num to set
     */
    public void setUsin_car_num(String usin_car_num) {
        this.usin_car_num = usin_car_num;
    }

    /**
     * @return the alarm_start_deal_time
     */
    public String getAlarm_start_deal_time() {
        return alarm_start_deal_time;
    }

    /**
     * @param alarm_start_deal_time the alarm_start_deal_time to set
     */
    public void setAlarm_start_deal_time(String alarm_start_deal_time) {
        this.alarm_start_deal_time = alarm_start_deal_time;
    }

    /**
     * @return the alarms
     */
    public String getAlarms() {
        return alarms;
    }

    /**
     * @param alarms the alarms to set
     */
    public void setAlarms(String alarms) {
        this.alarms = alarms;
    }

    /**
     * @return the alarm_end_deal_time
     */
    public String getAlarm_end_deal_time() {
        return alarm_end_deal_time;
    }

    /**
     * @param alarm_end_deal_time the alarm_end_deal_time to set
     */
    public void setAlarm_end_deal_time(String alarm_end_deal_time) {
        this.alarm_end_deal_time = alarm_end_deal_time;
    }

    /**
     * @return the alarm_status
     */
    public String getAlarm_status() {
        return alarm_status;
    }

    /**
     * @param alarm_status the alarm_status to set
     */
    public void setAlarm_status(String alarm_status) {
        this.alarm_status = alarm_status;
    }

    /**
     * @return the alarm_message
     */
    public String getAlarm_message() {
        return alarm_message;
    }

    /**
     * @param alarm_message the alarm_message to set
     */
    public void setAlarm_message(String alarm_message) {
        this.alarm_message = alarm_message;
    }

    @Override
    public String toString() {
        // Prints every field, alarm_remark last; keep it in step when fields change.
        return "AlarmLogResponse [carid=" + carid + ", usin_car_num=" + usin_car_num + ", alarm_start_deal_time=" + alarm_start_deal_time + ", alarm_end_deal_time=" + alarm_end_deal_time + ", alarms=" + alarms + ", alarm_status=" + alarm_status + ", alarm_message=" + alarm_message + ", alarm_ID=" + alarm_ID + ", alarm_remark=" + alarm_remark + "]";
    }


}
