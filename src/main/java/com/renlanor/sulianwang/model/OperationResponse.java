package com.renlanor.sulianwang.model;

/**
 * Result of one operation keyed by oplo_id. oplo_operate_result is kept as a raw String and not
 * interpreted here.
 */
public class OperationResponse {
    private String oplo_id;
    private String oplo_operate_result;
    /**
     * @return the oplo_id
     */
    public String getOplo_id() {
        return oplo_id;
    }
    /**
     * @param oplo_id the oplo_id to set
     */
    public void setOplo_id(String oplo_id) {
        this.oplo_id = oplo_id;
    }
    /**
     * @return the oplo_operate_result
     */
    public String getOplo_operate_result() {
        return oplo_operate_result;
    }
    /**
     * @param oplo_operate_result the oplo_operate_result to set
     */
    public void setOplo_operate_result(String oplo_operate_result) {
        this.oplo_operate_result = oplo_operate_result;
    }
}
