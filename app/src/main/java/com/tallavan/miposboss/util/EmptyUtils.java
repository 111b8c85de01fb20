package com.tallavan.miposboss.util;

/**
 * Emptiness checks.
 */
public class EmptyUtils {

    /**
     * The same as CheckUtils.isEmpty: null, blank or "null".
     */
    public static boolean isEmpty(String str) {
        return CheckUtils.isEmpty(str);
    }
}
