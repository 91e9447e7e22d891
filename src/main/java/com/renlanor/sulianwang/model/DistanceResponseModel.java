package com.renlanor.sulianwang.model;

/**
 * Mileage and time figures stay Strings; callers parse them before doing any arithmetic.
 */
public class DistanceResponseModel {
    private String on_the_time;
    private String mileage;
    private String totalmile;

    private String carid;

    public String getCarid() {
        return carid;
    }

    public void setCarid(String carid) {
        this.carid = carid;
    }

    /**
     * @return the on_the_time
     */
    public String getOn_the_time() {
        return on_the_time;
    }

    /**
     * @param on_the_time the on_the_time to set
     */
    public void setOn_the_time(String on_the_time) {
        this.on_the_time = on_the_time;
    }

    /**
     * @return the mileage
     */
    public String getMileage() {
        return mileage;
    }

    /**
     * @param mileage the mileage to set
     */
    public void setMileage(String mileage) {
        this.mileage = mileage;
    }

    /**
     * @return the totalmile
     */
    public String getTotalmile() {
        return totalmile;
    }

    /**
     * @param totalmile the totalmile to set
     */
    public void setTotalmile(String totalmile) {
        this.totalmile = totalmile;
    }

    /**
     * Has no counterpart among the fields above and is only set through its setter here; carid
     * does not fill it.
     */
    private String selectCarName;

    public String getSelectCarName() {
        return selectCarName;
    }

    public void setSelectCarName(String selectCarName) {
        this.selectCarName = selectCarName;
    }
}
