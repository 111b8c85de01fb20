/*
 * Turns on 24-hour view as soon as the picker is built from a layout, so no AM/PM choice shows.
 */
package com.tallavan.miposboss.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TimePicker;

/**
 * 24小时制的时分选择控件
 */
public class HourMinutePicker extends TimePicker {

    public HourMinutePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIs24HourView(true);
    }
}
