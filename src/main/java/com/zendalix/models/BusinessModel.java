package com.zendalix.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.zendalix.utils.AppConts;

/**
 * One business (shop or home-list section). Passed between screens as the "BUSINESS" argument.
 * Text fields start empty, as the screens read a new model's fields with length(); distance is
 * DONT_SHOW_KM_NO while unknown.
 */
public class BusinessModel implements Parcelable {

    private String businessId = "";
    private String personalId = "";
    private String businessName = "";
    private String logo = "";
    private String description = "";
    private String businessMobileId = "";
    private String businessEmailId = "";
    private String nearestLandmark = "";
    private String parking = "";
    private String displayName = "";
    private String displayContactNo = "";
    private String displayEmailId = "";
    private String pincodeId = "";
    private String latitude = "";
    private String longitude = "";
    private String shopName = "";
    private String businessSortOrder = "";
    private String offerSortOrder = "";
    private String status = "";
    private String businessAddress = "";
    private String businessInfoCreatedDate = "";
    private int distance = AppConts.DONT_SHOW_KM_NO;

    public BusinessModel() {
    }

    protected BusinessModel(Parcel in) {
        businessId = in.readString();
        personalId = in.readString();
        businessName = in.readString();
        logo = in.readString();
        description = in.readString();
        businessMobileId = in.readString();
        businessEmailId = in.readString();
        nearestLandmark = in.readString();
        parking = in.readString();
        displayName = in.readString();
        displayContactNo = in.readString();
        displayEmailId = in.readString();
        pincodeId = in.readString();
        latitude = in.readString();
        longitude = in.readString();
        shopName = in.readString();
        businessSortOrder = in.readString();
        offerSortOrder = in.readString();
        status = in.readString();
        businessAddress = in.readString();
        businessInfoCreatedDate = in.readString();
        distance = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(businessId);
        dest.writeString(personalId);
        dest.writeString(businessName);
        dest.writeString(logo);
        dest.writeString(description);
        dest.writeString(businessMobileId);
        dest.writeString(businessEmailId);
        dest.writeString(nearestLandmark);
        dest.writeString(parking);
        dest.writeString(displayName);
        dest.writeString(displayContactNo);
        dest.writeString(displayEmailId);
        dest.writeString(pincodeId);
        dest.writeString(latitude);
        dest.writeString(longitude);
        dest.writeString(shopName);
        dest.writeString(businessSortOrder);
        dest.writeString(offerSortOrder);
        dest.writeString(status);
        dest.writeString(businessAddress);
        dest.writeString(businessInfoCreatedDate);
        dest.writeInt(distance);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<BusinessModel> CREATOR = new Parcelable.Creator<BusinessModel>() {
        @Override
        public BusinessModel createFromParcel(Parcel in) {
            return new BusinessModel(in);
        }

        @Override
        public BusinessModel[] newArray(int size) {
            return new BusinessModel[size];
        }
    };

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getPersonalId() {
        return personalId;
    }

    public void setPersonalId(String personalId) {
        this.personalId = personalId;
    }

    public String getBusinessName() {
        return businessName;
    }

    public void setBusinessName(String businessName) {
        this.businessName = businessName;
    }

    public String getLogo() {
        return logo;
    }

    public void setLogo(String logo) {
        this.logo = logo;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getBusinessMobileId() {
        return businessMobileId;
    }

    public void setBusinessMobileId(String businessMobileId) {
        this.businessMobileId = businessMobileId;
    }

    public String getBusinessEmailId() {
        return businessEmailId;
    }

    public void setBusinessEmailId(String businessEmailId) {
        this.businessEmailId = businessEmailId;
    }

    public String getNearestLandmark() {
        return nearestLandmark;
    }

    public void setNearestLandmark(String nearestLandmark) {
        this.nearestLandmark = nearestLandmark;
    }

    public String getParking() {
        return parking;
    }

    public void setParking(String parking) {
        this.parking = parking;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getDisplayContactNo() {
        return displayContactNo;
    }

    public void setDisplayContactNo(String displayContactNo) {
        this.displayContactNo = displayContactNo;
    }

    public String getDisplayEmailId() {
        return displayEmailId;
    }

    public void setDisplayEmailId(String displayEmailId) {
        this.displayEmailId = displayEmailId;
    }

    public String getPincodeId() {
        return pincodeId;
    }

    public void setPincodeId(String pincodeId) {
        this.pincodeId = pincodeId;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getShopName() {
        return shopName;
    }

    public void setShopName(String shopName) {
        this.shopName = shopName;
    }

    public String getBusinessSortOrder() {
        return businessSortOrder;
    }

    public void setBusinessSortOrder(String businessSortOrder) {
        this.businessSortOrder = businessSortOrder;
    }

    public String getOfferSortOrder() {
        return offerSortOrder;
    }

    public void setOfferSortOrder(String offerSortOrder) {
        this.offerSortOrder = offerSortOrder;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getBusinessAddress() {
        return businessAddress;
    }

    public void setBusinessAddress(String businessAddress) {
        this.businessAddress = businessAddress;
    }

    public String getBusinessInfoCreatedDate() {
        return businessInfoCreatedDate;
    }

    public void setBusinessInfoCreatedDate(String businessInfoCreatedDate) {
        this.businessInfoCreatedDate = businessInfoCreatedDate;
    }

    public int getDistance() {
        return distance;
    }

    public void setDistance(int distance) {
        this.distance = distance;
    }
}
