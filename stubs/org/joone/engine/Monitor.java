/*
 * Stand-in for JOONE's Monitor: JOONE is served by no registry here, so stubs/ holds a small
 * working replacement of the members that RoverNet calls.
 */
package org.joone.engine;

import java.io.Serializable;

/**
 * The stand-in never trains, so the learning flag is only kept.
 */
public class Monitor implements Serializable {
	private static final long serialVersionUID = 1L;

	private boolean learning;

	public void setLearning(boolean learning) {
		this.learning = learning;
	}
}
