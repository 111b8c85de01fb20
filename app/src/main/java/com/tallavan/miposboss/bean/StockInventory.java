package com.tallavan.miposboss.bean;

/**
 * One stock record of a stocktake, stock-in or stock-out bill. The list of records is sent as
 * JSON (stockJsonString of PosStockV3Controller/menuIntout), so the field names are the names the
 * server reads. type is "inventoryProfit" or "inventoryLoss" for a stocktake (stockNumber is then
 * the size of the difference), "in" or "loss" otherwise. remainNumber is the stock after the
 * record, remainAmount that stock at cost.
 */
public class StockInventory {
    private String stockBatchRecordCode; // 出入库记录流水号
    private String storeId;
    private String menuName; // 商品名称
    private String menuId; // 商品Id
    private String menuUnitPriceCode; // 规格编码
    private String menuUnit; // 商品单位
    private String type; // 出入库类型
    private String billId; // 单据ID
    private String stockNumber; // 出入库数量
    private String costPrice; // 成本价
    private String userName; // 出入库用户名称
    private String createTime; // 创建时间
    private String dayNumber; // 天数
    private String monthNumber; // 月份
    private String yearNumber; // 年份
    private String menuTypeId; // 二级分类Id
    private String menuTypeName; // 二级分类名称
    private String departTypeId; // 所属部门ID
    private String departTypeName; // 所属部门名称
    private double remainNumber; // 剩余数量
    private double remainAmount; // 剩余金额

    public void setStockBatchRecordCode(String stockBatchRecordCode) {
        this.stockBatchRecordCode = stockBatchRecordCode;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public void setMenuName(String menuName) {
        this.menuName = menuName;
    }

    public void setMenuId(String menuId) {
        this.menuId = menuId;
    }

    public void setMenuUnitPriceCode(String menuUnitPriceCode) {
        this.menuUnitPriceCode = menuUnitPriceCode;
    }

    public void setMenuUnit(String menuUnit) {
        this.menuUnit = menuUnit;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setBillId(String billId) {
        this.billId = billId;
    }

    public void setStockNumber(String stockNumber) {
        this.stockNumber = stockNumber;
    }

    public void setCostPrice(String costPrice) {
        this.costPrice = costPrice;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setCreateTime(String createTime) {
        this.createTime = createTime;
    }

    public void setDayNumber(String dayNumber) {
        this.dayNumber = dayNumber;
    }

    public void setMonthNumber(String monthNumber) {
        this.monthNumber = monthNumber;
    }

    public void setYearNumber(String yearNumber) {
        this.yearNumber = yearNumber;
    }

    public void setMenuTypeId(String menuTypeId) {
        this.menuTypeId = menuTypeId;
    }

    public void setMenuTypeName(String menuTypeName) {
        this.menuTypeName = menuTypeName;
    }

    public void setDepartTypeId(String departTypeId) {
        this.departTypeId = departTypeId;
    }

    public void setDepartTypeName(String departTypeName) {
        this.departTypeName = departTypeName;
    }

    public void setRemainNumber(double remainNumber) {
        this.remainNumber = remainNumber;
    }

    public void setRemainAmount(double remainAmount) {
        this.remainAmount = remainAmount;
    }
}
