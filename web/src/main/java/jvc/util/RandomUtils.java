/*
 * Holds one Random instance for bounded random ints. nextInt throws IllegalArgumentException when
 * n is zero or negative.
 */
package jvc.util;

import java.util.Random;

/**
 * Title:随机数工具类<br>
 */
public class RandomUtils {
    private static final Random random = new Random();

    /** 0(含)到 n(不含)之间的随机整数 */
    public static int getNextRandomInt(int n) {
        return random.nextInt(n);
    }
}
