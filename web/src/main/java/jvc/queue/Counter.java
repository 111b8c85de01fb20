/*
 * Limits how many slots can be held at once through synchronized add() and reduce(), and records
 * the highest count ever held.
 */
package jvc.queue;

/**
 * Title:并发计数器<br>
 * Description:add() 占用一个名额(已满时返回 false),reduce() 释放;记下同时占用的最大数。<br>
 */
public class Counter {
	private final int max;
	private int requestCount = 0;
	private int maxUsed = 0;

	/** max 为同时可占用的最大数 */
	public Counter(int max) {
		this.max = max;
	}

	public synchronized boolean add() {
		if (requestCount >= max) {
			return false;
		}
		requestCount++;
		if (requestCount > maxUsed) {
			maxUsed = requestCount;
		}
		return true;
	}

	public synchronized void reduce() {
		// No lower bound is checked here, so each reduce() must follow one successful add().
		requestCount--;
	}

	/** 当前占用数 */
	public synchronized int getRequestCount() {
		return requestCount;
	}

	/** 曾经同时占用的最大数 */
	public synchronized int getMaxUsed() {
		return maxUsed;
	}
}
