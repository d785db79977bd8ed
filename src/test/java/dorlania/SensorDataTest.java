/*
 * Checks that SensorData lays out its four scalars, 37 terrain and 37 height values as one
 * 78-value array, and that toString gives the same values split by semicolons.
 */
package dorlania;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class SensorDataTest {

	@Test
	public void holdsTheSeventyEightValuesAndWritesThemInOneLine() {
		int[] terrain = new int[37];
		int[] height = new int[37];
		double[] expected = new double[78];
		expected[0] = 3;
		expected[1] = 1.24; // 1.231 rounded up
		expected[2] = 5;
		expected[3] = 2;
		for (int i = 0; i < 37; i++) {
			terrain[i] = i % 4;
			height[i] = i - 18;
			expected[4 + i] = i % 4;
			expected[41 + i] = i - 18;
		}
		// Terrain i goes to index 4 + i and height i to 41 + i.
		SensorData s = new SensorData(3, 1.231, 5, 2, terrain, height);
		assertArrayEquals(expected, s.getSensorData(), 1e-9);
		String[] fields = s.toString().split(";");
		assertEquals(78, fields.length);
		for (int i = 0; i < 78; i++)
			assertEquals(expected[i], Double.parseDouble(fields[i]), 1e-9);
	}
}
