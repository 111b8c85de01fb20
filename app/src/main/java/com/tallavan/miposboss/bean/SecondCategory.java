/*
 * Holds one category record as plain strings, with a getter and setter for each field and a debug
 * string of all fields. No field is validated or converted, so values that look numeric, such as
 * the rate or the sort key, stay text and callers must parse them.
 */
package com.tallavan.miposboss.bean;

public class SecondCategory {
    /**
     * Capitalized fields keep their spelling. Their setters assign them without this because the
     * lowercase parameter name differs only in case. Every getter returns the field as stored,
     * which is null until it is set.
     */
    private String MenuTypeID;
    private String MenuTypeName;
    private String DepartTypeID;
    private String IsDiscount;
    private String DiscRate;
    private String PrintPRI;
    private String sort;
    private String attributeConfigJson;
    private String storeId;

    public String getMenuTypeID() {
        return MenuTypeID;
    }

    public void setMenuTypeID(String menuTypeID) {
        MenuTypeID = menuTypeID;
    }

    public String getMenuTypeName() {
        return MenuTypeName;
    }

    public void setMenuTypeName(String menuTypeName) {
        MenuTypeName = menuTypeName;
    }

    public String getDepartTypeID() {
        return DepartTypeID;
    }

    public void setDepartTypeID(String departTypeID) {
        DepartTypeID = departTypeID;
    }

    public String getIsDiscount() {
        return IsDiscount;
    }

    public void setIsDiscount(String isDiscount) {
        IsDiscount = isDiscount;
    }

    public String getDiscRate() {
        return DiscRate;
    }

    public void setDiscRate(String discRate) {
        DiscRate = discRate;
    }

    public String getPrintPRI() {
        return PrintPRI;
    }

    public void setPrintPRI(String printPRI) {
        PrintPRI = printPRI;
    }

    public String getSort() {
        return sort;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }

    public String getAttributeConfigJson() {
        return attributeConfigJson;
    }

    public void setAttributeConfigJson(String attributeConfigJson) {
        this.attributeConfigJson = attributeConfigJson;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    @Override
    public String toString() {
        // Prints all nine fields in declaration order, with null for any unset one; a fresh
        // instance prints MenuTypeID='null', MenuTypeName='null' and so on.
        return "SecondCategory{" +
                "MenuTypeID='" + MenuTypeID + '\'' +
                ", MenuTypeName='" + MenuTypeName + '\'' +
                ", DepartTypeID='" + DepartTypeID + '\'' +
                ", IsDiscount='" + IsDiscount + '\'' +
                ", DiscRate='" + DiscRate + '\'' +
                ", PrintPRI='" + PrintPRI + '\'' +
                ", sort='" + sort + '\'' +
                ", attributeConfigJson='" + attributeConfigJson + '\'' +
                ", storeId='" + storeId + '\'' +
                '}';
    }
}
