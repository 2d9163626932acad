package com.zendalix.models;

/**
 * Reply of business/getBusiness: status, msg and one business.
 */
public class BusinessGsonModel {

    private String status;
    private String msg;
    private BusinessModel result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public BusinessModel getResult() {
        return result;
    }
}
