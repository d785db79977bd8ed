/*
 * Stand-in for JOONE's LoggerFactory: JOONE is served by no registry here, so stubs/ holds a small
 * working replacement of the members that RoverNet calls.
 */
package org.joone.log;

/**
 * Loggers write to System.err, since DorlaNia sends System.out to its trace.
 */
public class LoggerFactory {
	public static ILogger getLogger(Class<?> owner) {
		return new ILogger() {
			public void warn(Object message, Throwable t) {
				System.err.println("WARN " + owner.getName() + ": " + message);
			}

			public void debug(Object message) {
				System.err.println("DEBUG " + owner.getName() + ": " + message);
			}
		};
	}
}
