/*
 * Formats log lines and passes them to a DefaultLogWriter, dropping any message whose priority
 * ranks below a level read from configuration. init builds the writer and sets the level and the
 * message-only flag. init must run before any logging call, because the filter reads the
 * configured level. Every level-named and int-based overload funnels into log(Priority, String,
 * Throwable), which applies the filter and builds the line.
 */
package jvc.util.log;

import jvc.util.ConfigUtils;
import jvc.util.DateUtils;

public class JvcLogger extends Logger {

	private DefaultLogWriter _logWriter = null;
	private Priority _cfgPriority = null;
	/**
	 * When true, lines carry only the body, with no timestamp or level tag.
	 */
	private boolean _onlyMessge = false;

	public JvcLogger () {

	}

	/**
	 * The logger name is not used here. With no config the level is INFO, and an unrecognised
	 * priority string also falls back to INFO; matching ignores case.
	 */
	public void init (ConfigUtils cfg, String loggername) {
		_logWriter = new DefaultLogWriter(cfg);
		if (cfg == null) {
			_cfgPriority = Priority.INFO;
		} else {
			_onlyMessge = cfg.getProperty("jvclogger.only-message").equalsIgnoreCase("true");
			String priority = cfg.getProperty("jvclogger.priority");
			if (priority.equalsIgnoreCase(Priority.DEBUG.getLevelString())) {
				_cfgPriority = Priority.DEBUG;

			} else if (priority.equalsIgnoreCase(Priority.INFO.getLevelString())) {
				_cfgPriority = Priority.INFO;

			} else if (priority.equalsIgnoreCase(Priority.WARN.getLevelString())) {
				_cfgPriority = Priority.WARN;

			} else if (priority.equalsIgnoreCase(Priority.ERROR.getLevelString())) {
				_cfgPriority = Priority.ERROR;

			} else if (priority.equalsIgnoreCase(Priority.FATAL.getLevelString())) {
				_cfgPriority = Priority.FATAL;

			} else {
				_cfgPriority = Priority.INFO;
			}

		}

	}

	public void debug (String message) {
		log(Priority.DEBUG, message);
	}

	public void debug (String message, Throwable t) {
		log(Priority.DEBUG, message, t);
	}

	public void error (String message) {
		log(Priority.ERROR, message);
	}

	public void error (String message, Throwable t) {
		log(Priority.ERROR, message, t);
	}

	public void fatal (String message) {
		log(Priority.FATAL, message);
	}

	public void fatal (String message, Throwable t) {
		log(Priority.FATAL, message, t);
	}

	public void info (String message) {
		log(Priority.INFO, message);
	}

	public void info (String message, Throwable t) {
		log(Priority.INFO, message, t);
	}

	public void warn (String message) {
		log(Priority.WARN, message);
	}

	public void warn (String message, Throwable t) {
		log(Priority.WARN, message, t);
	}

	public void log (String message) {
		log(null, message, null);
	}

	public void log (String message, Throwable t) {
		log(null, message, t);
	}

	/**
	 * The int is turned into a Priority by Priority.getPriority; this is the route taken by the
	 * base class's error(Throwable) and fatal(Throwable).
	 */
	public void log (int logLevel, String message) {
		log(Priority.getPriority(logLevel), message);
	}

	public void log (int logLevel, String message, Throwable t) {
		log(Priority.getPriority(logLevel), message, t);
	}

	public void log (Priority logLevel, String message) {
		log(logLevel, message, null);
	}

	public void log (Priority priority, String body, Throwable t) {
		// a null priority is always written, tagged as "LOG"
		if (priority != null) {
			// For example, with the configured level WARN, a DEBUG or INFO call returns here and
			// writes nothing.
			if (priority.getLevel() < _cfgPriority.getLevel()) return;
		}

		// The full form is "[now] [LEVEL] body", such as "[now] [ERROR] disk full"; the writer
		// also receives the priority and the throwable.
		StringBuffer msg = new StringBuffer();
		if (!_onlyMessge) {
			msg.append("[" + DateUtils.now() + "]");
			msg.append(" [");
			msg.append(priority == null ? "LOG" : priority.toString());
			msg.append("] ");
		}

		if (body != null) {
			msg.append(body);
		} else {
			msg.append("null");
		}

		_logWriter.write(priority, msg.toString(), t);
	}

	public void synchronize() {
		_logWriter.synchronize();
	}

	public boolean isDebugEnabled() {
		return _cfgPriority.getLevel() <= Priority.DEBUG.getLevel();
	}

	public boolean isInfoEnabled() {
		return _cfgPriority.getLevel() <= Priority.INFO.getLevel();
	}

}
