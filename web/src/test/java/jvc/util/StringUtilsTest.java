package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

public class StringUtilsTest {

    @Test
    public void formatsNumbersAndUrlModes() {
        // serial numbers (RecordSetUtils.getBillID) and money (JObject.getMoney)
        assertEquals("000007", StringUtils.format(7, "000000"));
        assertEquals("3.50", StringUtils.format("3.5", "0.00"));
        assertEquals("abc", StringUtils.format("abc", "0.00"));
        assertEquals("a+b%25", StringUtils.format("a b%", "urlencode"));
        assertEquals("中", StringUtils.format("%E4%B8%AD", "urldecode"));
        assertEquals("%D6%D0", StringUtils.format("中", "urlencodegbk"));
        assertEquals("中", StringUtils.format("%D6%D0", "urldecodegbk"));
        String longSql = new String(new char[300]).replace('\0', '中');
        assertEquals(166, StringUtils.format(longSql, "byte500").length());
    }

    @Test
    public void convertsWithDefaultsAndNulls() {
        assertEquals(5, StringUtils.toInt("x", 5));
        assertEquals("2019-03-01 00:00:00.0", StringUtils.toTimestamp("2019-03-01").toString());
        assertNull(StringUtils.toDate("2019-13"));
        assertEquals("select 'x' from t", StringUtils.ignoreCaseReplace("SELECT @a from t", "select @A", "select 'x'"));
    }
}
