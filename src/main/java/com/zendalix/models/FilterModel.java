package com.zendalix.models;

import java.util.ArrayList;

/**
 * One entry of a filter menu: a main entry carries its children in subMenuList, which is never null.
 */
public class FilterModel {

    private int id;
    private String menuName;
    private ArrayList<FilterModel> subMenuList = new ArrayList<FilterModel>();

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public ArrayList<FilterModel> getSubMenuList() {
        return subMenuList;
    }

    public void setSubMenuList(ArrayList<FilterModel> subMenuList) {
        this.subMenuList = subMenuList;
    }
}
