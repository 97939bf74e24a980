/*
 * Stand-in for mazz.i18n.LoggerFactory of the i18n logging library (i18nlog), which is not served.
 * Written from its caller (CustomizeTabOrderComposer): getLogger(Class).
 */
package mazz.i18n;

public class LoggerFactory {

	public static Logger getLogger(Class<?> clazz) {
		return new Logger(org.apache.log4j.Logger.getLogger(clazz));
	}
}
