/*
 * Builds small nets from weight tables, writes them as the program reads them, and checks three
 * things: RoverNet answers with the sigmoid sums, a missing file names its path, and
 * AutoController maps the net's outputs to moves.
 */
package dorlania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;

import org.joone.engine.Layer;
import org.joone.net.NeuralNet;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class RoverNetTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** Writes a net of the given layers' weights to a file, as the program finds it. */
	static String writeNet(TemporaryFolder tmp, double[][]... layers) throws Exception {
		Layer[] l = new Layer[layers.length];
		for (int i = 0; i < l.length; i++)
			l[i] = new Layer(layers[i]);
		File file = tmp.newFile();
		try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream(file))) {
			o.writeObject(new NeuralNet(l));
		}
		return file.getPath();
	}

	private static double sigmoid(double x) {
		return 1 / (1 + Math.exp(-x));
	}

	@Test
	public void restoredNetAnswersEachInputWithWhatItsWeightsCompute() throws Exception {
		// Column 0 of each row is the bias and column i + 1 weighs input i: two hidden units on
		// three inputs, then one output.
		RoverNet net = new RoverNet(writeNet(tmp, new double[][] { { 0.5, 1, -2, 0 }, { -1, 0, 1, 3 } },
				new double[][] { { 0.2, 1, -1 } }));
		for (double[] in : new double[][] { { 1, 2, 3 }, { -1, 0, 0.5 } }) {
			net.setInput(in);
			double h1 = sigmoid(0.5 + in[0] - 2 * in[1]);
			double h2 = sigmoid(-1 + in[1] + 3 * in[2]);
			assertArrayEquals(new double[] { sigmoid(0.2 + h1 - h2) }, net.getOutput(), 1e-12);
		}
		String missing = tmp.getRoot() + "/missing.net";
		try {
			new RoverNet(missing);
			fail();
		} catch (RuntimeException e) {
			assertTrue(e.getMessage().contains(missing));
		}
	}

	@Test
	public void autoControllerTakesTheLargestOutputOfEachGroup() throws Exception {
		// Acceleration +2 wins at rest and -2 at speed 9 (input 2); rotation -1 always wins.
		double[][] w = new double[8][79];
		// At zero input each output is sigmoid(0) = 0.5 except outputs 0 and 7, at sigmoid(1) ≈
		// 0.73, so acceleration is 2 - 0 and rotation 1 - 2.
		w[0][0] = 1;
		w[4][3] = 1;
		w[7][0] = 1;
		AutoController ac = new AutoController(new RoverNet(writeNet(tmp, w)));
		ac.setSensorData(new SensorData(0, 0, 0, 0, new int[37], new int[37]));
		assertEquals(2, ac.getAcceleration(true));
		assertEquals(-1, ac.getRotation(true));
		// The resetting calls above left both at 0.
		assertEquals(0, ac.getAcceleration(false));
		assertEquals(0, ac.getRotation(false));
		// Output 4 rises to sigmoid(9) ≈ 0.9999, giving 2 - 4 = -2.
		ac.setSensorData(new SensorData(0, 0, 9, 0, new int[37], new int[37]));
		assertEquals(-2, ac.getAcceleration(false));
	}
}
