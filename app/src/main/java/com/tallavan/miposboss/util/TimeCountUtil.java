/*
 * Drives a resend-button countdown on a CountDownTimer, once the caller has called start(). On
 * each tick it disables the button and shows the remaining whole seconds, with the first two
 * characters in red. When the time runs out, onFinish restores the "点击重发" label and makes the
 * button clickable again.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.graphics.Color;
import android.os.CountDownTimer;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.widget.Button;

public class TimeCountUtil extends CountDownTimer {
    private Button btn;
    private Context context;//上下文

    /**
     * 参数 Context上下文，button(变化)，millisInFuture(总时间)，intervalTime（间隔时间）
     */
    public TimeCountUtil(Context context, Button btn, long millisInFuture, long intervalTime) {
        super(millisInFuture, intervalTime);
        this.context = context;
        this.btn = btn;
    }

    @Override
    public void onTick(long millisUntilFinished) {//计时过程显示
        btn.setClickable(false);//设置不能点击
        // Integer division truncates. For example, 59,400 ms left shows "59秒后，重发".
        String text = millisUntilFinished / 1000 + "秒后，重发";
        Spannable spannable = new SpannableString(text);
        // The span always covers characters 0–1. That is both digits only while 10 or more seconds
        // remain. At 9 seconds it colours "9秒".
        spannable.setSpan(new ForegroundColorSpan(Color.RED), 0, 2, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        btn.setText(spannable);
    }
    @Override
    public void onFinish() {//计时完毕时触发
        btn.setText("点击重发");
        btn.setClickable(true);//重新获得点击
    }
}
