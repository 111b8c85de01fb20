/*
 * A static, process-wide map of CacheObject entries keyed by string, with expiry applied when an
 * entry is read. Expired entries are removed only when get finds them.
 */
package jvc.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 带过期时间的缓存池。
 */
public class CachePool {
	private static final Map<String, CacheObject> pool = new ConcurrentHashMap<String, CacheObject>();

	/** 不存在或已过期时返回 null,过期的项同时移除 */
	public static CacheObject get(String key) {
		CacheObject cache = pool.get(key);
		if (cache == null) return null;
		if (cache.isExpired()) {
			// The two-argument remove deletes only if the key still maps to this same object, so a
			// new entry put by another thread in the meantime is kept.
			pool.remove(key, cache);
			return null;
		}
		return cache;
	}

	public static void put(String key, CacheObject cache) {
		pool.put(key, cache);
	}
}
