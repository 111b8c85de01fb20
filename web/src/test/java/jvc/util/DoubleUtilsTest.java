/*
 * Checks the number helpers against fixed inputs and expected outputs. It covers parsing with
 * thousands separators and a fallback default, money formatting with grouping and two decimals,
 * and dropping trailing fraction zeros. It also covers the distance in kilometres between two
 * latitude/longitude points, and the same parse and format rules for floats.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DoubleUtilsTest {

    @Test
    public void parsesAndFormatsMoneyWithThousands() {
        assertEquals(1234567.5, DoubleUtils.strToDouble("1,234,567.5"), 0);
        assertEquals(7.0, DoubleUtils.strToDouble("abc", 7), 0);
        assertEquals("1,234,567.50", DoubleUtils.formatToMoney(1234567.5));
    }

    @Test
    public void formatToNoZeroDropsOnlyFractionZeros() {
        assertEquals("100", DoubleUtils.formatToNoZero("100"));
        assertEquals("12.5", DoubleUtils.formatToNoZero("12.500"));
        assertEquals("3", DoubleUtils.formatToNoZero(3.0));
    }

    @Test
    public void mapDistanceInKilometres() {
        // Arguments run latitude, longitude, latitude, longitude, as the city pair below shows, so
        // (0,0) to (1,0) is one degree along a meridian, about 111.3 km.
        assertEquals(111.3, DoubleUtils.getMapDistance(0, 0, 1, 0), 0.1);
        // Beijing to Shanghai
        assertEquals(1068, DoubleUtils.getMapDistance(39.9042, 116.4074, 31.2304, 121.4737), 2);
    }

    @Test
    public void floatParsesWithDefaultAndFormatsMoney() {
        assertEquals(3f, FloatUtils.strToFloat("x", 3f), 0);
        assertEquals("1,234.50", FloatUtils.formatToMoney("1234.5"));
        assertEquals("abc", FloatUtils.formatToMoney("abc"));
        assertEquals("2.5", FloatUtils.formatToNoZero(2.50f));
    }
}
