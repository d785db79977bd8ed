/*
 * Stand-in for JOONE's Pattern: JOONE is served by no registry here, so stubs/ holds a small
 * working replacement of the members that RoverNet calls.
 */
package org.joone.engine;

/**
 * One row of values passed between layers; count is its number in the sequence.
 */
public class Pattern {
	private double[] array;
	int count;

	public Pattern(double[] array) {
		this.array = array;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public double[] getArray() {
		return array;
	}
}
