package com.tallavan.miposboss.widget.shoptagdialog.tabGround;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.TextView;

/**
 * One tag of a TagContainerLayout: its title on a rounded background, and, when enabled, a red
 * circle at the top right holding a count (e.g. the amount entered for that unit).
 */
public class TagView extends TextView {

    public interface OnTagClickListener {
        void onTagClick(TagView tagView, int position, String text);

        void onTagLongClick(int position, String text);

        void onTagCrossClick(int position);
    }

    private boolean enableRedCircle;
    private String redCircleText = "";
    private final Paint circlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint circleTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public TagView(Context context, String text) {
        super(context);
        setText(text);
        setGravity(Gravity.CENTER);
        setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        int h = dp(16), v = dp(6);
        // room at the top right for the red circle
        setPadding(h, v + dp(4), h + dp(8), v);
        circlePaint.setColor(Color.RED);
        circleTextPaint.setColor(Color.WHITE);
        circleTextPaint.setTextSize(dp(9));
        circleTextPaint.setTextAlign(Paint.Align.CENTER);
    }

    /**
     * Paints the tag in the given colours (background, border, text); a border of 0 draws none.
     */
    void setViewColor(TagContainerLayout.ViewColor color) {
        GradientDrawable background = new GradientDrawable();
        background.setCornerRadius(dp(4));
        background.setColor(color.background);
        if (color.border != 0) {
            background.setStroke(dp(1), color.border);
        }
        setBackground(background);
        setTextColor(color.text);
    }

    public void setEnableRedCircle(boolean enable) {
        enableRedCircle = enable;
        invalidate();
    }

    public void setRedCircleText(String text) {
        redCircleText = text;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (enableRedCircle) {
            float r = dp(8);
            float cx = getWidth() - r, cy = r;
            canvas.drawCircle(cx, cy, r, circlePaint);
            canvas.drawText(redCircleText, cx, cy - (circleTextPaint.ascent() + circleTextPaint.descent()) / 2, circleTextPaint);
        }
    }

    private int dp(float dp) {
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
