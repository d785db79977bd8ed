/*
 * Stand-in for JOONE's DirectSynapse: JOONE is served by no registry here, so stubs/ holds a small
 * working replacement of the members that RoverNet calls.
 */
package org.joone.engine;

import java.io.Serializable;
import java.util.LinkedList;

/**
 * Carries patterns unchanged. A pattern put into a layer's input synapse is handed to that layer
 * at once; elsewhere it waits until fwdGet takes it, or null when none waits.
 */
public class DirectSynapse implements Serializable {
	private static final long serialVersionUID = 1L;

	private final LinkedList<Pattern> patterns = new LinkedList<Pattern>();
	Layer layer;

	public void fwdPut(Pattern pattern) {
		patterns.add(pattern);
		if (layer != null)
			layer.fwdRun();
	}

	public Pattern fwdGet() {
		return patterns.poll();
	}
}
