/*
 * Holds a cached value and its creation time. isExpired compares the elapsed time with timeOut,
 * and CachePool checks it on each read.
 */
package jvc.util.cache;

/**
 * 缓存项:值和它的有效时长,自创建时起计时。
 */
public class CacheObject {
	private final Object value;
	/**
	 * Set when the object is built, so the timeout counts from creation, not from setTimeOut or
	 * from the put into the pool.
	 */
	private final long createTime = System.currentTimeMillis();
	/** 有效时长(毫秒),0 为不过期 */
	private long timeOut = 0;

	public CacheObject(Object value) {
		this.value = value;
	}

	public void setTimeOut(long timeOut) {
		this.timeOut = timeOut;
	}

	public Object getObjectValue() {
		return value;
	}

	boolean isExpired() {
		// The comparison is strictly greater: with timeOut 1000, the item is still valid at
		// exactly 1000 ms elapsed. A timeOut of zero or less never expires.
		return timeOut > 0 && System.currentTimeMillis() - createTime > timeOut;
	}
}
