/*
 * Lazily builds one logger under the class lock and returns it to every caller; the name only
 * reaches init on the first call.
 */
package jvc.util.log;

import jvc.util.AppUtils;
import jvc.util.ConfigUtils;

public class LogManager {

	private static Logger logger;

	public LogManager() {
	}

	public static synchronized Logger getLogger (String name) {
		if (logger == null) {
			logger = new JvcLogger();
			ConfigUtils cfg = new ConfigUtils(AppUtils.Psys);
			logger.init(cfg, name);
		}

		return logger;
	}

}
