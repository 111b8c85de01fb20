/*
 * Displays progress that is set from code only, because the bar declines every touch.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * <ul>
 * desc:自定义SeekBar，不响应触摸，只用于显示
 * </ul>
 */
public class SeekBarVIew extends SeekBar {
    public SeekBarVIew(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SeekBarVIew(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SeekBarVIew(Context context) {
        super(context);
    }


    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Declining ACTION_DOWN means the rest of the gesture is not delivered here, so the thumb
        // never moves.
        return false;
    }
}
