/*
 * Runs the same resend-button countdown as TimeCountUtil, and also swaps the button's background.
 * While ticking, the button is unclickable, shows the remaining whole seconds with the first two
 * characters in red, and uses the gray shape drawable. onFinish sets the label back to "点击重发",
 * re-enables clicks and restores the yellow selector background. The countdown only runs after the
 * caller invokes start() on the timer.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

import com.tallavan.miposboss.R;

/**
 * @用于验证码倒计时显示ui变化，主要要编写两个回调函数onTick与onFinsh。另外要将Button作为构造函数的参数传入，
 * 这样在这里可以通过button对象改变它上面的显示文本，改变它的背景图片等等。
 */

public class TimeCountUtil1 extends CountDownTimer {
    private Button btn;
    private Context context;//上下文

    /**
     * 参数 Context上下文，button(变化)，millisInFuture(总时间)，intervalTime（间隔时间）
     */
    public TimeCountUtil1(Context context, Button btn, long millisInFuture, long intervalTime) {
        super(millisInFuture, intervalTime);
        this.context = context;
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        btn.setClickable(false);//设置不能点击
        String text = millisUntilFinished / 1000 + "秒后，重发";
        // The gray background is reapplied on every tick, so it is in place from the first tick
        // even if something else changed it.
        btn.setBackgroundResource(R.drawable.shape_btn_gray);
        Spannable spannable = new SpannableString(text);
        // Characters 0–1 are red. Below 10 seconds this covers one digit plus "秒", for example
        // "9秒".
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn.setText(spannable);
    }
    @Override
    public void onFinish() {//计时完毕时触发
        btn.setText("点击重发");
        btn.setClickable(true);//重新获得点击
        // The background is restored after clicks are re-enabled. Both happen in this single
        // callback, so no tick can run in between.
        btn.setBackgroundResource(R.drawable.btn_yellow_selector);
    }
}
