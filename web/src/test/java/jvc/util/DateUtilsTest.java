package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void monthArithmetic() {
        assertEquals("2019-02-28", DateUtils.addMonth("2019-01-31", 1));
        assertEquals(29, DateUtils.getDaysOfMonth("2020-02-01"));
    }

    @Test
    public void formatDateRejectsBadDates() {
        // CheckUtils.isDate / isTimestamp rest on these nulls
        assertNull(FormatUtils.formatDate("2019-02-30"));
        assertNotNull(FormatUtils.formatDate("2019-02-28 10:00"));
        assertNull(FormatUtils.formatDate("2019-02-28 10:00", "yyyy-MM-dd HH:mm:ss", true));
        assertNotNull(FormatUtils.formatDate("2019-02-28 10:00:00", "yyyy-MM-dd HH:mm:ss", true));
    }
}
