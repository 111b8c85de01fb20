package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.io.File;

import org.junit.Test;

/** W18 against redis-server on loopback (redis.ip, redis.port in sys.properties). */
public class RedisUtilsTest {
	static {
		AppUtils.AppPath = new File("src/main/webapp/WEB-INF").getAbsolutePath();
		AppUtils.reset();
	}

	@Test
	public void objectWrittenIsReadBackAndMissingKeyGivesNull() {
		redis.clients.util.Test t = new redis.clients.util.Test();
		t.setA("中文111");
		t.setB(7);
		RedisUtils.pubObject("i6:testAbc", t);
		redis.clients.util.Test back = (redis.clients.util.Test) RedisUtils.getObject("i6:testAbc", redis.clients.util.Test.class);
		assertEquals("中文111", back.getA());
		assertEquals(7, back.getB());
		assertNull(RedisUtils.getObject("i6:missing:" + System.nanoTime(), redis.clients.util.Test.class));
	}
}
