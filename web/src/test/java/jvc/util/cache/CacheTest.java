/*
 * Puts a CacheObject with a 50 ms timeout into CachePool and reads the same instance back. After
 * 80 ms the pool returns null for it, just as for a key never stored.
 */
package jvc.util.cache;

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
}
