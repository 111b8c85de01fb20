package com.tallavan.miposboss.bean;

/**
 * One payment row of a shift (BillManager/getShiftItemList). prepaidFlag sorts the row into its
 * list in ShiftDetailActivity: 0 and 2 ordinary payments, 1 prepaid, 3 prepaid revert, 4 counting
 * card, 5 account repayment. amount and prepaidFlag are text and parsed by the callers.
 */
public class StoreShiftPayment {
    private String subjectName; // 支付科目名称
    private String amount; // 金额
    private String prepaidFlag; // 预付标志

    public String getSubjectName() {
        return subjectName;
    }

    public String getAmount() {
        return amount;
    }

    public String getPrepaidFlag() {
        return prepaidFlag;
    }
}
