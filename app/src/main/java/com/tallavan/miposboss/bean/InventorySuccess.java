/*
 * Holds the result of a stock count for one item: the amount left after counting, last update
 * time, order number, item ID, purchase price, weighted-average price, a record ID and store ID.
 * Every value is a String that the getters and setters pass through unchanged. Quantities and
 * prices are never parsed or validated here, so the reader must convert them and deal with null or
 * malformed text.
 */
package com.tallavan.miposboss.bean;

public class InventorySuccess {

    private String remainAmount; // 盘点后的数量
    private String lastUpdateTime; // 最后的修改时间
    private String stockID; // 单号
    private String itemID; // 商品ID
    private String buyingPrice; // 进价
    private String avePrice; // 加权价
    private String id; // 标识ID
    private String storeId;

    public String getAvePrice() {
        return avePrice;
    }

    public void setAvePrice(String avePrice) {
        this.avePrice = avePrice;
    }

    public String getBuyingPrice() {
        return buyingPrice;
    }

    public void setBuyingPrice(String buyingPrice) {
        this.buyingPrice = buyingPrice;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getItemID() {
        return itemID;
    }

    public void setItemID(String itemID) {
        this.itemID = itemID;
    }

    public String getLastUpdateTime() {
        return lastUpdateTime;
    }

    public void setLastUpdateTime(String lastUpdateTime) {
        this.lastUpdateTime = lastUpdateTime;
    }

    public String getRemainAmount() {
        return remainAmount;
    }

    public void setRemainAmount(String remainAmount) {
        this.remainAmount = remainAmount;
    }

    public String getStockID() {
        return stockID;
    }

    public void setStockID(String stockID) {
        this.stockID = stockID;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }
}
