/*
 * A PreferenceActivity that supports swipe-back by handing its lifecycle hooks and view lookups to
 * a SwipeBackActivityHelper. onCreate builds the helper and calls onActivityCreate. onPostCreate
 * then calls the helper's onPostCreate. The swipe-back methods forward to the helper's
 * SwipeBackLayout, so mHelper must exist before any of them runs.
 */
package com.tallavan.miposboss.base;

import android.os.Bundle;
import android.preference.PreferenceActivity;
import android.view.View;

import com.tallavan.miposboss.widget.SwipeBackLayout;

public class SwipeBackPreferenceActivity extends PreferenceActivity implements
        SwipeBackActivityBase {
    private SwipeBackActivityHelper mHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mHelper = new SwipeBackActivityHelper(this);
        mHelper.onActivityCreate();

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        mHelper.onPostCreate();
    }

    @Override
    public View findViewById(int id) {
        View v = super.findViewById(id);
        // The mHelper check covers lookups made before onCreate has built the helper. Only ids
        // that the activity's own views lack are passed on to the helper.
        if (v == null && mHelper != null) {
            return mHelper.findViewById(id);
        }
        return v;
    }

    @Override
    public SwipeBackLayout getSwipeBackLayout() {
        return mHelper.getSwipeBackLayout();
    }

    @Override
    public void setSwipeBackEnable(boolean enable) {
        getSwipeBackLayout().setEnableGesture(enable);
    }

    @Override
    public void scrollToFinishActivity() {
        getSwipeBackLayout().scrollToFinishActivity();
    }

}
