package com.zendalix.models;

/**
 * One row of the AgeGender filter table, also read from the getUpdatedFilters reply.
 */
public class AgeGenderModel {

    private String ageGenderId;
    private String ageGroup;
    private String gender;
    private String status;

    public String getAgeGenderId() {
        return ageGenderId;
    }

    public void setAgeGenderId(String ageGenderId) {
        this.ageGenderId = ageGenderId;
    }

    public String getAgeGroup() {
        return ageGroup;
    }

    public void setAgeGroup(String ageGroup) {
        this.ageGroup = ageGroup;
    }

    public String getGender() {
        return gender;
    }

    public void setGender(String gender) {
        this.gender = gender;
    }

    public String getStatus() {
        return status;
    }
}
