/*
 * Carries one goods item as strings plus two nested lists, and copies itself through an Android
 * Parcel or a shallow clone. Parcelling keeps one fixed order: writeToParcel emits fourteen
 * strings, then the two typed lists, then six more strings, and the Parcel constructor, reached
 * through CREATOR, reads them back in that same order. A clone shares both nested lists, and their
 * elements, with its source, so editing a list on the copy also changes the original.
 */
package com.tallavan.miposboss.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Implementing Cloneable is what lets Object.clone succeed in clone(); without it, super.clone
 * would throw and clone would return null.
 */
public class SecondCategoryGoods implements Parcelable,Cloneable {
    private String menuID;
    private String menuName;
    private String menuUnit;
    /**
     * The three price fields are independent text values; nothing in this class derives one from
     * another, so any sum or comparison needs parsing first.
     */
    private String menuPrice1;
    private String menuPrice0;
    private String menuPrice3;
    private String picSmallUrl;
    private String picLargeUrl;
    /**
     * Stored and parcelled exactly as given; this class never computes it or checks it against
     * either picture.
     */
    private String picSmallMD5;
    private String menuTypeID;
    private String stockNumber;
    private String isSaleOut;
    private String goodsType;
    private String articleNumber;
    /**
     * Either list may be null: writeTypedList records a null list and createTypedArrayList then
     * returns null, so null survives a parcel round trip. A non-null list comes back as a new list
     * holding newly built elements.
     */
    private List<MenuUnitPrice> menuUnitPriceList;
    private List<MenuBarCode> menuBarCodeList;
    private String menuTypeName;
    /**
     * These two capitalized fields are assigned without this in their setters, because the
     * parameter names differ only in case.
     */
    private String DepartTypeID;
    private String DepartTypeName;
    private String commissionType;
    private String commissionValue;
    /**
     * Parcelled last. A new field must be written and read at the same position in both
     * writeToParcel and the Parcel constructor, or every value after it shifts.
     */
    private String defaultMenuPrice0;

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getMenuName() {
        return menuName;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public String getMenuUnit() {
        return menuUnit;
    }

    public void setMenuUnit(String menuUnit) {
        this.menuUnit = menuUnit;
    }

    public String getMenuPrice1() {
        return menuPrice1;
    }

    public void setMenuPrice1(String menuPrice1) {
        this.menuPrice1 = menuPrice1;
    }

    public String getMenuPrice0() {
        return menuPrice0;
    }

    public void setMenuPrice0(String menuPrice0) {
        this.menuPrice0 = menuPrice0;
    }

    public String getPicSmallUrl() {
        return picSmallUrl;
    }

    public void setPicSmallUrl(String picSmallUrl) {
        this.picSmallUrl = picSmallUrl;
    }

    public String getPicLargeUrl() {
        return picLargeUrl;
    }

    public void setPicLargeUrl(String picLargeUrl) {
        this.picLargeUrl = picLargeUrl;
    }

    public String getPicSmallMD5() {
        return picSmallMD5;
    }

    public void setPicSmallMD5(String picSmallMD5) {
        this.picSmallMD5 = picSmallMD5;
    }

    public String getMenuTypeID() {
        return menuTypeID;
    }

    public void setMenuTypeID(String menuTypeID) {
        this.menuTypeID = menuTypeID;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    public String getIsSaleOut() {
        return isSaleOut;
    }

    public void setIsSaleOut(String isSaleOut) {
        this.isSaleOut = isSaleOut;
    }

    public String getArticleNumber() {
        return articleNumber;
    }

    public void setArticleNumber(String articleNumber) {
        this.articleNumber = articleNumber;
    }

    public List<MenuUnitPrice> getMenuUnitPriceList() {
        return menuUnitPriceList;
    }

    public void setMenuUnitPriceList(List<MenuUnitPrice> menuUnitPriceList) {
        this.menuUnitPriceList = menuUnitPriceList;
    }

    public List<MenuBarCode> getMenuBarCodeList() {
        return menuBarCodeList;
    }

    public void setMenuBarCodeList(List<MenuBarCode> menuBarCodeList) {
        this.menuBarCodeList = menuBarCodeList;
    }

    public String getMenuPrice3() {
        return menuPrice3;
    }

    public void setMenuPrice3(String menuPrice3) {
        this.menuPrice3 = menuPrice3;
    }

    public String getMenuTypeName() {
        return menuTypeName;
    }

    public void setMenuTypeName(String menuTypeName) {
        this.menuTypeName = menuTypeName;
    }

    public String getCommissionType() {
        return commissionType;
    }

    public void setCommissionType(String commissionType) {
        this.commissionType = commissionType;
    }

    public String getCommissionValue() {
        return commissionValue;
    }

    public void setCommissionValue(String commissionValue) {
        this.commissionValue = commissionValue;
    }

    public String getGoodsType() {
        return goodsType;
    }

    public void setGoodsType(String goodsType) {
        this.goodsType = goodsType;
    }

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

    public String getDefaultMenuPrice0() {
        return defaultMenuPrice0;
    }

    public void setDefaultMenuPrice0(String defaultMenuPrice0) {
        this.defaultMenuPrice0 = defaultMenuPrice0;
    }

    @Override
    public String toString() {
        // Leaves out DepartTypeID, DepartTypeName and defaultMenuPrice0, so a logged item does not
        // show them. The two lists print through their own toString.
        return "SecondCategoryGoods{" +
                "menuID='" + menuID + '\'' +
                ", menuName='" + menuName + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", menuPrice1='" + menuPrice1 + '\'' +
                ", menuPrice0='" + menuPrice0 + '\'' +
                ", menuPrice3='" + menuPrice3 + '\'' +
                ", picSmallUrl='" + picSmallUrl + '\'' +
                ", picLargeUrl='" + picLargeUrl + '\'' +
                ", picSmallMD5='" + picSmallMD5 + '\'' +
                ", menuTypeID='" + menuTypeID + '\'' +
                ", stockNumber='" + stockNumber + '\'' +
                ", isSaleOut='" + isSaleOut + '\'' +
                ", goodsType='" + goodsType + '\'' +
                ", articleNumber='" + articleNumber + '\'' +
                ", commissionType='" + commissionType + '\'' +
                ", commissionValue='" + commissionValue + '\'' +
                ", menuUnitPriceList=" + menuUnitPriceList +
                ", menuBarCodeList=" + menuBarCodeList +
                ", menuTypeName='" + menuTypeName + '\'' +
                '}';
    }

    /**
     * Rebuilds an item only from data that writeToParcel produced. Each read consumes the next
     * value in sequence, so if a read is reordered, the fields after it receive their neighbours'
     * values without any error. The lists sit between the fourteenth and fifteenth strings, and
     * each is rebuilt with its element type's CREATOR.
     */
    protected SecondCategoryGoods(Parcel in) {
        menuID = in.readString();
        menuName = in.readString();
        menuUnit = in.readString();
        menuPrice1 = in.readString();
        menuPrice0 = in.readString();
        menuPrice3 = in.readString();
        picSmallUrl = in.readString();
        picLargeUrl = in.readString();
        picSmallMD5 = in.readString();
        menuTypeID = in.readString();
        stockNumber = in.readString();
        isSaleOut = in.readString();
        goodsType = in.readString();
        articleNumber = in.readString();
        menuUnitPriceList = in.createTypedArrayList(MenuUnitPrice.CREATOR);
        menuBarCodeList = in.createTypedArrayList(MenuBarCode.CREATOR);
        menuTypeName = in.readString();
        DepartTypeID = in.readString();
        DepartTypeName = in.readString();
        commissionType = in.readString();
        commissionValue = in.readString();
        defaultMenuPrice0 = in.readString();
    }

    /**
     * Android looks up this public static field named CREATOR to unparcel items and to allocate
     * arrays of them.
     */
    public static final Creator<SecondCategoryGoods> CREATOR = new Creator<SecondCategoryGoods>() {
        @Override
        public SecondCategoryGoods createFromParcel(Parcel in) {
            return new SecondCategoryGoods(in);
        }

        @Override
        public SecondCategoryGoods[] newArray(int size) {
            return new SecondCategoryGoods[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because only strings and lists are written, with no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(menuID);
        dest.writeString(menuName);
        dest.writeString(menuUnit);
        dest.writeString(menuPrice1);
        dest.writeString(menuPrice0);
        dest.writeString(menuPrice3);
        dest.writeString(picSmallUrl);
        dest.writeString(picLargeUrl);
        dest.writeString(picSmallMD5);
        dest.writeString(menuTypeID);
        dest.writeString(stockNumber);
        dest.writeString(isSaleOut);
        dest.writeString(goodsType);
        dest.writeString(articleNumber);
        // The two lists sit between the first fourteen strings and the last six. Moving either
        // write without moving the matching read in the constructor misaligns every later field.
        dest.writeTypedList(menuUnitPriceList);
        dest.writeTypedList(menuBarCodeList);
        dest.writeString(menuTypeName);
        dest.writeString(DepartTypeID);
        dest.writeString(DepartTypeName);
        dest.writeString(commissionType);
        dest.writeString(commissionValue);
        dest.writeString(defaultMenuPrice0);
    }

    @Override
    protected Object clone() throws CloneNotSupportedException {
        // Object.clone copies each field. Strings are immutable, so sharing them does no harm, but
        // both lists end up as the very same objects in the copy and the source. Because the class
        // implements Cloneable, the catch never runs.
        SecondCategoryGoods secondCategoryGoods = null;
        try{
            secondCategoryGoods = (SecondCategoryGoods)super.clone();
        }catch(CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return secondCategoryGoods;
    }
}
