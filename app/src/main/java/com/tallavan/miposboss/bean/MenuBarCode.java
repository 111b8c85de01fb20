/*
 * Links a product barcode to the price code of its specification or combination, and can be passed
 * through an Android Parcel. writeToParcel writes barCode and then menuUnitPriceCode. The Parcel
 * constructor reads them back in the same order, and CREATOR uses that constructor to rebuild
 * instances. A new field must be added to both methods at the same position.
 */
package com.tallavan.miposboss.bean;

import android.os.Parcel;
import android.os.Parcelable;

public class MenuBarCode implements Parcelable {
    /**
     * 品牌商品的条形码（即SKU）
     */
    private String barCode;

    /**
     * 单规格\规格\多规格组合时对应的menuPrice1CodeID或menuUnitPriceCodeID
     */
    private String menuUnitPriceCode;

    public MenuBarCode() {
    }

    public String getBarCode() {
        return barCode;
    }

    public void setBarCode(String barCode) {
        this.barCode = barCode;
    }

    public String getMenuUnitPriceCode() {
        return menuUnitPriceCode;
    }

    public void setMenuUnitPriceCode(String menuUnitPriceCode) {
        this.menuUnitPriceCode = menuUnitPriceCode;
    }

    @Override
    public String toString() {
        return "MenuBarCode{" +
                "barCode='" + barCode + '\'' +
                ", menuUnitPriceCode='" + menuUnitPriceCode + '\'' +
                '}';
    }

    /**
     * Returns 0, meaning the object holds no special contents such as file descriptors.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.barCode);
        dest.writeString(this.menuUnitPriceCode);
    }

    /**
     * Reads the fields in exactly the order writeToParcel wrote them. Reading them in a different
     * order would swap the barcode and the price code.
     */
    protected MenuBarCode(Parcel in) {
        this.barCode = in.readString();
        this.menuUnitPriceCode = in.readString();
    }

    public static final Creator<MenuBarCode> CREATOR = new Creator<MenuBarCode>() {
        @Override
        public MenuBarCode createFromParcel(Parcel source) {
            return new MenuBarCode(source);
        }

        @Override
        public MenuBarCode[] newArray(int size) {
            return new MenuBarCode[size];
        }
    };
}
