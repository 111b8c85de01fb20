/*
 * Abstract base for loggers: the static getLogger hands out the shared instance from LogManager.
 * Each convenience method maps its level to a numeric id and calls the abstract log(int, ...) that
 * subclasses implement.
 */
package jvc.util.log;

import jvc.util.ConfigUtils;

public abstract class Logger {

	/**
	 * Ids rise with severity, from debug 10000 to fatal 50000.
	 */
	private static final int DEBUG_ID    = 10000;
	private static final int ERROR_ID    = 40000;
	private static final int FATAL_ID    = 50000;
	private static final int INFO_ID     = 20000;
	private static final int WARN_ID     = 30000;

    public static Logger getLogger(String name) {
    	return LogManager.getLogger(name);
    }

    public abstract void init (ConfigUtils cfg, String loggername);

    public void debug (String s) {
        log(DEBUG_ID, s);
    }

    public void info (String s) {
        log(INFO_ID, s);
    }

    public void warn (String s) {
        log(WARN_ID, s);
    }

    public void error (String s) {
        log(ERROR_ID, s);
    }

    public void error (String s, Throwable t) {
        log(ERROR_ID, s, t);
    }

    /**
     * Uses the throwable's message as the text, so t must not be null.
     */
    public void error (Throwable t) {
        log(ERROR_ID, t.getMessage(), t);
    }

    public void fatal (String s) {
        log(FATAL_ID, s);
    }

    public void fatal (String s, Throwable t) {
        log(FATAL_ID, s, t);
    }

    public void fatal (Throwable t) {
        log(FATAL_ID, t.getMessage(), t);
    }

    public abstract void log (int priority, String s);

    public abstract void log (int priority, String s, Throwable t);

}
