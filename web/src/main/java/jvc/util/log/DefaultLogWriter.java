/*
 * Prints formatted log lines and their stack traces to standard output, ignoring the priority and
 * the config; write is synchronized so a trace stays next to its line.
 */
package jvc.util.log;

import java.io.PrintStream;

import jvc.util.ConfigUtils;

/**
 * 默认日志输出:把已排好的日志行写到标准输出,异常的堆栈随后写出。
 */
public class DefaultLogWriter {

	private final PrintStream out = System.out;

	public DefaultLogWriter(ConfigUtils cfg) {
	}

	public synchronized void write(Priority priority, String message, Throwable t) {
		out.println(message);
		if (t != null) t.printStackTrace(out);
	}

	public void synchronize() {
		out.flush();
	}
}
