/*
 * Prepares an activity for swipe-back in two steps. onActivityCreate clears the window backgrounds
 * and makes the SwipeBackLayout, and onPostCreate attaches it to the activity. Afterwards
 * findViewById and getSwipeBackLayout reach views through that layout.
 */
package com.tallavan.miposboss.base;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import com.tallavan.miposboss.widget.SwipeBackLayout;

/**
 * Gives an activity a SwipeBackLayout: onActivityCreate after super.onCreate, onPostCreate after
 * super.onPostCreate (the content view exists by then).
 */
public class SwipeBackActivityHelper {
    private Activity mActivity;
    private SwipeBackLayout mSwipeBackLayout;

    public SwipeBackActivityHelper(Activity activity) {
        mActivity = activity;
    }

    /**
     * 窗口背景设为透明，滑动时露出下面的 activity
     */
    public void onActivityCreate() {
        mActivity.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        mActivity.getWindow().getDecorView().setBackgroundDrawable(null);
        // The layout is made here, so onPostCreate before this call would use a null
        // mSwipeBackLayout and throw NullPointerException.
        mSwipeBackLayout = new SwipeBackLayout(mActivity);
    }

    public void onPostCreate() {
        mSwipeBackLayout.attachToActivity(mActivity);
    }

    public View findViewById(int id) {
        // Returns null instead of throwing when called before onActivityCreate.
        if (mSwipeBackLayout != null) {
            return mSwipeBackLayout.findViewById(id);
        }
        return null;
    }

    public SwipeBackLayout getSwipeBackLayout() {
        return mSwipeBackLayout;
    }
}
