/*
 * Converts between booleans and the integers 1 and 0; toBoolean returns true only for 1, so 0, 2
 * or -5 all give false.
 */
package com.tallavan.miposboss.constant;

public enum BooleanEnum {

    TRUE(true, 1), FALSE(false, 0);

    private boolean flag;
    private int value;

    BooleanEnum(boolean flag, int value) {
        this.flag = flag;
        this.value = value;
    }

    public static int toInt(boolean flag) {
        return flag ? TRUE.value : FALSE.value;
    }

    public static boolean toBoolean(int value) {
        return (value == TRUE.value) ? TRUE.flag : FALSE.flag;
    }
}
