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
}
