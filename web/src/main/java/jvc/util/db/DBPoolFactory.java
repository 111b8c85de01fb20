package jvc.util.db;

/**
 * 取得连接池(全局一个)
 */
public class DBPoolFactory {
	/**
	 * One eager static instance shared by all callers. It is created without being initialised, so
	 * init() must be called on it separately.
	 */
	private static final BaseDBPool pool = new BaseDBPool();

	public static BaseDBPool getInstance() {
		return pool;
	}
}
