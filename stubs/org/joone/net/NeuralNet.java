/*
 * Stand-in for JOONE's NeuralNet: JOONE is served by no registry here, so stubs/ holds a small
 * working replacement of the members that RoverNet calls, with a constructor to build a net.
 */
package org.joone.net;

import java.io.Serializable;

import org.joone.engine.DirectSynapse;
import org.joone.engine.Layer;
import org.joone.engine.Monitor;

/**
 * Layers in order, each joined to the next by a DirectSynapse; go() starts them all.
 */
public class NeuralNet implements Serializable {
	private static final long serialVersionUID = 1L;

	private final Layer[] layers;
	private final Monitor monitor = new Monitor();
	private transient boolean running;

	public NeuralNet(Layer... layers) {
		this.layers = layers;
		for (int i = 1; i < layers.length; i++) {
			DirectSynapse s = new DirectSynapse();
			layers[i - 1].addOutputSynapse(s);
			layers[i].addInputSynapse(s);
		}
	}

	public Layer getInputLayer() {
		return layers[0];
	}

	public Layer getOutputLayer() {
		return layers[layers.length - 1];
	}

	public Monitor getMonitor() {
		return monitor;
	}

	public void go() {
		for (int i = layers.length - 1; i >= 0; i--)
			layers[i].start();
		running = true;
	}

	public boolean isRunning() {
		return running;
	}
}
