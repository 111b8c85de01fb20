/*
 * Flags a click as a double click when it arrives within 500 ms of the previous call, using one
 * shared static timestamp.
 */
package com.tallavan.miposboss.util;

/**
 * Brief : 防止点击事件中不小心出现两次点击
 */
public class NoDoubleClickUtils {
    private static final int SPACE_TIME = 500; // 事件间隔
    private static long lastClickTime; // 上次点击时间

    /**
     * Brief : 是否为间隔内的重复点击
     */
    public synchronized static boolean isDoubleClick() {
        long currentTime = System.currentTimeMillis();
        boolean doubleClick;
        // Strictly greater, so a gap of exactly 500 ms still counts as a double click.
        if (currentTime - lastClickTime > SPACE_TIME) {
            doubleClick = false;
        } else {
            doubleClick = true;
        }
        // Updated on rejected clicks too, so steady rapid tapping keeps every later tap rejected.
        lastClickTime = currentTime;
        return doubleClick;
    }
}
