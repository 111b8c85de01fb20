// Stand-in for redis.clients.util.Test, which RedisUtils.main uses and jedis does not ship:
// a plain bean with the two properties main sets and reads.
package redis.clients.util;

public class Test {
	private String a;
	private int b;

	public String getA() {
		return a;
	}

	public void setA(String a) {
		this.a = a;
	}

	public int getB() {
		return b;
	}

	public void setB(int b) {
		this.b = b;
	}
}
