/*
 * Describes a product with its department, ID, name, spelling, unit, price and second-level
 * category. It also carries screen-only state: a selected flag, its position in the first-level
 * category, a selected position and an existing-product flag. Only the eight product fields go
 * through the Parcel. An instance rebuilt from a Parcel therefore has isSelected false, postion
 * null, postionSelected 0 and isHas false.
 */
package com.tallavan.miposboss.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuBean implements Parcelable {

    private String DepartID;
    private String MenuID;
    private String MenuName;
    private String ToSpell;
    private String MenuUnit;
    private String MenuPrice1;
    private String MenuTypeID; // 二级品类ID
    private String MenuTypeName; // 二级品类名称

    /***********自己使用**************/
    private boolean isSelected = false; // 是否选中
    private String postion; // 所在一级品类的位置
    /**
     * Holds an int selected position, kept apart from the String postion. It is set only through
     * its setter and is not parcelled.
     */
    private int postionSelected;
    private boolean isHas = false; // 现有商品,默认没有


    public MenuBean() {
    }

    /**
     * Sets only the ID and name. All other fields stay null, false or 0.
     */
    public MenuBean(String menuId, String menuName) {
        MenuID = menuId;
        MenuName = menuName;
    }

    /**
     * Reads MenuID first and DepartID sixth, following writeToParcel's order rather than the order
     * of the field declarations. Both methods must change together.
     */
    protected MenuBean(Parcel in) {
        this.MenuID = in.readString();
        this.MenuName = in.readString();
        this.ToSpell = in.readString();
        this.MenuUnit = in.readString();
        this.MenuPrice1 = in.readString();
        this.DepartID = in.readString();
        this.MenuTypeID = in.readString();
        this.MenuTypeName = in.readString();
    }

    public String getDepartID() {
        return DepartID;
    }

    public void setDepartID(String departID) {
        DepartID = departID;
    }

    public String getMenuID() {
        return MenuID;
    }

    public void setMenuID(String menuID) {
        MenuID = menuID;
    }

    public String getMenuName() {
        return MenuName;
    }

    public void setMenuName(String menuName) {
        MenuName = menuName;
    }

    public String getMenuPrice1() {
        return MenuPrice1;
    }

    public void setMenuPrice1(String menuPrice1) {
        MenuPrice1 = menuPrice1;
    }

    public String getMenuTypeID() {
        return MenuTypeID;
    }

    public void setMenuTypeID(String menuTypeID) {
        MenuTypeID = menuTypeID;
    }

    public String getMenuUnit() {
        return MenuUnit;
    }

    public void setMenuUnit(String menuUnit) {
        MenuUnit = menuUnit;
    }

    public String getToSpell() {
        return ToSpell;
    }

    public void setToSpell(String toSpell) {
        ToSpell = toSpell;
    }

    public String getMenuTypeName() {
        return MenuTypeName;
    }

    public void setMenuTypeName(String menuTypeName) {
        MenuTypeName = menuTypeName;
    }

    /**
     * The write order here is the contract the Parcel constructor reads against. Adding a
     * parcelled field means adding it at the same place in both.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.MenuID);
        dest.writeString(this.MenuName);
        dest.writeString(this.ToSpell);
        dest.writeString(this.MenuUnit);
        dest.writeString(this.MenuPrice1);
        dest.writeString(this.DepartID);
        dest.writeString(this.MenuTypeID);
        dest.writeString(this.MenuTypeName);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android uses CREATOR to rebuild single MenuBean objects and arrays from a Parcel through the
     * protected constructor.
     */
    public static final Creator<MenuBean> CREATOR = new Creator<MenuBean>() {
        @Override
        public MenuBean createFromParcel(Parcel source) {
            return new MenuBean(source);
        }

        @Override
        public MenuBean[] newArray(int size) {
            return new MenuBean[size];
        }
    };

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public String getPostion() {
        return postion;
    }

    public void setPostion(String postion) {
        this.postion = postion;
    }

    public boolean isHas() {
        return isHas;
    }

    public void setHas(boolean has) {
        isHas = has;
    }

    public int getPostionSelected() {
        return postionSelected;
    }

    public void setPostionSelected(int postionSelected) {
        this.postionSelected = postionSelected;
    }
}
