/*
 * Call create once and early: the constructor captures the existing default handler, and create
 * then installs this one, so each uncaught exception is written to the log file and then passed
 * down the chain.
 */
package com.tallavan.miposboss.tools;

import android.content.Context;

import com.tallavan.miposboss.util.LogUtils;

/**
 * Writes an uncaught exception to the log file before the default handler ends the app.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    private final Thread.UncaughtExceptionHandler mDefaultHandler;

    private CrashHandler() {
        // Read before create installs the new handler, so the chain never loops back to this
        // instance.
        mDefaultHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    public static CrashHandler create(Context context) {
        CrashHandler handler = new CrashHandler();
        Thread.setDefaultUncaughtExceptionHandler(handler);
        return handler;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable ex) {
        LogUtils.eFile("crash in thread " + thread.getName(), ex);
        if (mDefaultHandler != null) {
            mDefaultHandler.uncaughtException(thread, ex);
        }
    }
}
