package jvc.queue;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import jvc.util.QueueUtils;
import jvc.util.db.Insert;
import jvc.web.Web;

import org.junit.Test;

/** The work queue (QueueUtils) and Counter. */
public class QueueTest {

	@Test
	public void threeQueuedInsertsReachTheTable() throws Exception {
		Web.sql("delete from Demo_Queue where note like 'q4-%'");
		for (int i = 1; i <= 3; i++) {
			Insert insert = new Insert("Demo_Queue");
			insert.setValue("note", "q4-" + i);
			QueueUtils.add(insert);
		}
		String count = null;
		for (int i = 0; i < 50 && !"3".equals(count); i++) {
			Thread.sleep(100);
			count = Web.value("select count(*) from Demo_Queue where note like 'q4-%'");
		}
		assertEquals("3", count);
		Web.sql("delete from Demo_Queue where note like 'q4-%'");
	}

	@Test
	public void counterRefusesAboveItsMaxAndKeepsThePeak() throws Exception {
		Counter counter = new Counter(1);
		assertTrue(counter.add());
		Thread t = new CounterSlotThread(counter); // its add() is refused: it gives back no slot
		t.start();
		t.join();
		assertEquals(1, counter.getRequestCount());
		counter.reduce();
		assertFalse(counter.getRequestCount() != 0 || !counter.add());
		assertEquals(1, counter.getMaxUsed());
	}

	@Test
	public void aFailingTaskGivesBackItsSlot() throws Exception {
		Web.sql("delete from Demo_Queue where note='q4-after'");
		for (int i = 0; i < 11; i++) {
			QueueUtils.add(new BaseTask() {
				@Override
				public void execute() {
					throw new IllegalStateException("q4 task fails");
				}
			});
		}
		Insert insert = new Insert("Demo_Queue");
		insert.setValue("note", "q4-after");
		QueueUtils.add(insert);
		String count = null;
		for (int i = 0; i < 50 && !"1".equals(count); i++) {
			Thread.sleep(100);
			count = Web.value("select count(*) from Demo_Queue where note='q4-after'");
		}
		assertEquals("1", count);
		Web.sql("delete from Demo_Queue where note='q4-after'");
	}
}
