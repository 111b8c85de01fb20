/*
 * A flow layout. onMeasure and onLayout walk the visible children left to right the same way,
 * starting a new row when the next child would pass the inner width, with spacing between tags and
 * between rows. setTitles rebuilds tagViews and the children together, paints each tag in the
 * plain grey ViewColor and wires click and long click to onTagClickListener. Callers repaint tags
 * through getAllChildViews. The measured size is the widest row by the summed row heights, plus
 * padding.
 */
package com.tallavan.miposboss.widget.shoptagdialog.tabGround;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * Lays its tags out in rows, wrapping to the next row when one is full. setTitles makes one
 * TagView per title; a click on a tag reaches the OnTagClickListener with the tag's index.
 */
public class TagContainerLayout extends ViewGroup {

    /**
     * The colours a tag is painted in: background, border (0 for none) and text. The plain
     * constructor gives the grey of a tag that cannot be chosen.
     */
    public static class ViewColor {
        int background;
        int border;
        int text;

        public ViewColor() {
            this(Color.parseColor("#EEEEEE"), 0, Color.parseColor("#BBBBBB"));
        }

        public ViewColor(int background, int border, int text) {
            this.background = background;
            this.border = border;
            this.text = text;
        }
    }

    /**
     * Kept in the same order as the titles and children, so index i here is the position passed to
     * the listener.
     */
    private final List<TagView> tagViews = new ArrayList<>();
    private TagView.OnTagClickListener onTagClickListener;
    private final int spacing;

    public TagContainerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 8 dp in pixels, rounded: at density 2, 8 * 2 + 0.5 = 16.5 becomes 16.
        spacing = (int) (8 * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Replaces the tags with one per title, in order.
     */
    public void setTitles(List<String> titles) {
        removeAllViews();
        tagViews.clear();
        for (int i = 0; i < titles.size(); i++) {
            // Each listener captures its own final copy of the index, not the loop variable.
            final int position = i;
            final TagView tagView = new TagView(getContext(), titles.get(i));
            tagView.setViewColor(new ViewColor());
            tagView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onTagClickListener != null) {
                        // The text is read when the click happens, not taken from the title given
                        // at build time.
                        onTagClickListener.onTagClick(tagView, position, tagView.getText().toString());
                    }
                }
            });
            tagView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (onTagClickListener != null) {
                        onTagClickListener.onTagLongClick(position, tagView.getText().toString());
                    }
                    // Returning true consumes the long click, so no ordinary click follows it.
                    return true;
                }
            });
            tagViews.add(tagView);
            addView(tagView);
        }
    }

    public List<TagView> getAllChildViews() {
        return tagViews;
    }

    public void setOnTagClickListener(TagView.OnTagClickListener listener) {
        onTagClickListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        // An UNSPECIFIED width sets no limit, so every tag stays on one row.
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0, usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            // Each child is measured against the parent's full specs, not against the width left
            // in its row.
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            // The x > 0 check puts a tag wider than maxWidth alone on its own row instead of
            // leaving an empty row before it. With maxWidth 300, spacing 16 and tags 120 wide, the
            // first tag ends x at 136 and the second at 272; the third fails 272 + 120 = 392 > 300
            // and wraps.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            x += w + spacing;
            // x carries a trailing spacing after each tag, so it is subtracted to end the width at
            // the last tag's right edge.
            usedWidth = Math.max(usedWidth, x - spacing);
            rowHeight = Math.max(rowHeight, h);
        }
        // EXACTLY keeps the given width; otherwise the content width is used, and AT_MOST caps it
        // below.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        if (widthMode == MeasureSpec.AT_MOST) {
            width = Math.min(width, MeasureSpec.getSize(widthMeasureSpec));
        }
        // y is the top of the last row, so adding that row's height gives the full height; with no
        // visible children only the padding is left.
        int height = y + rowHeight + getPaddingTop() + getPaddingBottom();
        setMeasuredDimension(width, resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Uses the same wrap rule as onMeasure on the width actually laid out, so the rows match
        // the measured height when the widths agree.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0, y = 0, rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() == GONE) continue;
            int w = child.getMeasuredWidth(), h = child.getMeasuredHeight();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + spacing;
                rowHeight = 0;
            }
            // Each child is placed at its measured size, offset by the padding.
            int left = getPaddingLeft() + x, top = getPaddingTop() + y;
            child.layout(left, top, left + w, top + h);
            x += w + spacing;
            rowHeight = Math.max(rowHeight, h);
        }
    }
}
