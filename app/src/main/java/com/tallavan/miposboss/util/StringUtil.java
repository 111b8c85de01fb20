package com.tallavan.miposboss.util;

/**
 * String checks.
 */
public class StringUtil {

    /**
     * The same as CheckUtils.isEmpty: null, blank or "null".
     */
    public static boolean isEmpty(String str) {
        return CheckUtils.isEmpty(str);
    }
}
