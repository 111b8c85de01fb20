/*
 * Switches between the layout's own children and a centred "no data" TextView by setting the
 * visibility of every child. The empty view is added on the first setViewState call and kept after
 * that. Children added later are also shown or hidden by the next call.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tallavan.miposboss.R;

/**
 * Shows either its content (the children given in the layout) or, when empty, a "no data" text.
 */
public class MultiStateView extends FrameLayout {

    public enum ViewState {
        CONTENT, EMPTY
    }

    private TextView emptyView;

    public MultiStateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setViewState(ViewState state) {
        if (emptyView == null) {
            emptyView = new TextView(getContext());
            emptyView.setText(R.string.no_data);
            emptyView.setGravity(Gravity.CENTER);
            addView(emptyView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Compares two booleans: for EMPTY only emptyView stays visible, and for CONTENT every
            // child except emptyView does.
            boolean show = (child == emptyView) == (state == ViewState.EMPTY);
            child.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }
}
