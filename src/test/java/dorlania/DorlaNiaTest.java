package dorlania;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.Graphics;
import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;

import javax.imageio.ImageIO;
import javax.swing.DebugGraphics;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.rules.Timeout;

/**
 * Drives DorlaNia as main joins it, with no display: paint goes to an image and run() takes one
 * step at a time. The map is green from pixel row 1 down (yellow from column 6), blue in row 0
 * and black beyond; its height falls by 1 for each hex upwards. The start hex is (33,13).
 */
public class DorlaNiaTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();
	@Rule
	public Timeout timeout = Timeout.seconds(60);

	private final PrintStream out = System.out;
	private final Graphics small = new BufferedImage(1, 1, BufferedImage.TYPE_INT_RGB).getGraphics();

	@Before
	public void noChance() throws Exception {
		// No random black, type or neighbour, and no height nudge.
		Field gen = DorlaNia.class.getDeclaredField("gen");
		gen.setAccessible(true);
		gen.set(null, new Random() {
			public double nextDouble() {
				return 0.99;
			}

			public int nextInt(int bound) {
				return 1;
			}
		});
	}

	@After
	public void restoreOut() {
		System.setOut(out);
	}

	private String map(String input) throws Exception {
		BufferedImage img = new BufferedImage(40, 40, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 40; x++)
			for (int y = 0; y < 40; y++) {
				int type = y == 0 ? 0 : x < 6 ? 0x100 : 0x10000;
				img.setRGB(x, y, type | (155 - y));
			}
		File folder = tmp.newFolder();
		ImageIO.write(img, "png", new File(folder, "terrain.png"));
		Files.writeString(new File(folder, "input.txt").toPath(), input);
		return folder.getPath() + "/";
	}

	private DorlaNia start(RoverController rc) throws Exception {
		return new DorlaNia(map("57 13 57 11 57 9"), "terrain.png", rc);
	}

	/** Starts run() on a thread of its own and returns it once stop() holds it after one turn. */
	private static Thread held(DorlaNia d) throws Exception {
		d.stop();
		Thread run = new Thread(d);
		run.start();
		while (run.getState() != Thread.State.WAITING)
			Thread.sleep(1);
		return run;
	}

	/** Lets run() take exactly one turn of its loop. */
	private static void step(DorlaNia d) throws Exception {
		Thread run = held(d);
		run.interrupt();
		run.join();
	}

	/** Paints and steps until the rover waits for a decision at a hex centre. */
	private void toNextDecision(DorlaNia d) throws Exception {
		d.paint(small);
		for (int i = 0; !d.centerPoint || d.write; i++) {
			assertTrue("no hex centre reached", i < 1000);
			step(d);
			d.paint(small);
		}
	}

	private static void press(DorlaNia d, int... keys) {
		for (int key : keys)
			d.getKeyListeners()[0].keyPressed(new KeyEvent(d, KeyEvent.KEY_PRESSED, 0, 0, key, KeyEvent.CHAR_UNDEFINED));
	}

	private static void type(DorlaNia d, char c) {
		d.getKeyListeners()[0].keyTyped(new KeyEvent(d, KeyEvent.KEY_TYPED, 0, 0, KeyEvent.VK_UNDEFINED, c));
	}

	/** Paints on a 1000x1000 image and returns what was written on it. */
	private static String paintLog(DorlaNia d, BufferedImage img) {
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		DebugGraphics.setLogStream(new PrintStream(log));
		DebugGraphics g = new DebugGraphics(img.getGraphics());
		g.setDebugOptions(DebugGraphics.LOG_OPTION);
		d.paint(g);
		return log.toString();
	}

	private static int rgb(BufferedImage img, int x, int y) {
		return img.getRGB(x, y) & 0xFFFFFF;
	}

	@Test
	public void startDrawsTheHexesGoalsMarkerAndHud() throws Exception {
		DorlaNia d = start(null);
		BufferedImage img = new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB);
		String log = paintLog(d, img);
		assertEquals(0x00FF00, rgb(img, 530, 500)); // start hex
		assertEquals(0x0000FF, rgb(img, 530, 328)); // two hexes up, pixel row 0
		assertEquals(0xFFFF00, rgb(img, 745, 543)); // three hexes right, pixel column 6
		assertEquals(0xFF0000, rgb(img, 500, 400)); // first goal, one hex up
		assertEquals(0xFF0000, rgb(img, 500, 168)); // marker towards the second goal
		long numbers = log.lines().filter(l -> l.matches(".*Drawing string: \"[ +-]?\\d+\" .*")).count();
		assertEquals(37 + 1, numbers); // the hexes and the goal in view
		for (String s : new String[] { "Vel: 0", "Dir: 0", "Acc: 0", "Rot: 0", "Colisions: 0", "Path: 0/2 (0%)",
				"Distance: 0", "Avg Speed: 0.0", "Mode: manual" })
			assertTrue(s, log.contains("\"" + s + "\""));
		assertTrue(log.contains("\"-1\" at: java.awt.Point[x=491,y=419]"));
		new DorlaNia(map("57 395 57 393"), "terrain.png", null).paint(small); // on the image's last row
	}

	@Test
	public void arrowKeysDriveBySlopeAndTerrainUntilABlackHexStops() throws Exception {
		DorlaNia d = start(null);
		toNextDecision(d);
		press(d, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_UP); // held at +2
		step(d);
		assertEquals(3, d.vel); // +2, and 1 downhill; green costs nothing
		for (int i = 0; i < 40; i++) // paint lags: the rover stops after 86 / 3 + 1 steps
			step(d);
		assertEquals(500 - 29 * 3, d.posY, 0);
		toNextDecision(d); // snapped to the next hex's edge, where it rests without crossing again
		assertEquals(11, d.center.y);
		step(d);
		assertEquals(2, d.vel); // 1 downhill, blue costs 2
		for (int i = 0; d.colisions == 0; i++) {
			assertTrue("no collision", i < 10);
			toNextDecision(d);
			press(d, KeyEvent.VK_UP, KeyEvent.VK_UP);
			step(d);
		}
		assertEquals(1, d.center.y); // the hex up from here is off the map, so black
		assertEquals(0, d.vel);
		assertEquals(1, d.colisions);
	}

	@Test
	public void goalsInViewAreReachedAndTheLastEndsTheRun() throws Exception {
		DorlaNia d = new DorlaNia(map("57 13 57 11 57 9 57 5 57 3"), "terrain.png", null);
		toNextDecision(d);
		do {
			press(d, KeyEvent.VK_UP);
			step(d);
			toNextDecision(d);
			if (d.center.y == 11) // the first two goals were in view
				assertEquals(2, d.goalsDone);
		} while (d.center.y > 3);
		press(d, KeyEvent.VK_DOWN, KeyEvent.VK_DOWN);
		step(d);
		d.paint(small);
		String log = paintLog(d, new BufferedImage(1000, 1000, BufferedImage.TYPE_INT_RGB));
		for (String s : new String[] { "Path: 4/4 (100%)", "Distance: 5", "Avg Speed: 2.0",
				"Chegada ao destino com sucesso!" })
			assertTrue(s, log.contains("\"" + s + "\""));
	}

	@Test
	public void eachDecisionInWhichTheRoverActsAppendsATraceLine() throws Exception {
		DorlaNia d = start(null);
		toNextDecision(d);
		step(d); // at rest with no key: nothing to write
		press(d, KeyEvent.VK_UP, KeyEvent.VK_UP, KeyEvent.VK_RIGHT);
		step(d);
		List<String> lines = Files.readAllLines(new File(tmp.getRoot().listFiles()[0], "trace.txt").toPath())
				.stream().filter(l -> l.contains(";")).collect(Collectors.toList());
		assertEquals(1, lines.size());
		String[] fields = lines.get(0).split(";");
		assertEquals(86, fields.length);
		assertEquals("0.0;1.58;0.0;0.0;1.0", String.join(";", List.of(fields).subList(0, 5)));
		assertEquals("1;0;0;0;0;1;0;0", String.join(";", List.of(fields).subList(78, 86)));
	}

	@Test
	public void stopHoldsTheRoverUntilStart() throws Exception {
		DorlaNia d = start(null);
		toNextDecision(d);
		press(d, KeyEvent.VK_UP, KeyEvent.VK_UP);
		step(d);
		Thread run = held(d);
		double y = d.posY;
		Thread.sleep(200);
		assertEquals(y, d.posY, 0);
		// start() resumes the thread that it started; here that is the test's.
		Field t = DorlaNia.class.getDeclaredField("t");
		t.setAccessible(true);
		t.set(d, run);
		d.start();
		for (int i = 0; d.posY == y; i++) {
			assertTrue("still held", i < 5000);
			Thread.sleep(1);
		}
		run.interrupt();
		run.join();
	}

	@Test
	public void theNetDrivesFromItsFirstSensorDataWithNoKey() throws Exception {
		DorlaNia d = start(new AutoController(new RoverNet("map/rover.net")));
		step(d); // no paint yet, so no SensorData to decide on
		assertFalse(d.stuck);
		toNextDecision(d);
		step(d);
		assertEquals(3, d.vel); // +2 from rest, and 1 downhill
		toNextDecision(d);
		assertEquals(11, d.center.y);
		assertTrue(d.automatic);
	}

	@Test
	public void stuckAndTheModeKeysHandTheRoverBetweenNetAndKeys() throws Exception {
		double[][] still = new double[8][79]; // always acceleration 0 and rotation 0
		still[2][0] = 1;
		still[6][0] = 1;
		DorlaNia d = start(new AutoController(new RoverNet(RoverNetTest.writeNet(tmp, still))));
		toNextDecision(d);
		step(d);
		assertTrue(d.automatic && d.stuck);
		press(d, KeyEvent.VK_UP);
		step(d);
		assertEquals(2, d.vel);
		assertFalse(d.stuck);
		type(d, 'm');
		step(d);
		assertFalse(d.automatic);
		type(d, 'a');
		step(d);
		assertTrue(d.automatic);
	}
}
