/*
 * Stand-in for the maker's shared logger, which can't be had here: each line goes to
 * java.util.logging under its tag (d FINE, i INFO, w WARNING, e SEVERE), so it runs off Android too.
 */
package com.nd.smartcan.commons.util.logger;

import java.util.logging.Level;

public final class Logger {
	private Logger() {
	}

	public static void d(String tag, String msg) {
		log(tag, Level.FINE, msg);
	}

	public static void i(String tag, String msg) {
		log(tag, Level.INFO, msg);
	}

	public static void w(String tag, String msg) {
		log(tag, Level.WARNING, msg);
	}

	public static void e(String tag, String msg) {
		log(tag, Level.SEVERE, msg);
	}

	public static void d(Class<?> tag, String msg) {
		d(tag.getSimpleName(), msg);
	}

	public static void w(Class<?> tag, String msg) {
		w(tag.getSimpleName(), msg);
	}

	private static void log(String tag, Level level, String msg) {
		java.util.logging.Logger.getLogger(tag).log(level, msg);
	}
}
