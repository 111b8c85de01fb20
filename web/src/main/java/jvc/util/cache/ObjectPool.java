/*
 * A static, process-wide map from name to object with no expiry. An entry stays until it is
 * overwritten.
 */
package jvc.util.cache;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 进程内的对象池,按名称存取(如 "Page:" + 页面名)。
 */
public class ObjectPool {
	private static final Map<String, Object> pool = new ConcurrentHashMap<String, Object>();

	/** 不存在时返回 null */
	public static Object get(String key) {
		return pool.get(key);
	}

	public static void put(String key, Object value) {
		// ConcurrentHashMap does not accept null keys or values, so a null key or value throws
		// NullPointerException, as does get(null).
		pool.put(key, value);
	}
}
