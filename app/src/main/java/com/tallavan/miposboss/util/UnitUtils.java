/*
 * Rounds doubles to a fixed number of decimal places through BigDecimal, and formats them with
 * three decimals. new BigDecimal(double) takes the exact binary value, so rounding sees that
 * value: 2.675 is stored slightly below, and decimal2(2.675) gives 2.67. NaN or infinity makes the
 * BigDecimal constructor throw NumberFormatException.
 */
package com.tallavan.miposboss.util;

import java.math.BigDecimal;
import java.text.DecimalFormat;

public class UnitUtils {
    /**
     * 两位小数四舍五入
     * @param d
     * @return
     */
    public static double decimal2(double d) {
        BigDecimal bd = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        d = bd.doubleValue();
        return d;
    }

    /**
     * 保留两位小数，按指定舍入模式
     * @param d  double值
     * @param n 舍入模式
     * @return
     */

    public static double decimal2(double d, int n) {
        // n is a BigDecimal rounding-mode int such as BigDecimal.ROUND_DOWN; a value outside the
        // valid modes throws IllegalArgumentException.
        BigDecimal bd = new BigDecimal(d).setScale(2, n);
        d = bd.doubleValue();
        return d;
    }

    public static double decimal3(double d) {
        BigDecimal bd = new BigDecimal(d).setScale(3, BigDecimal.ROUND_HALF_UP);
        d = bd.doubleValue();
        return d;
    }

    public static double decimal4(double d) {
        BigDecimal bd = new BigDecimal(d).setScale(4, BigDecimal.ROUND_HALF_UP);
        d = bd.doubleValue();
        return d;
    }

    public static double decimal5(double d) {
        BigDecimal bd = new BigDecimal(d).setScale(5, BigDecimal.ROUND_HALF_UP);
        d = bd.doubleValue();
        return d;
    }

    public static int toInt(double d) {
        // Rounds to two places, then intValue cuts toward zero: 2.999 becomes 3.00 and then 3, 2.5
        // gives 2, and -2.7 gives -2.
        BigDecimal bd = new BigDecimal(d).setScale(2, BigDecimal.ROUND_HALF_UP);
        return bd.intValue();
    }

    public static String decimal3ToStr(double d) {
        // Always pads to three places, so 1.5 gives "1.500"; DecimalFormat rounds HALF_EVEN by
        // default and uses the default locale's decimal separator.
        DecimalFormat df = new DecimalFormat("0.000");
        return df.format(d);
    }

}
