/*
 * Holds app-wide key strings, endpoint prefixes and default values, plus a few non-final static
 * fields that act as shared state for the whole process. Nested groups pair a TABLE string with
 * CL_ key strings for each record kind, and PREF holds a store name with its keys. The three
 * Helvetica widgets read APP_FONT in their constructors, and Utilities falls back to LOCATION's
 * default coordinates when the GPS tracker has no location. Mutable statics such as nearMeList,
 * isNearMeSelected and the ID fields hold whatever the last writer stored.
 */
package com.zendalix.utils;

import com.zendalix.models.BusinessModel;

import java.util.ArrayList;

/**
 * Every member is static or a nested class, so callers read values as AppConts.X with no instance.
 */
public class AppConts {
    public static final int DONT_SHOW_KM_NO = -1;

    /**
     * Shared list reachable from every class; the reference itself is not final, so it can be
     * replaced as well as filled, and a reader holding the old reference will not see a
     * replacement.
     */
    public static ArrayList<BusinessModel> nearMeList = new ArrayList<BusinessModel>();


    /**
     * Default ID Referrer
     */
    public static final String REFERRER_ID="REFERRER_ID";

    // Google account notifications
    public static String GCM_SENDER_ID = "YOUR_GCM_SENDER_ID";
    /**
     * Key strings only; changing either makes values saved under the old key invisible to lookups
     * with the new one.
     */
    public static final String PROPERTY_REG_ID = "registration_id";
    public static final String PROPERTY_APP_VERSION = "appVersion";

    public static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;
    /**
     * Process-wide flag that starts false whenever the class is loaded again in a new process.
     */
    public static boolean isNearMeSelected = false;
    /**
     * Path relative to the assets root; each constructor of ButtonHelvetica, EditTextHelvitica and
     * TextViewHelvetica loads this file, so renaming the asset means changing this value.
     */
    public static final String APP_FONT = "helvetica.ttf";
    public static final String APP_HOME_TITLE = "Search Offers";

    /**
     * Ends with an empty referrer parameter so callers append the referrer value directly, with no
     * extra separator.
     */
    public static final String PLAYSTORE_URL = "https://play.google.com/store/apps/details?id=com.zendalix.zendalix&referrer=";

    /**
     * Writable statics shared app-wide and starting as "1"; whatever one screen stores is what the
     * next reader gets.
     */
    public static String CAT_ID = "1";
    public static String LOC_ID = "1";
    public static String GEN_ID = "1";

    /**
     * These two preference keys sit outside PREF, so search both places when looking for stored
     * keys.
     */
    public static final String PREF_ISACCEPT_TERMS = "PREF_ISACCEPT_TERMS";
    public static final String PREF_IMIE = "PREF_IMIE";

    /**
     * Utilities.makePendingServiceCalls looks up queued calls with literal endpoint strings that
     * share this prefix rather than building them from WS_URL, so a change here does not reach
     * those lookups.
     */
    public static final String WS_URL="http://ws.offers.example/api/rest/";
    public static final String URL="http://ws.offers.example/api";


    /**
     * Define constant
     *
     */
    public class PREF {
        public static final String NAME = "Pref_Zendalix";
        public static final String PERSONAL_ID = "PERSONAL_ID";
        public static final String LATEST_OFF_UPD_DATE = "LATEST_OFF_UPD_DATE";
        public static final String REGISTER_STATUS = "REGISTER_STATUS";
    }

    /**
     * Like every nested group here, TAGS is an inner class holding only static final constants, so
     * members are read as AppConts.TAGS.HOME with no AppConts instance.
     */
    public class TAGS {
        public static final String HOME = "HOME";
        public static final String CAT = "CAT";
        public static final String WISH = "WISH";
        public static final String FAV = "FAV";
        public static final String BUSINESS = "BUSINESS";
        public static final String SEARCHSTR = "SEARCHSTR";
        public static final String SELLER = "SELLER";
        /**
         * Unlike the other tags this value is mixed-case, and String.equals is case-sensitive, so
         * a comparison must match it exactly.
         */
        public static final String SUCCESS = "Success";
    }

    public class WISHLIST {
        /**
         * Key strings repeat across groups, for example "categoryId" here and in OFFERS and
         * CATEGORY; each constant is separate, so renaming one leaves the others unchanged.
         */
        public static final String TABLE = "WishList";
        public static final String CL_AGE_GEN_ID = "ageGenderId";
        public static final String CL_CAT_ID = "categoryId";
        public static final String CL_LOC_ID = "locationId";
        public static final String CL_STATUS = "status";
    }

    public class OFFERS {
        public static final String TABLE = "Offers";
        public static final String CL_OFFER_ID = "offerId";
        public static final String CL_OFFER_TITLE = "offerTitle";
        public static final String CL_OFFER_DESCP = "offerDescription";
        public static final String CL_BUSINESS_ID = "businessId";
        public static final String CL_CATEGORY_ID = "categoryId";
        public static final String CL_LOCATION_ID = "locationId";
        public static final String CL_AGE_GENDER_ID = "ageGenderId";
        public static final String CL_IS_OFF_ACT = "isOfferActive";
        public static final String CL_IS_DELETED = "isOfferDeleted";
        public static final String CL_COUNT_LIKES_ID = "cntLikes";
        public static final String CL_COUNT_VIEW_ID = "cntViews";
        public static final String CL_PERC_DISCOUNT = "percentageDiscount";
        public static final String CL_PRINTED_PRICE = "printedPrice";
        public static final String CL_IS_LIKED = "isLiked";
        public static final String CL_POPULARITY_SCORE_ID = "popularityScore";
        public static final String CL_BUSINESS_OWNER_ID = "businessOwnerId";
        public static final String CL_CREATED_DATE = "createdDate";
        public static final String CL_UPDATED_DATE = "updatedDate";
        public static final String CL_IMAGE_LOC = "imageLocation";
        public static final String CL_IMAGE_NAME = "imageName";
        public static final String CL_OFFER_START = "offerStart";
        public static final String CL_OFFER_END = "offerEnd";
        public static final String CL_IS_HOME_DELV = "isFreeHomeDelivery";
        public static final String CL_OFFER_AVAIL_IN = "offerAvailableIn";
        public static final String CL_TAG = "tags";
    }

    public class BUSINESS {
        public static final String TABLE = "Business";
        public static final String TABLE_FAV_BUS = "FavBusiness";
        public static final String CL_BUSINESS_ID = "businessId";
        public static final String CL_BUSINESS_NAME = "businessName";
        public static final String CL_BUSINESS_CREATEDATE = "businessInfoCreatedDate";
        public static final String CL_DISP_NAME = "displayName";
        public static final String CL_DISP_CONT_NO = "displayContactNo";

        public static final String CL_BUSINESS_SORT_ORDER = "businessSortOrder";
        public static final String CL_OFF_SORT_ORDER = "offerSortOrder";
        public static final String CL_PERSON_ID = "personalId";
        public static final String CL_SHOP_NAME = "shopName";
        public static final String CL_LAT= "latitude";
        public static final String CL_LONG = "longitude";
        public static final String CL_NEAR_LAND = "nearestLandmark";
        public static final String CL_BUS_EMAIL_ID = "businessEmailId";
        public static final String CL_BUS_MOB_ID = "businessMobileId";
        public static final String CL_PARKING = "parking";
        public static final String CL_BUS_ADDR = "businessAddress";
        public static final String CL_PINCODE_ID = "pincodeId";
        public static final String CL_DISP_EMAIL_ID = "displayEmailId";
        // business logo
        public static final String CL_LOGO = "logo";

        public static final String CL_STATUS = "status";
        public static final String CL_IS_FAVORITE = "isFavorite";
        public static final String CL_DESCP = "description";
    }

    public class CATEGORY {
        public static final String TABLE = "Category";
        public static final String CL_CAT_ID = "categoryId";
        public static final String CL_NAME_ID = "name";
        public static final String CL_PARENT_CAT_ID = "parentCategoryId";
        public static final String CL_DESCP = "description";
        public static final String CL_IS_ACT_ID = "isActive";
    }

    public class LOCATION {
        /**
         * Fallback coordinates in degrees; Utilities.getUserLatLongLocation returns these when the
         * GPS tracker cannot supply a location, right after showing its retry dialog.
         */
        public static final double DEFAULT_LATITUDE = 18.522994;
        public static final double DEFAULT_LONGITUDE = 73.876204;

        public static final String TABLE = "Location";
        public static final String CL_LOC_ID = "locationId";
        public static final String CL_PARENT_LOC_ID = "parentLocationId";
        public static final String CL_LOC_NAME = "locationName";
        public static final String CL_STAT_ID = "status";
    }

    public class GENDER {
        public static final String TABLE = "AgeGender";
        public static final String CL_AGE_GEN_ID = "ageGenderId";
        public static final String CL_GENDER = "gender";
        public static final String CL_AGE_GROUP = "ageGroup";
        public static final String CL_STATUS = "status";
    }

    public class GCM {
        public static final String NOTIFICATION_MSG_KEY = "MSG_KEY";
        public static final String MSG_SEPARATOR = "--";
        public static final String COLLAPSE_KEY_START = "Please upgrade ZendaLix app. You have older version. ";
    }

    public static final String DEF_PERSONAL_ID = "";
    public static final String BUSINESSID = "business_id";
    public static final String BUSINESS_CREATEDATE = "business_createdate";
    /**
     * Written in a month-name, 12-hour AM/PM layout, not the yyyy-MM-dd HH:mm:ss layout
     * Utilities.getDateFormatted parses; passed there, parsing fails, the exception is caught and
     * the string comes back unchanged.
     */
    public static final String DEF_OFFER_UPD_DATE = "Jan 01, 2015 3:29:36 PM";

}
