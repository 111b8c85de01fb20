package com.tallavan.miposboss.base;

import com.tallavan.miposboss.widget.SwipeBackLayout;

/**
 * Implemented by activities that close on a swipe gesture.
 */
public interface SwipeBackActivityBase {

    /**
     * @return the SwipeBackLayout associated with this activity.
     */
    SwipeBackLayout getSwipeBackLayout();

    /**
     * Switches the swipe gesture of this activity's layout on or off.
     */
    void setSwipeBackEnable(boolean enable);

    /**
     * Scroll out contentView and finish the activity
     */
    void scrollToFinishActivity();

}
