package com.zendalix.models;

/**
 * One saved wish-list filter: the three ids and, looked up from the filter tables, their names.
 */
public class WishListModel {

    private String categoryId;
    private String ageGenderId;
    private String locationId;
    private String category;
    private String ageGender;
    private String location;

    public String getCategoryId() {
        return categoryId;
    }

    public void setCategoryId(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getAgeGenderId() {
        return ageGenderId;
    }

    public void setAgeGenderId(String ageGenderId) {
        this.ageGenderId = ageGenderId;
    }

    public String getLocationId() {
        return locationId;
    }

    public void setLocationId(String locationId) {
        this.locationId = locationId;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getAgeGender() {
        return ageGender;
    }

    public void setAgeGender(String ageGender) {
        this.ageGender = ageGender;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
