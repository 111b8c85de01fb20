package com.tallavan.miposboss.bean;

import java.io.Serializable;

/**
 * The signed-in store, or one entry of the store list passed between screens as a Serializable
 * extra. businessType "100" and "11" are stores without departments.
 */
public class Store implements Serializable {
    private String storeId; // 门店ID
    private String storeName; // 门店名称
    private String businessType; // 业态类型

    public String getStoreId() {
        return storeId;
    }

    public String getStoreName() {
        return storeName;
    }

    public String getBusinessType() {
        return businessType;
    }
}
