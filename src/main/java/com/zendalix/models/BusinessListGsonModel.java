package com.zendalix.models;

import java.util.ArrayList;

/**
 * Reply of business/getBusinesses: status, msg and the list of businesses.
 */
public class BusinessListGsonModel {

    private String status;
    private String msg;
    private ArrayList<BusinessModel> result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<BusinessModel> getResult() {
        return result;
    }
}
