package com.tallavan.miposboss.widget;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.tallavan.miposboss.photopicker.widget.SquareItemLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * A15, the list widgets' measuring and touch rules.
 */
@RunWith(RobolectricTestRunner.class)
public class ListWidgetsTest {

    @Test
    public void nestedListShowsEveryRowSquareStaysSquareAndDisplaySeekBarIgnoresTouch() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        List<String> items = new ArrayList<>();
        for (int i = 0; i < 20; i++) items.add("row " + i);

        MListView list = new MListView(activity);
        list.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        list.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.AT_MOST));
        View row = list.getAdapter().getView(0, null, list);
        row.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY), View.MeasureSpec.UNSPECIFIED);
        assertEquals(20 * row.getMeasuredHeight() + 19 * list.getDividerHeight(), list.getMeasuredHeight());

        SquareItemLayout square = new SquareItemLayout(activity);
        square.measure(View.MeasureSpec.makeMeasureSpec(120, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(40, View.MeasureSpec.EXACTLY));
        assertEquals(120, square.getMeasuredHeight());

        SeekBarVIew seekBar = new SeekBarVIew(activity);
        seekBar.setProgress(30);
        seekBar.layout(0, 0, 300, 40);
        assertFalse(seekBar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 250, 20, 0)));
        assertEquals(30, seekBar.getProgress());

        // the bottom is reported once per new last row, when the list comes to rest there
        final List<Boolean> bottom = new ArrayList<>();
        ScrollListenerListView scrolling = new ScrollListenerListView(activity);
        scrolling.setOnSrcollListener(new ScrollListenerListView.OnSrcollListener() {
            @Override
            public void scrollDirectionChanged(boolean isScrollToUp) {
            }

            @Override
            public void scrollToBottom(boolean isSroll) {
                if (isSroll) bottom.add(true);
            }
        });
        scrolling.setAdapter(new ArrayAdapter<>(activity, android.R.layout.simple_list_item_1, items));
        scrolling.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scrolling.layout(0, 0, 300, 200);
        scrolling.setSelection(19);
        scrolling.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        scrolling.layout(0, 0, 300, 200);
        scrolling.onScrollStateChanged(scrolling, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        scrolling.onScrollStateChanged(scrolling, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
        assertEquals(1, bottom.size());
    }
}
