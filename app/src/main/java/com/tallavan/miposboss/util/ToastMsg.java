/*
 * Shows short text messages either as the platform's standard toast or in the custom
 * toast_text_item layout, whose toast_text view receives the text. A single Toast and a single
 * inflated view are kept in static fields and reused across calls, so each custom call only
 * replaces the text, duration and gravity. Overloads without a flag use isDefine, which is false,
 * and so take the standard path. closeToastMsg cancels the cached toast and clears it, so the next
 * custom call creates a new one.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.tallavan.miposboss.R;

/**
 * 自定义toast消息提示框
 */

public class ToastMsg {
    /**
     * Created from the Context of the first custom or gravity call and kept until closeToastMsg.
     */
    private static Toast toast;
    private static Boolean isDefine = false;
    /**
     * Inflated once with no parent and reused; closeToastMsg does not clear it, so later toasts
     * show this same view.
     */
    private static View toastRoot;

    public static void showToastMsg(Context context, String text) {
        showToastMsg(context, text, isDefine);
    }

    public static void showToastMsg(Context context, int resId) {
        // getString throws Resources.NotFoundException for an unknown id.
        String text = context.getResources().getString(resId);
        showToastMsg(context, text, isDefine);
    }

    public static void showToastMsg(Context context, int resId, Boolean isCustom) {
        String text = context.getResources().getString(resId);
        showToastMsg(context, text, isCustom);
    }

    public static void showToastMsg(Context context, String text, Boolean isCustom) {
        if (toast == null) {
            toast = new Toast(context);
        }
        // isCustom is a Boolean, so passing null throws NullPointerException when it is unboxed.
        // This branch shows the text in the shared custom view at the bottom.
        if (isCustom) {
            toast.setDuration(Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.BOTTOM, 0, 0);
            if (toastRoot == null) {
                toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_text_item, null);
            }
            ((TextView) toastRoot.findViewById(R.id.toast_text)).setText(text);
            toast.setView(toastRoot);
            toast.show();
        } else {
            // A new Toast is built here each time, not stored in the static field, so
            // closeToastMsg cannot cancel it.
            Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Always uses the custom view; gravity takes any Gravity constant and is applied with zero x
     * and y offsets.
     */
    public static void showToastMsg(Context context, String text, int gravity) {
        if (toast == null) {
            toast = new Toast(context);
        }
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        if (toastRoot == null) {
            toastRoot = LayoutInflater.from(context).inflate(R.layout.toast_text_item, null);
        }
        TextView toastText = toastRoot.findViewById(R.id.toast_text);
        toastText.setText(text);
        toast.setView(toastRoot);
        toast.show();
    }


    public static void closeToastMsg() {
        if (toast != null) {
            toast.cancel();
        }
        toast = null;
    }
}
