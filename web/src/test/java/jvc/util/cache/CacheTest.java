package jvc.util.cache;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import org.junit.Test;

public class CacheTest {

    @Test
    public void cachePoolDropsExpiredObjects() throws Exception {
        CacheObject cache = new CacheObject("rows");
        cache.setTimeOut(50);
        CachePool.put("res", cache);
        assertSame(cache, CachePool.get("res"));
        Thread.sleep(80);
        assertNull(CachePool.get("res"));
        assertNull(CachePool.get("missing"));
    }

    @Test
    public void serialNoCacheHandsOutItsBlockThenZero() {
        // RecordSetUtils: stored 10, block 5 -> returns 11 itself, caches 11..16
        SerialNoCache c = new SerialNoCache();
        assertEquals(0, c.getAppSerialNo());
        c.setAppSerialNo(11, 16);
        for (int i = 12; i <= 16; i++) {
            assertEquals(i, c.getAppSerialNo());
        }
        assertEquals(0, c.getAppSerialNo());
    }
}
