package com.tallavan.miposboss.util;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.tallavan.miposboss.BossHelperApplication;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * General helpers: saved values, dates, exact arithmetic, screen and files.
 */
public class Utils {

    /** Name of the preferences file that holds the saved values (sign-in data, token, lists). */
    public static final String SP_NAME = "bossHelper";

    private static SharedPreferences getSp(Context context) {
        return context.getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * The saved string under key, or "" when none is saved.
     */
    public static String getJson(Context context, String key) {
        return getSp(context).getString(key, "");
    }

    /**
     * The saved environment ("0" production, "1" test, "2" development); "" when none is saved.
     */
    public static String getEnvironment(Context context, String key) {
        return getJson(context, key);
    }

    /**
     * The list saved under key by saveList; an empty list when none is saved.
     */
    public static <T> List<T> getList(Context context, String key, Class<T> clazz) {
        String json = getJson(context, key);
        List<T> list = null;
        if (!CheckUtils.isEmpty(json)) {
            list = new Gson().fromJson(json, TypeToken.getParameterized(List.class, clazz).getType());
        }
        return list == null ? new ArrayList<T>() : list;
    }

    public static void saveList(Context context, String key, List<?> list) {
        getSp(context).edit().putString(key, new Gson().toJson(list)).apply();
    }

    /**
     * The directory for downloaded files, ending with "/".
     */
    public static String getRootFilePath() {
        return SdUtils.getDownloadFilesDir(BossHelperApplication.getAppContext());
    }

    public static String getTime(Date date, String pattern) {
        return new SimpleDateFormat(pattern).format(date);
    }

    /**
     * v1 + v2 in decimal, without binary rounding errors.
     */
    public static double add(Double v1, Double v2) {
        return new BigDecimal(v1.toString()).add(new BigDecimal(v2.toString())).doubleValue();
    }

    /**
     * v1 - v2 in decimal, without binary rounding errors.
     */
    public static double sub(Double v1, Double v2) {
        return new BigDecimal(v1.toString()).subtract(new BigDecimal(v2.toString())).doubleValue();
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int getScreenWidth(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.widthPixels;
    }

    public static int getScreenHeight(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return dm.heightPixels;
    }

    public static void hideSoftInput(Activity activity, View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }

    public static String idByString(Context context, int resId) {
        return context.getResources().getString(resId);
    }

    /**
     * Decodes a base64 image (an optional "data:...;base64," prefix is skipped); null when it is
     * empty or not an image.
     */
    public static Bitmap base64ToBitmap(String base64) {
        if (CheckUtils.isEmpty(base64)) {
            return null;
        }
        int comma = base64.indexOf(",");
        if (base64.startsWith("data:") && comma >= 0) {
            base64 = base64.substring(comma + 1);
        }
        byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }
}
