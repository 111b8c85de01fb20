/*
 * Callback carrying a picked date as year, month and day-of-month.
 */
package com.tallavan.miposboss.interfaces;

/**
 * 时间选择改变监听
 */
public interface DateChangedListener {
    void onDateChanged(int year, int month, int dayOfMonth);
}
