package com.renlanor.sulianwang.model;

/**
 * Same three fields as BDMethodResponseModel. They are separate types, so one cannot be passed
 * where the other is expected.
 */
public class CommonMethordItem {
    private String usin_car_num;
    private String result;
    private String senduserid;

    public String getSenduserid() {
        return senduserid;
    }

    public void setSenduserid(String senduserid) {
        this.senduserid = senduserid;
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
     * @return the result
     */
    public String getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(String result) {
        this.result = result;
    }
}
