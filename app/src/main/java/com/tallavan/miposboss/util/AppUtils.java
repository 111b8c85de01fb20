/*
 * Wraps PackageManager lookups for installed apps: whether this app is a system app, the launch
 * intent, icon and label of a package, and starting a package's launcher activity. Lookup failures
 * are caught and printed, so callers get null or false instead of an exception.
 */
package com.tallavan.miposboss.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

public class AppUtils {


    public static boolean isSystemApp(Context context) {
        if (context == null) {
            return false;
        }
        boolean isSysApp = false;
        ApplicationInfo info = context.getApplicationInfo();
        if (info != null) {
            // The app counts as a system app if either the system flag or the updated-system-app
            // flag is set; a null context or ApplicationInfo gives false.
            isSysApp = (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0
                    || (info.flags & ApplicationInfo.FLAG_UPDATED_SYSTEM_APP) != 0;
        }
        return isSysApp;
    }

    /***
     * @param context     mainContext
     * @param packageName 组件 name
     * @return 成功否
     */
    public static boolean startApp(final Context context, final String packageName) {
        Intent intent = getAppIntent(context, packageName);
        LogUtils.d("intent:" + intent);
        boolean result = false;
        // The result stays false when the package has no launch intent or when startActivity
        // throws.
        if (intent != null) {
            try {
                context.startActivity(intent);
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public static Intent getAppIntent(final Context context) {
        if (context == null) {
            return null;
        }
        return getAppIntent(context, context.getPackageName());
    }

    /**
     * Returns null when the package is not installed.
     */
    public static Drawable getAppIcon(final Context context, String packName) {
        try {
            return context.getPackageManager().getApplicationIcon(packName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * 根据应用包名得到应用的意向
     *
     * @param context     mainContext
     * @param packageName 包名
     * @return 所获
     */
    public static Intent getAppIntent(final Context context, final String packageName) {
        if (context == null || packageName == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        Intent intent = null;
        try {
            // getLaunchIntentForPackage returns null when the package has no launcher activity, so
            // callers must check the result.
            intent = pm.getLaunchIntentForPackage(packageName);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return intent;
    }

    public static String getAppName(Context context) {
        if (context == null) {
            return null;
        }
        PackageManager pm = context.getPackageManager();
        String result = null;
        try {
            // The label is cast to String. A label of another CharSequence type throws
            // ClassCastException, which the catch turns into a null result.
            result = (String) pm.getApplicationLabel(pm.getApplicationInfo(context.getPackageName(),
                    PackageManager.GET_ACTIVITIES));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

}
