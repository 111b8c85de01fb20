package com.tallavan.miposboss.base;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.tallavan.miposboss.widget.SwipeBackLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.concurrent.TimeUnit;

/**
 * The swipe-back bases: a drag from the left edge closes the activity, unless the gesture is
 * switched off.
 */
@RunWith(RobolectricTestRunner.class)
public class SwipeBackTest {

    /** Drags from the left edge to toX in steps, then lets go. */
    private static void drag(View layout, float toX) {
        long t = SystemClock.uptimeMillis();
        float y = layout.getHeight() / 2f;
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 2, y, 0));
        for (int i = 1; i <= 10; i++) {
            ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
            layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_MOVE, 2 + (toX - 2) * i / 10, y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, toX, y, 0));
    }

    /** Lets the content settle, as frames would. */
    private static void settle(SwipeBackLayout layout) {
        for (int i = 0; i < 100; i++) {
            ShadowLooper.idleMainLooper(16, TimeUnit.MILLISECONDS);
            layout.computeScroll();
        }
    }

    @Test
    public void edgeDragClosesTheActivityOnlyWhileTheGestureIsOn() {
        SwipeBackPreferenceActivity activity = Robolectric.buildActivity(SwipeBackPreferenceActivity.class).setup().get();
        SwipeBackLayout layout = activity.getSwipeBackLayout();
        View content = layout.getChildAt(0);
        assertTrue(layout.getWidth() > 0);

        activity.setSwipeBackEnable(false);
        drag(layout, layout.getWidth() * 0.6f);
        settle(layout);
        assertEquals(0, content.getLeft());
        assertFalse(activity.isFinishing());

        activity.setSwipeBackEnable(true);
        drag(layout, layout.getWidth() * 0.6f);
        settle(layout);
        assertEquals(layout.getWidth(), content.getLeft());
        assertTrue(activity.isFinishing());
    }
}
