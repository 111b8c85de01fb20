package jvc.util;

import java.util.concurrent.ConcurrentLinkedQueue;

import jvc.queue.BaseTask;
import jvc.util.db.Insert;
import jvc.util.db.Update;

public class QueueUtils {
	private final static int maxThread = 10;
	private static Integer usedCount = 0;
	private static ConcurrentLinkedQueue<Object> queue = new ConcurrentLinkedQueue<Object>();
	private static int maxQueueSize = 0;

	public synchronized static int getUsedCount() {
		return usedCount.intValue();
	}

	public synchronized static int getQueueSize() {
		return queue.size();
	}

	public synchronized static int getMaxQueueSize() {
		return maxQueueSize;
	}

	private synchronized static void addCount(int i) {
		usedCount += i;
	}

	public synchronized static void add(Object task) {
		int usedCount = QueueUtils.getUsedCount();
		// A new thread starts while usedCount is at most maxThread; otherwise the task waits in
		// the queue. add is synchronized, so a thread that frees its slot after this check still
		// finds the task in the queue.
		if (usedCount > maxThread) {
			queue.add(task);
			if (maxQueueSize < usedCount) {
				maxQueueSize = usedCount;
			}
			return;
		}
		QueueUtils.addCount(1);
		new Thread() {
			@Override
			public void run() {
				// Objects of none of these types run nothing but still take and release a slot.
				try {
					if (task instanceof BaseTask) {
						((BaseTask) task).execute();
					}
					if (task instanceof Insert) {
						((Insert) task).execute();
					}
					if (task instanceof  Update) {
						((Update) task).execute();
					}
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				// Each finishing thread, a failed one too, frees its slot, then resubmits one
				// queued task through add.
				QueueUtils.addCount(-1);
				Object nextTask = queue.poll();
				if (nextTask == null) {
					return;
				}
				QueueUtils.add(nextTask);
			}
		}.start();
	}

	public static void main(String[] args) {

	}

}
