/*
 * Lets a ListView sit inside another scrolling container: it measures tall enough to hold every
 * row, and it stops intercepting a gesture once sideways travel exceeds vertical travel. The four
 * distance fields hold one gesture's state from ACTION_DOWN through each ACTION_MOVE.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

/**
 * 嵌套使用的ListView：展开全部高度，横向滑动时不拦截事件
 */
public class MListView extends ListView {
    public MListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public MListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MListView(Context context) {
        super(context);
    }

    private float xLast;
    private float yLast;
    private float xDistance;
    private float yDistance;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                xDistance = yDistance = 0f;
                xLast = ev.getX();
                yLast = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                final float curX = ev.getX();
                final float curY = ev.getY();
                xDistance += Math.abs(curX - xLast);
                yDistance += Math.abs(curY - yLast);
                xLast = curX;
                yLast = curY;
                // The totals add up the absolute size of each step, so moves of 5px right and then
                // 6px left give xDistance 11. A back-and-forth sideways swipe therefore still
                // counts as horizontal, and the list does not intercept it.
                if (xDistance > yDistance) {
                    return false;
                }
        }

        return super.onInterceptTouchEvent(ev);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The size is shifted right by two because MeasureSpec keeps its mode in the top two bits.
        // AT_MOST with this bound makes the ListView report the full height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2,
                MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }


}
