package com.zendalix.models;

import java.util.ArrayList;

/**
 * Reply of uiConfig/getUpdatedFilters: status, msg and the three filter lists in result.
 */
public class FiltersListGsonModel {

    private String status;
    private String msg;
    private Result result;

    public static class Result {
        private ArrayList<CategoryModel> category;
        private ArrayList<AgeGenderModel> ageGender;
        private ArrayList<LocationModel> location;

        public ArrayList<CategoryModel> getCategory() {
            return category;
        }

        public ArrayList<AgeGenderModel> getAgeGender() {
            return ageGender;
        }

        public ArrayList<LocationModel> getLocation() {
            return location;
        }
    }

    public String getStatus() {
        return status;
    }

    public String getMsg() {
        return msg;
    }

    public Result getResult() {
        return result;
    }
}
