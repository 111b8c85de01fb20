/*
 * Wraps one shared Jedis connection pool, built once from the redis.ip, redis.port and auth
 * properties, and stores objects in Redis as JSON strings. getJedis borrows a pooled connection.
 * pubObject serializes with JsonUtils and sets the key; getObject reads the key back and parses it
 * into the given class. Each borrowed connection is closed after use.
 */
package jvc.util;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;
import redis.clients.util.Test;

public class RedisUtils {

	/**
	 * Pool limits: up to 1024 connections, 200 idle, a one-second wait to borrow, and each
	 * connection tested when borrowed; TIMEOUT is the connection timeout in milliseconds.
	 */
	private static int MAX_ACTIVE = 1024;
	private static int MAX_IDLE = 200;
	private static int MAX_WAIT = 1000;
	private static boolean TEST_ON_BORROW = true;
	private static int TIMEOUT = 100;

	private static JedisPool jedisPool = null;
	
	static{
		try{
			String ip = AppUtils.getString("redis.ip");
			int port = AppUtils.getInt("redis.port");
			String auth = AppUtils.getString("auth");
			JedisPoolConfig config = new JedisPoolConfig();
			config.setMaxTotal(MAX_ACTIVE);
			config.setMaxIdle(MAX_IDLE);
			config.setMaxWaitMillis(MAX_WAIT);
			config.setTestOnBorrow(TEST_ON_BORROW);
			// A missing host or a port of 0 falls back to a local server on 6379.
			ip = ip==null ? "127.0.0.1" : ip;
			port = port==0 ? 6379 : port;
			if (auth == null) {
				jedisPool = new JedisPool(config, ip, port, TIMEOUT);
			} else {
				jedisPool = new JedisPool(config, ip, port, TIMEOUT, auth);
			}
		}catch(Exception e){
			// If setup fails, jedisPool stays null and getJedis returns null.
			e.printStackTrace();
		}
	}
	
	
	
	public synchronized static Jedis getJedis() {
		try {
			if (jedisPool != null) {
				return jedisPool.getResource();
			} else {
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
	
	/**
	 * 对象写入redis缓存server
	 */
	public static void pubObject(String sign, Object object) {
		Jedis cache = getJedis();
		try {
			// The runtime class of object drives serialization.
			String result = JsonUtils.object2Json(object, object.getClass());
			cache.set(sign, result);
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The connection is released even when serialization fails; without one nothing is written.
		if (cache != null) {
			cache.close();
		}
	}
	
	/**
	 * 取key的value对象
	 */
	public static Object getObject(String sign, Class cls) {
		Jedis cache = getJedis();
		// Without a connection nothing can be read, as for a missing key.
		if (cache == null) {
			return null;
		}
		String result;
		// The connection is released before parsing, and also when the read throws; a missing key
		// returns null.
		try {
			result = cache.get(sign);
		} finally {
			cache.close();
		}

		Object value = null;
		if (result == null) {
			return null;
		}
		try {
			value = JsonUtils.json2Object(result, cls);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return value;
	}
	
	
	/**
	 * Round-trips a test object through the cache and prints its a field.
	 */
	public static void main(String[] args) {
		Test t = new Test();
		t.setA("中文111");
		t.setB(1);
		pubObject("testAbc", t);
		
		Test t2 = (Test)getObject("testAbc", Test.class);
		System.out.println(t2.getA());
	}

}
