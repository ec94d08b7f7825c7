// Stand-in for Google Analytics: the level of its own logging.
package com.google.android.gms.analytics;

public class Logger {
	private int logLevel = LogLevel.WARNING;

	public void setLogLevel(int level) {
		logLevel = level;
	}

	public static class LogLevel {
		public static final int VERBOSE = 0;
		public static final int WARNING = 2;
	}
}
