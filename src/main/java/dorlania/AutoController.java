package dorlania;

/**
 * Drives the rover by a RoverNet. Its first 5 outputs stand for the acceleration +2, +1, 0, -1,
 * -2 and the last 3 for the rotation +1, 0, -1, in the order run writes them to the trace; in
 * each group the largest output wins.
 */
public class AutoController implements RoverController {

	private RoverNet net;
	private int acc, rot;

	public AutoController(RoverNet net) {
		this.net = net;
	}

	public void setSensorData(SensorData s) {
		net.setInput(s.getSensorData());
		double[] out = net.getOutput();
		acc = 2 - largest(out, 0, 5);
		rot = 1 - largest(out, 5, 8);
	}

	/**
	 * Position of the largest of out[from..to-1], counted from from.
	 */
	private static int largest(double[] out, int from, int to) {
		int best = from;
		for (int i = from + 1; i < to; i++)
			if (out[i] > out[best])
				best = i;
		return best - from;
	}

	public int getAcceleration(boolean reset) {
		int old = acc;
		if (reset) {
			acc = 0;
		}
		return old;
	}

	public int getRotation(boolean reset) {
		int old = rot;
		if (reset) {
			rot = 0;
		}
		return old;
	}
}
