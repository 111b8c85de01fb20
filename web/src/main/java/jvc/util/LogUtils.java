/*
 * A static facade that forwards each call to the logger named "jvc". The logger is fetched from
 * LogManager again on every call and cast to JvcLogger.
 */
package jvc.util;

import jvc.util.log.JvcLogger;
import jvc.util.log.LogManager;

/**
 * Title:日志工具类<br>
 * Description:转交给 LogManager 的 JvcLogger,级别由 sys.properties 的 jvclogger.priority 定<br>
 */
public class LogUtils {

    private static JvcLogger getLogger() {
        // The cast throws ClassCastException if LogManager returns another logger type for "jvc".
        return (JvcLogger) LogManager.getLogger("jvc");
    }

    public static void debug(String s) {
        getLogger().debug(s);
    }

    public static void info(String s) {
        getLogger().info(s);
    }

    public static void error(String s) {
        getLogger().error(s);
    }

    public static void error(Throwable t) {
        getLogger().error(t);
    }

    public static void error(String s, Throwable t) {
        getLogger().error(s, t);
    }

    public static void fatal(String s) {
        getLogger().fatal(s);
    }

    public static void fatal(String s, Throwable t) {
        getLogger().fatal(s, t);
    }

    /** 不论级别都写出 */
    public static void log(String s) {
        getLogger().log(s);
    }

    /** 以调试级别记下调用位置(JList 在未 next() 就取字段时用) */
    public static void test() {
        // The Throwable is never thrown. It only carries the current stack trace, so the debug
        // entry shows where test() was called from.
        getLogger().debug("test", new Throwable());
    }
}
