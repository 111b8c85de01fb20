/*
 * Moves the activity's content view under this FrameLayout and lets a ViewDragHelper drag it
 * sideways from the left edge. Touches reach the helper only while mEnable is true. The helper's
 * callback clamps the drag to between 0 and the width and records the offset in mContentLeft. On
 * release it settles the content, and it finishes the activity once the content reaches full
 * width. computeScroll keeps each settle animation running frame by frame. attachToActivity must
 * run before scrollToFinishActivity or any drag can finish, since both use mActivity and
 * mContentView.
 */
package com.tallavan.miposboss.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.ViewDragHelper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * 侧滑返回：从左边缘向右拖动内容，松手时超过宽度的 30%（或向右甩动）就滑出并关闭 activity，否则弹回。
 * attachToActivity moves the activity's content into this layout.
 */
public class SwipeBackLayout extends FrameLayout {
    /**
     * On a 1000 px wide content, a release with no rightward velocity must be past 300 px to
     * finish.
     */
    private static final float SCROLL_THRESHOLD = 0.3f;

    private Activity mActivity;
    private View mContentView;
    private ViewDragHelper mDragHelper;
    private boolean mEnable = true;
    /**
     * Last left offset reported by the helper, put back after each layout pass.
     */
    private int mContentLeft;

    public SwipeBackLayout(Context context) {
        super(context);
        mDragHelper = ViewDragHelper.create(this, new ViewDragCallback());
        mDragHelper.setEdgeTrackingEnabled(ViewDragHelper.EDGE_LEFT);
    }

    /**
     * false: the edge drag is ignored (scrollToFinishActivity still works).
     */
    public void setEnableGesture(boolean enable) {
        mEnable = enable;
    }

    /**
     * 把 activity 的内容放进本布局，本布局再放回 DecorView。
     * The content takes the theme's window background, since the helper makes the window's own
     * transparent.
     */
    public void attachToActivity(Activity activity) {
        mActivity = activity;
        TypedArray a = activity.getTheme().obtainStyledAttributes(new int[]{android.R.attr.windowBackground});
        // This is 0 when the theme has no window background, and setBackgroundResource(0) then
        // clears the background.
        int background = a.getResourceId(0, 0);
        a.recycle();

        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        // The first DecorView child holds all of the window's content. It is removed from decor
        // before addView because a view can have only one parent.
        ViewGroup decorChild = (ViewGroup) decor.getChildAt(0);
        decorChild.setBackgroundResource(background);
        decor.removeView(decorChild);
        addView(decorChild);
        mContentView = decorChild;
        decor.addView(this);
    }

    /**
     * 内容滑出屏幕后关闭 activity
     */
    public void scrollToFinishActivity() {
        // This slides the content to x = width, where onViewPositionChanged sees left >= width and
        // finishes the activity; invalidate starts computeScroll.
        mDragHelper.smoothSlideViewTo(mContentView, mContentView.getWidth(), 0);
        invalidate();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        return mDragHelper.shouldInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!mEnable) {
            return false;
        }
        mDragHelper.processTouchEvent(event);
        // Returning true claims the gesture, so the helper also gets the later move and up events.
        return true;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // keeps a dragged content where it was dragged to
        if (mContentView != null && mContentLeft != 0) {
            mContentView.offsetLeftAndRight(mContentLeft);
        }
    }

    @Override
    public void computeScroll() {
        if (mDragHelper.continueSettling(true)) {
            // Each frame advances the settle until continueSettling returns false.
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    private class ViewDragCallback extends ViewDragHelper.Callback {

        @Override
        public boolean tryCaptureView(View child, int pointerId) {
            // Only the content view is captured, and only when the pointer went down on the left
            // edge, so ordinary touches still reach the content.
            return child == mContentView && mDragHelper.isEdgeTouched(ViewDragHelper.EDGE_LEFT, pointerId);
        }

        @Override
        public int getViewHorizontalDragRange(View child) {
            // A non-zero range lets the helper treat sideways drags as its own when deciding
            // whether to intercept.
            return child.getWidth();
        }

        @Override
        public int clampViewPositionHorizontal(View child, int left, int dx) {
            // With a 1080 px wide content, left -50 becomes 0 and 2000 becomes 1080, so the
            // content never goes left of the screen.
            return Math.min(child.getWidth(), Math.max(left, 0));
        }

        @Override
        public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy) {
            mContentLeft = left;
            // The isFinishing check stops a second finish while more position updates at full
            // width arrive. overridePendingTransition(0, 0) drops the exit animation, since the
            // content has already slid away.
            if (left >= changedView.getWidth() && !mActivity.isFinishing()) {
                mActivity.finish();
                mActivity.overridePendingTransition(0, 0);
            }
        }

        @Override
        public void onViewReleased(View releasedChild, float xvel, float yvel) {
            int width = releasedChild.getWidth();
            // Example with width 1000: a release at left 250 with xvel 0 fails 250 > 300 and snaps
            // back to 0, while any rightward velocity settles at 1000.
            int left = xvel > 0 || releasedChild.getLeft() > width * SCROLL_THRESHOLD ? width : 0;
            mDragHelper.settleCapturedViewAt(left, 0);
            invalidate();
        }
    }
}
