package com.zendalix.models;

/**
 * One queued web service call, a row of the WebServiceQueue table.
 */
public class WebServiceQueueModel {

    private int numofAttempt;
    private int id;
    private String webURL;
    private String inputData;

    public WebServiceQueueModel(int numofAttempt, int id, String webURL, String inputData) {
        this.numofAttempt = numofAttempt;
        this.id = id;
        this.webURL = webURL;
        this.inputData = inputData;
    }

    public int getNumofAttempt() {
        return numofAttempt;
    }

    public int getId() {
        return id;
    }

    public String getWebURL() {
        return webURL;
    }

    public String getInputData() {
        return inputData;
    }
}
