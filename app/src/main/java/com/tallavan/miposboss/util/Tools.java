/*
 * Stores boolean flags in SharedPreferences and attaches a view as a full-screen overlay window.
 * saveGuide and getFlat share one "flat" key in the "guid" file, while setGuid and getGuid take
 * both the key and the file name from the caller. Both readers return true for a key that was
 * never written. Writes use commit, which writes to disk on the calling thread.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.PixelFormat;
import android.view.View;
import android.view.WindowManager;

public class Tools {

    /**
     * 保存本地数据
     *
     * @param context 上下文
     * @param flat    标志位
     */
    public static void saveGuide(Context context, boolean flat) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putBoolean("flat", flat);
        // commit blocks until the write finishes; its boolean result is ignored.
        editor.commit();
    }

    /**
     * 获取本地数据
     *
     * @param ctx 上下文
     * @return 标志位，默认true
     */
    public static boolean getFlat(Context ctx) {
        // Reads true until saveGuide has stored false.
        return getSharedPreferences(ctx).getBoolean("flat", true);
    }

    /**
     * 获取SharedPreferences
     */
    private static SharedPreferences getSharedPreferences(Context ctx) {
        return ctx.getSharedPreferences("guid", Context.MODE_PRIVATE);
    }

    /**
     * 是否触发了引导
     *
     * @param context
     * @param key
     */
    public static void setGuid(Context context, String key, String prefsName, boolean has) {
        // prefsName names the preferences file and key is the key, so each pair is a
        // separate flag.
        SharedPreferences.Editor editor = getMySharedPreferences(context, prefsName).edit();
        // prefsName and key must match the ones later given to getGuid, or getGuid reads a
        // different flag and gets its default of true.
        editor.putBoolean(key, has);
        editor.commit();
    }

    public static boolean getGuid(Context context, String key, String prefsName) {
        boolean result = getMySharedPreferences(context, prefsName).getBoolean(
                key, true);
        return result;
    }

    /**
     * 获取指定名称的SharedPreferences
     */
    private static SharedPreferences getMySharedPreferences(Context ctx, String name) {
        return ctx.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    /**
     * Sets the image first, then adds the view as a full-screen TYPE_APPLICATION_ATTACHED_DIALOG
     * window that never takes focus or touches, so input passes to the window below, and
     * transparent parts of the image show through.
     */
    public static void addBackground(final Context mCtx, final WindowManager mWindowManager, View mScannerView,
                                     int imgRes) {
        //设置扫码区域图片
        mScannerView.setBackgroundResource(imgRes);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.MATCH_PARENT,
                WindowManager.LayoutParams.TYPE_APPLICATION_ATTACHED_DIALOG,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                        | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT
        );

        // Exceptions from addView, such as adding a view that is already attached, are caught and
        // dropped, so the method returns normally either way.
        try {
            mWindowManager.addView(mScannerView, params);
        } catch (Exception e) {
        }
    }
}
