package com.zendalix.models;

/**
 * One category from the getUpdatedFilters reply; stored in the Category table (categoryName goes to column name).
 */
public class CategoryModel {

    private String categoryId;
    private String parentCategoryId;
    private String categoryName;
    private String description;
    private String isActive;

    public String getCategoryId() {
        return categoryId;
    }

    public String getParentCategoryId() {
        return parentCategoryId;
    }

    public String getCategoryName() {
        return categoryName;
    }

    public String getDescription() {
        return description;
    }

    public String getIsActive() {
        return isActive;
    }
}
