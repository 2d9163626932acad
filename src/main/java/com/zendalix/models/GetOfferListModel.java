package com.zendalix.models;

import java.util.ArrayList;

/**
 * Reply of offer/getLatestOffers: status, msg and one page of offers.
 */
public class GetOfferListModel {

    private String status;
    private String msg;
    private ArrayList<OfferModel> result;

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public ArrayList<OfferModel> getResult() {
        return result;
    }
}
