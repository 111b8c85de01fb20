/*
 * Keeps a list of idle connections for each database named in dbpool.properties. init must run
 * before getConn, because until then props is empty and getConn throws the "no url" error. getConn
 * reuses a valid idle connection or opens a new one through DriverManager. close keeps returned
 * connections up to maxidle and closes the rest, while abort always closes.
 */
package jvc.util.db;

import java.io.FileInputStream;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.SQLException;
import java.util.LinkedList;
import java.util.Map;
import java.util.Properties;
import java.util.concurrent.ConcurrentHashMap;

import jvc.util.AppUtils;
import jvc.util.LogUtils;
import jvc.util.StringUtils;

/**
 * 连接池:配置在 AppUtils.AppPath 下的 config/dbpool.properties,每个数据库名一组:
 * <pre>
 * defaultdb.driver=com.mysql.cj.jdbc.Driver
 * defaultdb.url=jdbc:mysql://127.0.0.1:3306/jvc
 * defaultdb.user=jvc
 * defaultdb.password=jvc
 * defaultdb.timeout=60      连接最长使用时间(秒),见 MyDB
 * defaultdb.maxidle=10      归还后保留的空闲连接数
 * </pre>
 */
public class BaseDBPool {
	private Properties props = new Properties();
	/**
	 * LinkedList is not thread-safe, so each list is locked on itself wherever it is read or
	 * changed.
	 */
	private Map<String, LinkedList<Connection>> idleMap = new ConcurrentHashMap<String, LinkedList<Connection>>();

	/** 读取配置,关闭原有的空闲连接 */
	public synchronized void init() throws Exception {
		String path = AppUtils.AppPath + "/config/dbpool.properties";
		Properties p = new Properties();
		FileInputStream in = new FileInputStream(path);
		p.load(in);
		in.close();
		// The new settings replace the old ones, and the idle connections opened under the old
		// settings are then closed rather than reused.
		props = p;
		for (LinkedList<Connection> idle : idleMap.values()) {
			synchronized (idle) {
				for (Connection conn : idle)
					closeQuietly(conn);
				idle.clear();
			}
		}
		for (String key : props.stringPropertyNames()) {
			if (key.endsWith(".driver"))
				Class.forName(props.getProperty(key));
		}
	}

	public int getTimeout(String db) {
		// A missing or non-numeric timeout gives 60.
		return StringUtils.toInt(props.getProperty(db + ".timeout"), 60);
	}

	/** 取一个空闲的有效连接,没有时新建 */
	public Connection getConn(String db) throws SQLException {
		LinkedList<Connection> idle = getIdle(db);
		while (true) {
			Connection conn;
			synchronized (idle) {
				// The lock covers only the list access, so the isValid check below runs outside it
				// and does not block other threads.
				conn = idle.poll();
			}
			if (conn == null)
				break;
			// isValid waits at most 2 seconds. Invalid connections are closed and the loop tries
			// the next one until the list is empty.
			if (conn.isValid(2))
				return conn;
			closeQuietly(conn);
		}
		String url = props.getProperty(db + ".url");
		if (url == null)
			throw new SQLException("no url for database [" + db + "] in config/dbpool.properties");
		return DriverManager.getConnection(url, props.getProperty(db + ".user"), props.getProperty(db + ".password"));
	}

	/** 放弃连接:直接关闭,不再使用 */
	public void abort(String db, Connection conn) {
		closeQuietly(conn);
	}

	/** 归还连接 */
	public void close(String db, Connection conn) {
		if (conn == null)
			return;
		LinkedList<Connection> idle = getIdle(db);
		synchronized (idle) {
			// With maxidle at its default of 10 and 10 connections already idle, the 11th one
			// returned is closed.
			if (idle.size() < StringUtils.toInt(props.getProperty(db + ".maxidle"), 10)) {
				idle.add(conn);
				return;
			}
		}
		closeQuietly(conn);
	}

	private LinkedList<Connection> getIdle(String db) {
		LinkedList<Connection> idle = idleMap.get(db);
		if (idle == null) {
			// putIfAbsent keeps only one list if two threads race. Reading it back from the map
			// gives both threads the same list.
			idleMap.putIfAbsent(db, new LinkedList<Connection>());
			idle = idleMap.get(db);
		}
		return idle;
	}

	private void closeQuietly(Connection conn) {
		if (conn == null)
			return;
		try {
			conn.close();
		} catch (SQLException e) {
			LogUtils.error(e);
		}
	}
}
