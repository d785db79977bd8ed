/*
 * Stand-in for JOONE's Layer: JOONE is served by no registry here, so stubs/ holds a small working
 * replacement of the members that RoverNet calls, with a constructor to build a net from weights.
 */
package org.joone.engine;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * A layer of sigmoid units: output j is the sigmoid of weights[j][0] plus weights[j][i + 1] times
 * input i, summed over the inputs.
 */
public class Layer implements Serializable {
	private static final long serialVersionUID = 1L;

	private final double[][] weights;
	private final List<DirectSynapse> inputs = new ArrayList<DirectSynapse>();
	private final List<DirectSynapse> outputs = new ArrayList<DirectSynapse>();
	private transient boolean running;

	public Layer(double[][] weights) {
		this.weights = weights;
	}

	public void removeAllInputs() {
		inputs.clear();
	}

	public void addInputSynapse(DirectSynapse s) {
		s.layer = this;
		inputs.add(s);
	}

	public void removeAllOutputs() {
		outputs.clear();
	}

	public void addOutputSynapse(DirectSynapse s) {
		outputs.add(s);
	}

	/**
	 * From now on patterns are carried forward, those already waiting first.
	 */
	public void start() {
		running = true;
		fwdRun();
	}

	void fwdRun() {
		if (!running)
			return;
		for (DirectSynapse in : inputs)
			for (Pattern p = in.fwdGet(); p != null; p = in.fwdGet()) {
				double[] x = p.getArray();
				double[] y = new double[weights.length];
				for (int j = 0; j < y.length; j++) {
					double sum = weights[j][0];
					for (int i = 0; i < x.length; i++)
						sum += weights[j][i + 1] * x[i];
					y[j] = 1 / (1 + Math.exp(-sum));
				}
				for (DirectSynapse out : outputs) {
					Pattern q = new Pattern(y);
					q.setCount(p.count);
					out.fwdPut(q);
				}
			}
	}
}
