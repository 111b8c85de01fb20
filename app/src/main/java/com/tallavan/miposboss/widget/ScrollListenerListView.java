/*
 * Registers itself as its own scroll listener and reports scroll direction, and arrival at the
 * last row, to a single OnSrcollListener. While a finger drags the list, onScroll records the
 * height and top of whichever row is first visible. getListScrollY turns those records into an
 * estimated scroll offset, and the change in that offset gives the direction. When scrolling goes
 * idle, the last direction is reported, along with a bottom hit once per newly reached last
 * position; every other state change reports not at bottom.
 */
package com.tallavan.miposboss.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * <ul>
 * desc:ListView滑动监听
 * </ul>
 */
public class ScrollListenerListView extends ListView implements AbsListView.OnScrollListener {

    private Context context;

    // 记录第一个item在屏幕中的截顶y坐标
    private int mScreenY = 0;
    // 判断滑动方向：true-向上；false-向下
    private boolean isScrollToUp = false;
    // 判断是否在滚动
    private boolean scrollFlag = false;
    // 每个item高,top记录
    private SparseArray recordSp = new SparseArray(0);
    // 记录当前第一个item位置
    private int mCurrentfirstVisibleItem = 0;
    // 记录最后一个item位置
    private int mLastVisibleItem = 0;

    public interface OnSrcollListener {
        void scrollDirectionChanged(boolean isScrollToUp);

        void scrollToBottom(boolean isSroll);
    }

    public ScrollListenerListView(Context context) {
        this(context,null);
    }

    public ScrollListenerListView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ScrollListenerListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
        // This view occupies the OnScrollListener slot, and setOnScrollListener replaces the
        // listener it holds; callers receive events through setOnSrcollListener instead.
        this.setOnScrollListener(this);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            //滑动停止
            scrollFlag = false;
            if (view.getLastVisiblePosition() == (view.getCount() - 1) && mLastVisibleItem != view.getLastVisiblePosition()) {
                mLastVisibleItem = view.getLastVisiblePosition();
                // 滑动到底部
                if (this.onSrcollListener != null)
                    this.onSrcollListener.scrollToBottom(true);
            }
            if (this.onSrcollListener != null) {
                this.onSrcollListener.scrollDirectionChanged(isScrollToUp);
            }
        } else {
            if (this.onSrcollListener != null)
                this.onSrcollListener.scrollToBottom(false);
            if (scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                // 手指正按在屏幕上滑动
                scrollFlag = true;
            } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING) {
                // 惯性滑动
                scrollFlag = false;
            }
        }
    }

    /**
     * 获取Scroll的y坐标
     */
    private int getListScrollY() {
        int height = 0;
        // 总高度= 都有发生过滑动的item的高度之和- 当前滑动的item已经出去的高度
        for (int i = 0; i < mCurrentfirstVisibleItem; i++) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(i);
            if (itemRecod != null) {
                height += itemRecod.height;
            }
        }
        ItemRecod itemRecod = (ItemRecod) recordSp.get(mCurrentfirstVisibleItem);
        if (null == itemRecod) {
            itemRecod = new ItemRecod();
        }
        // Example: rows 0 and 1 recorded at 100px each, with row 2 first visible at top -30, give
        // 200 - (-30) = 230. An unrecorded first row counts as top 0.
        return height - itemRecod.top;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisiableItem, int visibleItemCount, int totalItemCount) {
        // Only drags update the offset: during a fling scrollFlag is false, so direction comes
        // from finger movement alone.
        if (getChildCount() <= 0 || !scrollFlag) {
            return;
        }
        // 记录当前可见表第一个item位置
        mCurrentfirstVisibleItem = firstVisiableItem;
        View firstView = view.getChildAt(0);
        if (null != firstView) {
            ItemRecod itemRecod = (ItemRecod) recordSp.get(firstVisiableItem);
            if (null == itemRecod) {
                itemRecod = new ItemRecod();
            }
            itemRecod.height = firstView.getHeight();
            itemRecod.top = firstView.getTop();
            // append replaces the value when the key already exists, so each position keeps one
            // record refreshed with its latest top.
            recordSp.append(firstVisiableItem, itemRecod);
            int scrollY = getListScrollY();
            if (mScreenY != scrollY) {
                // 如果之前的滑动距离(mScreenY)与现在的滑动距离（scrollY）不等，则表示发生了滑动
                isScrollToUp = scrollY > mScreenY ? false : true;
                mScreenY = scrollY;
            }
        }
    }

    class ItemRecod {
        int height = 0;
        int top = 0;
    }

    private OnSrcollListener onSrcollListener;

    public OnSrcollListener getOnSrcollListener() {
        return onSrcollListener;
    }

    public void setOnSrcollListener(OnSrcollListener onSrcollListener) {
        this.onSrcollListener = onSrcollListener;
    }
}
