package dorlania;

import java.io.FileInputStream;
import java.io.ObjectInput;
import java.io.ObjectInputStream;

import org.joone.engine.DirectSynapse;
import org.joone.engine.Layer;
import org.joone.engine.Pattern;
import org.joone.log.ILogger;
import org.joone.log.LoggerFactory;
import org.joone.net.NeuralNet;

/**
 * Neural Network Interface Module.
 *
 * Initializes the neural network from a specified file and allows the network to be queried for data in a simpler way.
 *
 */
public class RoverNet {
	private static final ILogger log = LoggerFactory.getLogger(RoverNet.class);
	
	// Class Variables
	/** Container for the Neural Network */
	private NeuralNet nnet = null;
	/** Synapses for Neural Network I/O */
	private DirectSynapse memInp, memOut;
	
	/**
	 * Initializes the neural network instance by restoring it from a file.
	 *
	 * @param fileName Filename of net data to restore.
	 */
	public RoverNet(String fileName) {
		// Restore the neural network from the given file.
		try (FileInputStream  stream = new FileInputStream(fileName);
			ObjectInput       input = new ObjectInputStream(stream)) {
			nnet = (NeuralNet) (input.readObject());
		} catch (Exception e) {
			log.warn(
              "Exception thrown while restoring the Neural Net. Message is : " + e.getMessage(),
              e);
			throw new RuntimeException("Unable to restore the Neural Net from file " + fileName, e);
	    }
		
		// Connect input synapses
		Layer input = nnet.getInputLayer();
		// Drops any inputs restored with the net so that memInp is the only source of patterns.
		input.removeAllInputs();
		memInp = new DirectSynapse();
		input.addInputSynapse(memInp);
		
		// Connect output synapses
		Layer output = nnet.getOutputLayer();
		// Drops restored outputs so that results reach only memOut.
		output.removeAllOutputs();
		memOut = new DirectSynapse();
		output.addOutputSynapse(memOut);
		
		// Start it running so it's ready for queries
		nnet.getMonitor().setLearning(false);
		// The net must be running before setInput and getOutput can pass patterns through the
		// synapses.
		nnet.go();
		log.debug("Network running: " + nnet.isRunning());
	}
	
	/**
	 * Input an array of doubles into the network's input synapse.
	 *
	 * @param inputArray Array of doubles to be input into the network.
	 */
	public void setInput(double[] inputArray) {
		Pattern iPattern = new Pattern(inputArray);
		iPattern.setCount(1);
		memInp.fwdPut(iPattern);
	}
	
	/**
	 * Get an output from the network.<br/>
	 * A call to setInput must be made before calling this method.
	 *
	 * @return Output pattern from the neural network, as an array of doubles.
	 */
	public double[] getOutput() {
		// Expects one output pattern for each pattern given to setInput.
		Pattern pattern = memOut.fwdGet();
		return pattern.getArray();
	}
}
