package jvc.util.cache;

/**
 * 一个名称预留的一段序号。setAppSerialNo(11, 16) 表示 11 已取出,
 * 之后 getAppSerialNo 依次给出 12 到 16,用完后给 0。
 */
public class SerialNoCache {
	private int current = 0;
	private int last = 0;

	/** 下一个预留的序号,用完时为 0 */
	public synchronized int getAppSerialNo() {
		if (current < last) {
			return ++current;
		}
		return 0;
	}

	/** 下一个预留的序号,不取出;用完时为 0 */
	public synchronized int peekAppSerialNo() {
		return current < last ? current + 1 : 0;
	}

	/** from 为已取出的序号,to 为这段的最后一个 */
	public synchronized void setAppSerialNo(int from, int to) {
		current = from;
		last = to;
	}
}
