/*
 * Holds one price-and-stock record for a product variant in a store. It covers the specification
 * IDs and value, sale prices (including the three-specification price with its promotion price and
 * default), stock figures, the combined price code, and the commission type and value, all as
 * Strings. It can be sent through a Parcel, which writes and reads all fifteen fields in one fixed
 * order. It can also be copied with clone, which copies each field reference.
 */
package com.tallavan.miposboss.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuUnitPrice implements Parcelable, Cloneable {

    /**
     * 店铺ID
     */
    private String storeId;

    /**
     * 菜品ID
     */
    private String menuID;

    /**
     * 规格三ID
     */
    private String menuUnit;

    /**
     * 规格一ID
     */
    private String menuUnit2;

    /**
     * 售价
     */
    private String menuPrice1;

    /**
     * 规格三的值
     */
    private String menuPrice3;

    /**
     * 三规格的售价
     */
    private String menuPrice0;

    /**
     * 三规格的库存
     */
    private String stockNumber;

    /**
     * 总盘点数量（实际库存）
     */
    private String actualStockNumber;

    /**
     * 订单占用数量（出库数量）
     */
    private String outStockNumber;

    /**
     * 三规格促销价格
     */
    private String modifyMenuPrice0;

    /**
     * 多规格组合的menuUnitPriceCode (只有规格的时候对应规格的menuUnitPriceCode)
     */
    private String menuUnitPriceCode;

    /**
     * 返佣类型
     */
    private String commissionType;

    /**
     * 返佣的值
     */
    private String commissionValue;

    /**
     * menuPrice0的默认值
     */
    private String defaultMenuPrice0;

    /**
     * Leaves every field null. Callers fill in the values with the setters before use or
     * parcelling.
     */
    public MenuUnitPrice() {

    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getMenuID() {
        return menuID;
    }

    public void setMenuID(String menuID) {
        this.menuID = menuID;
    }

    public String getMenuUnit() {
        return menuUnit;
    }

    public void setMenuUnit(String menuUnit) {
        this.menuUnit = menuUnit;
    }

    public String getMenuUnit2() {
        return menuUnit2;
    }

    public void setMenuUnit2(String menuUnit2) {
        this.menuUnit2 = menuUnit2;
    }

    public String getMenuPrice1() {
        return menuPrice1;
    }

    public void setMenuPrice1(String menuPrice1) {
        this.menuPrice1 = menuPrice1;
    }

    public String getMenuPrice3() {
        return menuPrice3;
    }

    public void setMenuPrice3(String menuPrice3) {
        this.menuPrice3 = menuPrice3;
    }

    /**
     * menuPrice0 is stored on its own. Its default (defaultMenuPrice0) and promotion price
     * (modifyMenuPrice0) are separate fields, and nothing in this class keeps the three in step.
     */
    public String getMenuPrice0() {
        return menuPrice0;
    }

    public void setMenuPrice0(String menuPrice0) {
        this.menuPrice0 = menuPrice0;
    }

    public String getStockNumber() {
        return stockNumber;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    /**
     * actualStockNumber and outStockNumber sit beside stockNumber as independent strings. No
     * method here derives one stock figure from the others.
     */
    public String getActualStockNumber() {
        return actualStockNumber;
    }

    public void setActualStockNumber(String actualStockNumber) {
        this.actualStockNumber = actualStockNumber;
    }

    public String getOutStockNumber() {
        return outStockNumber;
    }

    public void setOutStockNumber(String outStockNumber) {
        this.outStockNumber = outStockNumber;
    }

    public String getModifyMenuPrice0() {
        return modifyMenuPrice0;
    }

    public void setModifyMenuPrice0(String modifyMenuPrice0) {
        this.modifyMenuPrice0 = modifyMenuPrice0;
    }

    public String getMenuUnitPriceCode() {
        return menuUnitPriceCode;
    }

    public void setMenuUnitPriceCode(String menuUnitPriceCode) {
        this.menuUnitPriceCode = menuUnitPriceCode;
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

    public String getDefaultMenuPrice0() {
        return defaultMenuPrice0;
    }

    public void setDefaultMenuPrice0(String defaultMenuPrice0) {
        this.defaultMenuPrice0 = defaultMenuPrice0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes all fifteen fields in declaration order, and the Parcel constructor must read them in
     * the same sequence. For example, swapping the writes of menuPrice0 and stockNumber would load
     * the stock figure into the price field on the other side.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.storeId);
        dest.writeString(this.menuID);
        dest.writeString(this.menuUnit);
        dest.writeString(this.menuUnit2);
        dest.writeString(this.menuPrice1);
        dest.writeString(this.menuPrice3);
        dest.writeString(this.menuPrice0);
        dest.writeString(this.stockNumber);
        dest.writeString(this.actualStockNumber);
        dest.writeString(this.outStockNumber);
        dest.writeString(this.modifyMenuPrice0);
        dest.writeString(this.menuUnitPriceCode);
        dest.writeString(this.commissionType);
        dest.writeString(this.commissionValue);
        dest.writeString(this.defaultMenuPrice0);
    }

    /**
     * Mirrors writeToParcel step by step. Parcel strings can carry null, so fields that were never
     * set come back null.
     */
    protected MenuUnitPrice(Parcel in) {
        this.storeId = in.readString();
        this.menuID = in.readString();
        this.menuUnit = in.readString();
        this.menuUnit2 = in.readString();
        this.menuPrice1 = in.readString();
        this.menuPrice3 = in.readString();
        this.menuPrice0 = in.readString();
        this.stockNumber = in.readString();
        this.actualStockNumber = in.readString();
        this.outStockNumber = in.readString();
        this.modifyMenuPrice0 = in.readString();
        this.menuUnitPriceCode = in.readString();
        this.commissionType = in.readString();
        this.commissionValue = in.readString();
        this.defaultMenuPrice0 = in.readString();
    }

    /**
     * Android uses CREATOR to rebuild single objects and arrays of this type from a Parcel.
     */
    public static final Creator<MenuUnitPrice> CREATOR = new Creator<MenuUnitPrice>() {
        @Override
        public MenuUnitPrice createFromParcel(Parcel source) {
            return new MenuUnitPrice(source);
        }

        @Override
        public MenuUnitPrice[] newArray(int size) {
            return new MenuUnitPrice[size];
        }
    };

    /**
     * Prints all fifteen fields, but not in declaration order. actualStockNumber, outStockNumber
     * and modifyMenuPrice0 come last.
     */
    @Override
    public String toString() {
        return "MenuUnitPrice{" +
                "storeId='" + storeId + '\'' +
                ", menuID='" + menuID + '\'' +
                ", menuUnit='" + menuUnit + '\'' +
                ", menuUnit2='" + menuUnit2 + '\'' +
                ", menuPrice1='" + menuPrice1 + '\'' +
                ", menuPrice3='" + menuPrice3 + '\'' +
                ", menuPrice0='" + menuPrice0 + '\'' +
                ", stockNumber='" + stockNumber + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                ", commissionType='" + commissionType + '\'' +
                ", commissionValue='" + commissionValue + '\'' +
                ", defaultMenuPrice0='" + defaultMenuPrice0 + '\'' +
                ", actualStockNumber='" + actualStockNumber + '\'' +
                ", outStockNumber='" + outStockNumber + '\'' +
                ", modifyMenuPrice0='" + modifyMenuPrice0 + '\'' +
                '}';
    }

    /**
     * Uses Object.clone, which the Cloneable interface allows, so the copy holds the same fifteen
     * String references. Strings are immutable, so calling a setter on one copy leaves the other
     * unchanged. Because Cloneable is implemented, the catch branch, which would return null, is
     * not reached.
     */
    @Override
    public Object clone() {
        MenuUnitPrice menuUnitPrice = null;
        try {
            menuUnitPrice = (MenuUnitPrice) super.clone();
        } catch (CloneNotSupportedException e) {
            e.printStackTrace();
        }
        return menuUnitPrice;
    }
}
