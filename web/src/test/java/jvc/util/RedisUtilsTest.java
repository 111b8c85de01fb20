/*
 * Runs RedisUtils against a Redis server found through the webapp's properties. An object stored
 * under a key must read back field by field, and an absent key must give null. Reading a key that
 * holds a list must throw while returning its connection to the pool. With the private pool field
 * set to null, storing does nothing and reading gives null.
 */
package jvc.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import java.io.File;
import java.lang.reflect.Field;

import org.junit.Test;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.exceptions.JedisDataException;

/** RedisUtils against redis-server on loopback (redis.ip, redis.port in sys.properties). */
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
		// nanoTime makes the key unique on each run, so it cannot have been stored before.
		assertNull(RedisUtils.getObject("i6:missing:" + System.nanoTime(), redis.clients.util.Test.class));
	}

	@Test
	public void aFailedReadGivesItsConnectionBackAndNoPoolIsNoError() throws Exception {
		// The private static pool is reached by reflection to inspect its active count and to null
		// it out; finally puts it back for later tests.
		Field f = RedisUtils.class.getDeclaredField("jedisPool");
		f.setAccessible(true);
		JedisPool pool = (JedisPool) f.get(null);
		Jedis j = RedisUtils.getJedis();
		j.del("i6:list");
		j.rpush("i6:list", "a");
		j.close();
		try {
			RedisUtils.getObject("i6:list", redis.clients.util.Test.class);
			fail("a list is no object");
		} catch (JedisDataException e) {
			// No active connections: the failed read gave its Jedis back.
			assertEquals(0, pool.getNumActive());
		}
		f.set(null, null); // as when the pool could not be built
		try {
			RedisUtils.pubObject("i6:testAbc", new redis.clients.util.Test());
			assertNull(RedisUtils.getObject("i6:testAbc", redis.clients.util.Test.class));
		} finally {
			f.set(null, pool);
		}
	}
}
