/*
 * Keeps process-wide values in one static map shared by all callers; getInt converts a stored
 * value back to an int.
 */
package jvc.util;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Title:缓存工具类<br>
 * Description:进程内的简单键值缓存<br>
 */
public class CacheUtils {
    private static final Map<String, Object> cache = new ConcurrentHashMap<String, Object>();

    /** 不存在或不是整数时返回 0 */
    public static int getInt(String key) {
        return StringUtils.toInt(cache.get(key), 0);
    }

    public static void put(String key, Object value) {
        // ConcurrentHashMap rejects null, so a null key or value makes this call throw.
        cache.put(key, value);
    }
}
