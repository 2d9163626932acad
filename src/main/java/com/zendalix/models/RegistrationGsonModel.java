package com.zendalix.models;

/**
 * Reply of user/registerUser: status, msg and result.personalId.
 */
public class RegistrationGsonModel {

    private String status;
    private String msg;
    private Result result;

    public static class Result {
        private String personalId;

        public String getPersonalId() {
            return personalId;
        }
    }

    public String getStatus() {
        return status;
    }

    public Result getResult() {
        return result;
    }
}
