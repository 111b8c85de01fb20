package com.tallavan.miposboss.widget.datepicker;

import java.util.Date;

/**
 * 选择开始、结束日期的回调
 */
public interface ChooseDateTimeListener {

    /**
     * Called once the user confirms the start and end dates.
     */
    void onDateTimeSet(Date startDate, Date endDate);

    /**
     * Called once the user cancels the dialog
     */
    void onDateTimeCancel();
}
