/*
 * Stand-in for JOONE's ILogger: JOONE is served by no registry here, so stubs/ holds a small
 * working replacement of the members that RoverNet calls.
 */
package org.joone.log;

public interface ILogger {
	void warn(Object message, Throwable t);

	void debug(Object message);
}
