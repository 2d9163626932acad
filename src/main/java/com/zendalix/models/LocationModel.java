package com.zendalix.models;

/**
 * One location from the getUpdatedFilters reply; stored in the Location table.
 */
public class LocationModel {

    private String locationId;
    private String parentLocationId;
    private String locationName;
    private String status;

    public String getLocationId() {
        return locationId;
    }

    public String getParentLocationId() {
        return parentLocationId;
    }

    public String getLocationName() {
        return locationName;
    }

    public String getStatus() {
        return status;
    }
}
