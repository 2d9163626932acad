-- Schema of the database asset ZendalixDB.sqlite, which DataBaseHelper.createDataBase copies on first start.
-- Column order is fixed: DataBaseHelper reads most columns by index (cursor.getString(N)).
-- Ids are INTEGER so that lookups bound as text and ORDER BY sort as numbers. The filter tables and Business
-- are inserted into again by the sync code, so their ids are PRIMARY KEYs: a repeated insert fails (insert
-- returns -1, which DataBaseHelper.insertRecord only logs) instead of adding a second row.

CREATE TABLE Offers (
    offerId INTEGER,
    imageName TEXT,
    imageLocation TEXT,
    offerTitle TEXT,
    offerDescription TEXT,
    printedPrice TEXT,
    percentageDiscount TEXT,
    offerStart TEXT,
    offerEnd TEXT,
    offerAvailableIn TEXT,
    isFreeHomeDelivery INTEGER,
    tags TEXT,
    isOfferActive INTEGER,
    businessId INTEGER,
    categoryId INTEGER,
    locationId INTEGER,
    ageGenderId INTEGER,
    cntLikes INTEGER,
    cntViews INTEGER,
    popularityScore NUMERIC,
    businessOwnerId INTEGER,
    isLiked INTEGER DEFAULT 0,
    createdDate TEXT,
    updatedDate INTEGER,
    isOfferDeleted INTEGER DEFAULT 0
);

CREATE TABLE Business (
    businessId INTEGER PRIMARY KEY,
    personalId INTEGER,
    businessName TEXT,
    logo TEXT,
    description TEXT,
    businessMobileId TEXT,
    businessEmailId TEXT,
    nearestLandmark TEXT,
    parking TEXT,
    displayName TEXT,
    displayContactNo TEXT,
    displayEmailId TEXT,
    pincodeId TEXT,
    latitude TEXT,
    longitude TEXT,
    shopName TEXT,
    businessSortOrder INTEGER,
    offerSortOrder TEXT,
    status TEXT,
    businessAddress TEXT,
    isFavorite INTEGER DEFAULT 0,
    businessInfoCreatedDate TEXT
);

-- Emptied and filled again from every getBusinesses reply, so no key.
CREATE TABLE FavBusiness (
    businessId INTEGER,
    personalId INTEGER,
    businessName TEXT,
    logo TEXT,
    description TEXT,
    businessMobileId TEXT,
    businessEmailId TEXT,
    nearestLandmark TEXT,
    parking TEXT,
    displayName TEXT,
    displayContactNo TEXT,
    displayEmailId TEXT,
    pincodeId TEXT,
    latitude TEXT,
    longitude TEXT,
    shopName TEXT,
    businessSortOrder INTEGER,
    offerSortOrder TEXT,
    status TEXT,
    businessAddress TEXT,
    isFavorite INTEGER DEFAULT 0,
    businessInfoCreatedDate TEXT
);

CREATE TABLE Category (
    categoryId INTEGER PRIMARY KEY,
    name TEXT,
    parentCategoryId INTEGER,
    description TEXT,
    isActive INTEGER
);

CREATE TABLE Location (
    locationId INTEGER PRIMARY KEY,
    parentLocationId INTEGER,
    locationName TEXT,
    status TEXT
);

CREATE TABLE AgeGender (
    ageGenderId INTEGER PRIMARY KEY,
    ageGroup TEXT,
    gender TEXT,
    status TEXT
);

CREATE TABLE WishList (
    categoryId INTEGER,
    ageGenderId INTEGER,
    locationId INTEGER,
    status TEXT
);

CREATE TABLE WebServiceQueue (
    ID INTEGER PRIMARY KEY AUTOINCREMENT,
    WebUrl TEXT,
    InputData TEXT,
    Attempt TEXT
);
