/*
 * Stand-in for mazz.i18n.Logger of the i18n logging library (i18nlog), which is not served. Written
 * from its caller (CustomizeTabOrderComposer): error(Throwable, String key, Object... args), logged
 * through log4j.
 */
package mazz.i18n;

import java.util.Arrays;

import org.zkoss.util.resource.Labels;

/**
 * Logs messages given as label keys. The key is resolved through the application's labels with
 * args filling its {0}, {1}, ... placeholders; an unknown key is logged with its args.
 */
public class Logger {
	private final org.apache.log4j.Logger log;

	Logger(org.apache.log4j.Logger log) {
		this.log = log;
	}

	public void error(Throwable t, String key, Object... args) {
		String message = Labels.getLabel(key, args);
		log.error(message != null ? message : key + " " + Arrays.toString(args), t);
	}
}
