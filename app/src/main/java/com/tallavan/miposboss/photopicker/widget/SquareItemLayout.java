/*
 * A RelativeLayout that always lays itself out as a square whose side is the width the parent
 * allows. It first takes its own width from the incoming spec, then forces both width and height
 * specs to that width before letting RelativeLayout measure the children.
 */
package com.tallavan.miposboss.photopicker.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareItemLayout extends RelativeLayout {
    public SquareItemLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public SquareItemLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SquareItemLayout(Context context) {
        super(context);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // With a minimum of 0, getDefaultSize returns the spec's size for AT_MOST and EXACTLY, so
        // a grid cell offering 200px yields a measured width of 200 whatever the height spec says.
        setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
                getDefaultSize(0, heightMeasureSpec));
        int childWidthSize = getMeasuredWidth();
        // 高度与宽度一致，保持正方形
        widthMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        heightMeasureSpec = MeasureSpec.makeMeasureSpec(childWidthSize, MeasureSpec.EXACTLY);
        // The parent's height constraint is discarded here: children are measured into a 200x200
        // box in the example, and RelativeLayout then records that square as the final size.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
