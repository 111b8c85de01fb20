package com.tallavan.miposboss.widget.datepicker;

import com.tallavan.miposboss.view.BusinessTime;

/**
 * 选择营业时间（开始、结束时间）的回调
 */
public interface ChooseTimeListener {

    /**
     * Called once the user confirms the begin and end times.
     */
    void onTimeSet(BusinessTime businessTime);

    /**
     * Called once the user cancels the dialog
     */
    void onDateTimeCancel();
}
