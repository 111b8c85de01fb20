/*
 * Holds one first-level category: its ID, name, discount rate, discount flag, attribute
 * configuration JSON, sort key and store ID. Each value is a String with a plain getter and
 * setter. The setters store the value as given, without parsing or checks, so numeric-looking
 * fields such as the discount rate and sort order stay as text. Any conversion or range checking
 * is left to the code that reads them.
 */
package com.tallavan.miposboss.bean;

/**
 * 一级品类
 */
public class FirstCategory {
    private String DepartTypeID; // 品类ID
    private String DepartTypeName; // 品类名称
    private String DiscRate; // 品类折扣
    private String IsDiscount; // 是否折扣
    private String attributeConfigJson;
    private String sort; // 品类排序
    private String storeId; // 店铺ID

    public String getDepartTypeID() {
        return DepartTypeID;
    }

    public void setDepartTypeID(String departTypeID) {
        DepartTypeID = departTypeID;
    }

    public String getDepartTypeName() {
        return DepartTypeName;
    }

    public void setDepartTypeName(String departTypeName) {
        DepartTypeName = departTypeName;
    }

    public String getDiscRate() {
        return DiscRate;
    }

    public void setDiscRate(String discRate) {
        DiscRate = discRate;
    }

    public String getIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        IsDiscount = isDiscount;
    }

    public String getAttributeConfigJson() {
        return attributeConfigJson;
    }

    public void setAttributeConfigJson(String attributeConfigJson) {
        this.attributeConfigJson = attributeConfigJson;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
