package com.zendalix.models;

/**
 * Server reply that carries only a status ("Success" or another word) and a message.
 */
public class SimpleGsonModel {

    private String status;
    private String msg;

    public String getStatus() {
        return status;
    }
}
