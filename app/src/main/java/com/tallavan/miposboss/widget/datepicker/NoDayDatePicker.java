package com.tallavan.miposboss.widget.datepicker;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.View;
import android.widget.DatePicker;

/**
 * 只选年月的日期控件：隐藏“日”的滚轮。
 * Only the spinner mode has a day wheel to hide; its layout sets datePickerMode="spinner".
 */
public class NoDayDatePicker extends DatePicker {

    public NoDayDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        View day = findViewById(Resources.getSystem().getIdentifier("day", "id", "android"));
        if (day != null) {
            day.setVisibility(View.GONE);
        }
    }
}
