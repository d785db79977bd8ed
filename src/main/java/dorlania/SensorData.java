/*
 * Packs one sensor reading into a 78-slot array: four scalars, then 37 terrain values and 37
 * height values, with the angle rounded up to hundredths.
 */
package dorlania;

public class SensorData {
	private double[] data = new double[4 + 37 * 2];
	
	public SensorData(double obj, double angle, double vel, double dir,
			int[] terrain, int[] height) {
		
		// Sensor array format:
        // 0   object
        // 1   angle
        // 2   velocity
        // 3   direction
        // 4 .. 40   terrain[37]
        // 41 .. 77  height[37]

		data[0] = obj;
		// Round angle up to two decimal places
		data[1] = Math.ceil(angle * 100) / 100;
		data[2] = vel;
		data[3] = dir;
		
		int idx = 4;
		for(int i = 0; i < 37; i++) {
			data[idx++] = terrain[i];
		}
		for(int i = 0; i < 37; i++) {
			data[idx++] = height[i];
		}
	}
	
	public double[] getSensorData() {
		return data;
	}

	public String toString() {
		String ss = Double.toString(data[0]);
		// Together with the next loop this writes all 78 slots, joined by semicolons; it starts at
		// index 1 because index 0 begins the string.
		for(int i = 1; i < 4 + 37; i++) ss += ";" + Double.toString(data[i]);
		for(int i = 0; i < 37; i++) ss += ";" + Double.toString(data[i + 4 + 37]);
		return ss;
	}
}
