/*
 * Five fixed log levels, held as shared instances behind a private constructor, so levels compare
 * by identity or by numeric values spaced 10000 apart.
 */
package jvc.util.log;

/**
 * 日志级别。级别值与 Logger 中的 DEBUG_ID 等一致,值越大越严重。
 */
public class Priority {

	public static final Priority DEBUG = new Priority(10000, "DEBUG");
	public static final Priority INFO = new Priority(20000, "INFO");
	public static final Priority WARN = new Priority(30000, "WARN");
	public static final Priority ERROR = new Priority(40000, "ERROR");
	public static final Priority FATAL = new Priority(50000, "FATAL");

	private final int level;
	private final String levelString;

	private Priority(int level, String levelString) {
		this.level = level;
		this.levelString = levelString;
	}

	public int getLevel() {
		return level;
	}

	public String getLevelString() {
		return levelString;
	}

	public String toString() {
		return levelString;
	}

	/** 按级别值取级别,未知的值返回 null(JvcLogger 把 null 当作总要写的 LOG) */
	public static Priority getPriority(int level) {
		// A linear search over the five levels: getPriority(30000) gives WARN, while
		// getPriority(25000) gives null.
		Priority[] all = { DEBUG, INFO, WARN, ERROR, FATAL };
		for (int i = 0; i < all.length; i++) {
			if (all[i].level == level) return all[i];
		}
		return null;
	}
}
