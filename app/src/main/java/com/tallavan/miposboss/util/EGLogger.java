/*
 * A lazily created singleton whose e method writes each message at error level under one fixed
 * tag.
 */
package com.tallavan.miposboss.util;

import android.util.Log;

/**
 * A tagged logger.
 */
public class EGLogger {

    private static final String TAG = "EGLogger";
    private static EGLogger sLogger;

    public static synchronized EGLogger getLogger() {
        if (sLogger == null) {
            sLogger = new EGLogger();
        }
        return sLogger;
    }

    public void e(String msg) {
        Log.e(TAG, msg);
    }
}
