/*
 * Holds the figures of one shift as text: fifty-three String fields, each with a getter that
 * returns it unchanged and a setter that replaces it, and no other logic. Nothing is computed,
 * checked or kept in step between fields, so each count, amount, time or flag reads back exactly
 * as it was set, and every field stays null until set. Implementing Serializable lets a whole
 * instance pass through Java serialization, which copies every field because none is transient.
 */
package com.tallavan.miposboss.bean;

import java.io.Serializable;

/**
 * 班次实体2
 */
public class Shift2 implements Serializable {
    /**
     * No serialVersionUID is declared, so the serialization runtime derives one from the class's
     * shape. Adding, removing or retyping a field changes that value, and bytes written from the
     * earlier shape then fail to read back with InvalidClassException. Counts such as this one are
     * strings, so "10" sorts before "9" as text and must be parsed before comparing or adding.
     */
    private String BillCount;
    /**
     * This and the other time values (CheckTime, StartTime, ShiftTime, ServerTime, onDutyTime) are
     * strings with no enforced format. Text order matches time order only when every value uses
     * the same zero-padded layout; for example, "9:30" sorts after "10:15" as text.
     */
    private String BillDate;
    private String BillPeriod;
    private String BranchID;
    private String BranchName;
    private String CheckPerson;
    private String CheckPersonID;
    private String CheckTime;
    private String InCashCount;
    /**
     * The Is-prefixed flags are strings, so any test must compare text. A null flag differs from
     * every value, and this class assigns no default.
     */
    private String IsArchived;
    private String IsDeleted;
    private String IsUploaded;
    /**
     * Stored separately; nothing here checks that MinBillID is not greater than MaxBillID or that
     * either is present.
     */
    private String MaxBillID;
    private String MinBillID;
    private String NullCount;
    private String PaymentCount;
    private String PeopleCount;
    private String PrintCount;
    private String ReduceMantissa;
    private String Remark;
    private String ServerTime;
    private String ShiftCommission;
    private String ShiftID;
    private String ShiftPerson;
    private String ShiftPersonID;
    private String ShiftTime;
    private String StartTime;
    private String SumForDiscount;
    /**
     * Money values are text. Adding "0.1" and "0.2" through double gives 0.30000000000000004,
     * while BigDecimal gives exactly 0.3, so the parsing choice decides whether cents stay exact.
     */
    private String SumInCash;
    private String SumOfConsume;
    private String SumOfService;
    private String SumPaid;
    private String WorkStationID;
    private String WorkStationName;
    /**
     * From this field onward, names start lowercase and the setters assign through this.
     * BalconyCost at the end returns to a capital letter, like the fields from BillCount through
     * WorkStationName.
     */
    private String accountRepaymentAmount;
    private String accountRepaymentCount;
    private String backCount;
    private String cardPayPerUseSellAmount;
    private String cardPayPerUseSellCount;
    private String coverCharge;
    /**
     * A single string rather than a collection; any structure inside it is left to whoever reads
     * it.
     */
    private String items;
    private String onDutyTime;
    private String prepaidAmount;
    private String prepaidCount;
    private String prepaidRevertAmount;
    private String prepaidRevertCount;
    private String promoteActiveDiscount;
    private String receiveSpareCash;
    private String reserveSpareCash;
    private String storeId;
    private String totalBackAmount;
    private String totalBackCash;
    /**
     * Declared last, but order plays no part here: Java serialization matches fields by name, and
     * the computed serialVersionUID sorts fields by name, so moving a declaration changes neither.
     */
    private String BalconyCost;

    /**
     * Returns the stored string, or null if it was never set. Bean introspection names this
     * property billCount after the getter, although the field itself is spelled BillCount.
     */
    public String getBillCount() {
        return BillCount;
    }

    /**
     * Accepts any string, including null or empty, with no trimming or checking, and replaces the
     * previous value outright.
     */
    public void setBillCount(String billCount) {
        BillCount = billCount;
    }

    public String getBillDate() {
        return BillDate;
    }

    public void setBillDate(String billDate) {
        BillDate = billDate;
    }

    public String getBillPeriod() {
        return BillPeriod;
    }

    public void setBillPeriod(String billPeriod) {
        BillPeriod = billPeriod;
    }

    public String getBranchID() {
        return BranchID;
    }

    public void setBranchID(String branchID) {
        BranchID = branchID;
    }

    public String getBranchName() {
        return BranchName;
    }

    public void setBranchName(String branchName) {
        BranchName = branchName;
    }

    public String getCheckPerson() {
        return CheckPerson;
    }

    public void setCheckPerson(String checkPerson) {
        CheckPerson = checkPerson;
    }

    public String getCheckPersonID() {
        return CheckPersonID;
    }

    public void setCheckPersonID(String checkPersonID) {
        CheckPersonID = checkPersonID;
    }

    public String getCheckTime() {
        return CheckTime;
    }

    public void setCheckTime(String checkTime) {
        CheckTime = checkTime;
    }

    public String getInCashCount() {
        return InCashCount;
    }

    public void setInCashCount(String inCashCount) {
        InCashCount = inCashCount;
    }

    public String getIsArchived() {
        return IsArchived;
    }

    public void setIsArchived(String isArchived) {
        IsArchived = isArchived;
    }

    public String getIsDeleted() {
        return IsDeleted;
    }

    public void setIsDeleted(String isDeleted) {
        IsDeleted = isDeleted;
    }

    public String getIsUploaded() {
        return IsUploaded;
    }

    public void setIsUploaded(String isUploaded) {
        IsUploaded = isUploaded;
    }

    public String getMaxBillID() {
        return MaxBillID;
    }

    public void setMaxBillID(String maxBillID) {
        MaxBillID = maxBillID;
    }

    public String getMinBillID() {
        return MinBillID;
    }

    public void setMinBillID(String minBillID) {
        MinBillID = minBillID;
    }

    public String getNullCount() {
        return NullCount;
    }

    public void setNullCount(String nullCount) {
        NullCount = nullCount;
    }

    public String getPaymentCount() {
        return PaymentCount;
    }

    public void setPaymentCount(String paymentCount) {
        PaymentCount = paymentCount;
    }

    public String getPeopleCount() {
        return PeopleCount;
    }

    public void setPeopleCount(String peopleCount) {
        PeopleCount = peopleCount;
    }

    public String getPrintCount() {
        return PrintCount;
    }

    public void setPrintCount(String printCount) {
        PrintCount = printCount;
    }

    public String getReduceMantissa() {
        return ReduceMantissa;
    }

    public void setReduceMantissa(String reduceMantissa) {
        ReduceMantissa = reduceMantissa;
    }

    public String getRemark() {
        return Remark;
    }

    public void setRemark(String remark) {
        Remark = remark;
    }

    public String getServerTime() {
        return ServerTime;
    }

    public void setServerTime(String serverTime) {
        ServerTime = serverTime;
    }

    public String getShiftCommission() {
        return ShiftCommission;
    }

    public void setShiftCommission(String shiftCommission) {
        ShiftCommission = shiftCommission;
    }

    public String getShiftID() {
        return ShiftID;
    }

    public void setShiftID(String shiftID) {
        ShiftID = shiftID;
    }

    public String getShiftPerson() {
        return ShiftPerson;
    }

    public void setShiftPerson(String shiftPerson) {
        ShiftPerson = shiftPerson;
    }

    public String getShiftPersonID() {
        return ShiftPersonID;
    }

    public void setShiftPersonID(String shiftPersonID) {
        ShiftPersonID = shiftPersonID;
    }

    public String getShiftTime() {
        return ShiftTime;
    }

    public void setShiftTime(String shiftTime) {
        ShiftTime = shiftTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getSumForDiscount() {
        return SumForDiscount;
    }

    public void setSumForDiscount(String sumForDiscount) {
        SumForDiscount = sumForDiscount;
    }

    public String getSumInCash() {
        return SumInCash;
    }

    public void setSumInCash(String sumInCash) {
        SumInCash = sumInCash;
    }

    public String getSumOfConsume() {
        return SumOfConsume;
    }

    public void setSumOfConsume(String sumOfConsume) {
        SumOfConsume = sumOfConsume;
    }

    public String getSumOfService() {
        return SumOfService;
    }

    public void setSumOfService(String sumOfService) {
        SumOfService = sumOfService;
    }

    public String getSumPaid() {
        return SumPaid;
    }

    public void setSumPaid(String sumPaid) {
        SumPaid = sumPaid;
    }

    public String getWorkStationID() {
        return WorkStationID;
    }

    public void setWorkStationID(String workStationID) {
        WorkStationID = workStationID;
    }

    public String getWorkStationName() {
        return WorkStationName;
    }

    public void setWorkStationName(String workStationName) {
        WorkStationName = workStationName;
    }

    public String getAccountRepaymentAmount() {
        return accountRepaymentAmount;
    }

    public void setAccountRepaymentAmount(String accountRepaymentAmount) {
        this.accountRepaymentAmount = accountRepaymentAmount;
    }

    public String getAccountRepaymentCount() {
        return accountRepaymentCount;
    }

    public void setAccountRepaymentCount(String accountRepaymentCount) {
        this.accountRepaymentCount = accountRepaymentCount;
    }

    public String getBackCount() {
        return backCount;
    }

    public void setBackCount(String backCount) {
        this.backCount = backCount;
    }

    public String getCardPayPerUseSellAmount() {
        return cardPayPerUseSellAmount;
    }

    public void setCardPayPerUseSellAmount(String cardPayPerUseSellAmount) {
        this.cardPayPerUseSellAmount = cardPayPerUseSellAmount;
    }

    public String getCardPayPerUseSellCount() {
        return cardPayPerUseSellCount;
    }

    public void setCardPayPerUseSellCount(String cardPayPerUseSellCount) {
        this.cardPayPerUseSellCount = cardPayPerUseSellCount;
    }

    public String getCoverCharge() {
        return coverCharge;
    }

    public void setCoverCharge(String coverCharge) {
        this.coverCharge = coverCharge;
    }

    public String getItems() {
        return items;
    }

    public void setItems(String items) {
        this.items = items;
    }

    public String getOnDutyTime() {
        return onDutyTime;
    }

    public void setOnDutyTime(String onDutyTime) {
        this.onDutyTime = onDutyTime;
    }

    public String getPrepaidAmount() {
        return prepaidAmount;
    }

    public void setPrepaidAmount(String prepaidAmount) {
        this.prepaidAmount = prepaidAmount;
    }

    public String getPrepaidCount() {
        return prepaidCount;
    }

    public void setPrepaidCount(String prepaidCount) {
        this.prepaidCount = prepaidCount;
    }

    public String getPrepaidRevertAmount() {
        return prepaidRevertAmount;
    }

    public void setPrepaidRevertAmount(String prepaidRevertAmount) {
        this.prepaidRevertAmount = prepaidRevertAmount;
    }

    public String getPrepaidRevertCount() {
        return prepaidRevertCount;
    }

    public void setPrepaidRevertCount(String prepaidRevertCount) {
        this.prepaidRevertCount = prepaidRevertCount;
    }

    public String getPromoteActiveDiscount() {
        return promoteActiveDiscount;
    }

    public void setPromoteActiveDiscount(String promoteActiveDiscount) {
        this.promoteActiveDiscount = promoteActiveDiscount;
    }

    public String getReceiveSpareCash() {
        return receiveSpareCash;
    }

    public void setReceiveSpareCash(String receiveSpareCash) {
        this.receiveSpareCash = receiveSpareCash;
    }

    public String getReserveSpareCash() {
        return reserveSpareCash;
    }

    public void setReserveSpareCash(String reserveSpareCash) {
        this.reserveSpareCash = reserveSpareCash;
    }

    public String getStoreId() {
        return storeId;
    }

    public void setStoreId(String storeId) {
        this.storeId = storeId;
    }

    public String getTotalBackAmount() {
        return totalBackAmount;
    }

    public void setTotalBackAmount(String totalBackAmount) {
        this.totalBackAmount = totalBackAmount;
    }

    public String getTotalBackCash() {
        return totalBackCash;
    }

    public void setTotalBackCash(String totalBackCash) {
        this.totalBackCash = totalBackCash;
    }

    /**
     * Like every getter here it returns the raw field. The class defines no toString, so logging
     * an instance prints only the class name and a hash code, not these values.
     */
    public String getBalconyCost() {
        return BalconyCost;
    }

    public void setBalconyCost(String balconyCost) {
        BalconyCost = balconyCost;
    }
}
