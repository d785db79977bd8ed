/*
 * Simulates a rover crossing a hexagonal grid laid over a terrain image, and draws the 7×7 block
 * of hexes around it in a Swing component. Each hex's colour and height is sampled from the image
 * with random noise on first use, then cached in shownColor and shownHeight so it stays fixed. The
 * thread in run takes one decision per hex centre, from the keys or from the RoverController. It
 * updates speed from the terrain ahead and moves posX/posY in small steps. paint detects when the
 * rover crosses into the next hex, consumes goals, and at a centre builds the SensorData that run
 * then waits for through the centerPoint/write flags. The constructor reads input.txt and the
 * image, and redirects System.out to trace.txt, where run logs each percept and the action taken.
 */
package dorlania;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Polygon;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.IOException;
import java.io.PrintStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Queue;
import java.util.Random;
import java.util.Scanner;

import javax.imageio.ImageIO;
import javax.swing.JFrame;

public class DorlaNia extends Component implements Runnable {

	/**
	 * Not final because the constructor sets it to 0 while it samples the goal hexes, then
	 * restores it.
	 */
	private static double BLACKPROB = 0.2;
	private static final double RANDOMPROB = 0.1;
	private static final double NEIGHBORPROB = 0.5;
	/**
	 * Height noise of ±1 is added only when a draw exceeds this value, so about 20% of hexes get
	 * it.
	 */
	private static final double SMOUTHPROB = 0.8;

	/**
	 * Terrain codes returned by getHexagonColor and mapped to paint colours by setColor; BLACK
	 * stops the rover in run.
	 */
	private static final int BLACK = 0;
	private static final int GREEN = 1;
	private static final int YELLOW = 2;
	private static final int BLUE = 3;

	/**
	 * Hex column hx sits at real x = hx·√3·HSIZE and row hy at real y = hy·HSIZE; one image pixel
	 * spans 10 real units.
	 */
	private static final double HSIZE = 1.0;
	private static final double HEIGHTFACTOR = 2;

	static BufferedImage img;
	/**
	 * Both maps are keyed by hex coordinates, so a hex's random draw happens once and every later
	 * paint and decision sees the same value.
	 */
	private HashMap<Point, Integer> shownColor, shownHeight;

	private static Random gen = new Random();

	private Thread t = null;
	private boolean threadSuspended;

	private String s = "rr";

	/**
	 * Heading in steps of 15° (π/12), 24 to a turn; one hex direction is 4 steps. The starting 90
	 * is 18 modulo 24, which is 270°.
	 */
	int angle = 90;
	/**
	 * Screen bearing to the goal marker, recomputed in paint and passed to SensorData.
	 */
	double teta;

	private long startStep;
	private long stepTime;

	private long startLocal;
	private long localTime;

	Queue<Point> goals;

	int goalsNumber;
	int goalsDone;
	int hexDone;
	double avgSpeed;

	Point nextGoal;
	/**
	 * Count of consecutive goals from nextGoal onward that the last paint found within view; they
	 * are all consumed at the next hex crossing.
	 */
	int cont;

	int colisions;

	boolean lastGoal;

	boolean done;
	boolean colision;
	boolean stuck;
	boolean write;
	boolean automatic;

	/**
	 * Filled by paint in its loop order at a decision point, holding each visible hex's terrain
	 * code and its height difference from the current hex.
	 */
	int[] colors = new int[37];
	int [] heights=new int[37];

	int rot = 0;
	int vel = 0;
	int acc = 0;
	/**
	 * Hex direction 0–5, clockwise from straight up; run's switch maps each value to a neighbour
	 * offset.
	 */
	int dir = 0;

	int step = 1;
	/**
	 * 86 pixels is twice the 43-pixel apothem used by paint, the distance between neighbouring hex
	 * centres; run sets it to 86/vel.
	 */
	int nmbSteps = 86;

	/**
	 * Rover position in screen pixels; the current hex centre is drawn at (500, 500).
	 */
	double posX = 500.0;
	double posY = 500.0;

	private SensorData precept;
	private ManualController manualcontrol;
	private RoverController autocontrol;

	/**
	 * Holds the start point in real units until the constructor replaces it with the start hex's
	 * coordinates, which getHexagonColor exempts from random black.
	 */
	int initialX;
	int initialY;

	Point center;

	boolean crossPoint;
	boolean centerPoint;

	/**
	 * Paints since the rover left a centre; paint sets centerPoint when it reaches nmbSteps+1.
	 */
	int counter = 0;
	/** Steps run has moved the rover since its last decision. */
	int moved = 0;

	public int getHeight(int x, int y) {
		// Inverts the blue channel, so a pixel with blue 0 has height 255.
		return 255 - (img.getRGB(x, y) & 0xFF);
	}

	// red bit set = yellow, green bit set = green, otherwise blue
	public int getTerrainType(int x, int y) {
		int rgb = img.getRGB(x, y);
		// Only the lowest bit of the green and red channels is read; for example rgb 0x010100
		// gives r=1 and returns YELLOW even though the green bit is also set.
		int g = (rgb & 0x100) >> 8;
		int r = (rgb & 0x10000) >> 16;

		if (r == 1)
			return YELLOW;
		if (g == 1)
			return GREEN;
		return BLUE;
	}

	public Point getHexagon(int x, int y) {
		// Candidate hexes are the two columns around x. Valid hexes have hx and hy of equal
		// parity, so the branches below pick hy0 and hy1 to match hx0 and hx1.
		int hx0 = (int) Math.floor(x / (HSIZE * Math.sqrt(3)));
		int hx1 = hx0 + 1;
		int hy0 = (int) Math.floor(y / HSIZE);
		int hy1;

		// Example x=2, y=3: hx0=1 (odd) and hy0=3 (odd), so hy1=4; the candidates are (1,3) and
		// (2,4), and their squared distances are 1 against 2, giving (1,3).
		if (Math.IEEEremainder(hx0, 2) == 0)
			if (Math.IEEEremainder(hy0, 2) == 0) {
				hy1 = hy0 + 1;
			} else {
				hy1 = hy0;
				hy0++;
			}
		else if (Math.IEEEremainder(hy0, 2) != 0)
			hy1 = hy0 + 1;
		else {
			hy1 = hy0;
			hy0++;
		}
		double dx0 = Math.pow(hexagon2RealCoordinateX(hx0) - x, 2);
		double dx1 = Math.pow(hexagon2RealCoordinateX(hx1) - x, 2);
		double dy0 = Math.pow(hexagon2RealCoordinateY(hy0) - y, 2);
		double dy1 = Math.pow(hexagon2RealCoordinateY(hy1) - y, 2);
		Point p;
		// On equal distances the second candidate wins.
		if (dx0 + dy0 < dx1 + dy1) {
			p = new Point(hx0, hy0);
		} else
			p = new Point(hx1, hy1);
		return p;
	}

	public int hexagon2MapCoordinateX(int hx) {
		// Truncates to the image pixel that contains the hex centre, ten real units per pixel.
		return (int) Math.floor((HSIZE * Math.sqrt(3) * hx) / 10);
	}

	public int hexagon2MapCoordinateY(int hy) {
		return (int) Math.floor((HSIZE * hy) / 10);
	}

	public int hexagon2RealCoordinateX(int hx) {
		return (int) Math.floor((HSIZE * Math.sqrt(3) * hx));
	}

	public int hexagon2RealCoordinateY(int hy) {
		return (int) Math.floor(HSIZE * hy);
	}

	public boolean isOutsideMap(int mx, int my) {
		if (mx < 0)
			return true;
		if (my < 0)
			return true;
		if (mx >= img.getWidth(null))
			return true;
		if (my >= img.getHeight(null))
			return true;
		return false;
	}

	public int getHexagonColor(int hx, int hy) {
		int mx = hexagon2MapCoordinateX(hx);
		int my = hexagon2MapCoordinateY(hy);
		if (isOutsideMap(mx, my))
			return BLACK;
		int mx0 = mx;
		int my0 = my;
		// Each call draws fresh random numbers, which is why results are cached. Checks run in
		// order: outside the image gives BLACK, then a 20% random obstacle, then a 10% random
		// non-black colour, then a 50% chance to sample a neighbouring pixel.
		double r = gen.nextDouble();
		if (r < BLACKPROB) {
			// The start hex is never made a random obstacle, though it is still BLACK if it falls
			// outside the image.
			if (initialX != hx || initialY != hy)
				return BLACK;
		}
		r = gen.nextDouble();
		if (r < RANDOMPROB)
			return gen.nextInt(3) + 1;
		r = gen.nextDouble();
		if (r < NEIGHBORPROB) {
			mx += gen.nextInt(3) - 1;
			my += gen.nextInt(3) - 1;
		}
		// A shifted sample that falls off the image reverts to the hex's own pixel.
		if (isOutsideMap(mx, my)) {
			mx = mx0;
			my = my0;
		}
		return getTerrainType(mx, my);
	}

	public int getHexagonHeight(int hx, int hy) {
		// Callers in paint and run only call this for non-black hexes; getHexagonColor returns
		// those only for pixels inside the image.
		int mx = hexagon2MapCoordinateX(hx);
		int my = hexagon2MapCoordinateY(hy);
		double h1 = getHeight(mx, my);
		// On the image's last column or row the cell's own pixel stands in for the missing one.
		int mx1 = Math.min(mx + 1, img.getWidth(null) - 1);
		int my1 = Math.min(my + 1, img.getHeight(null) - 1);
		double h2 = getHeight(mx1, my);
		double h3 = getHeight(mx, my1);
		double h4 = getHeight(mx1, my1);
		// The pixel square is split by its diagonals into four triangles. Each triangle is a plane
		// through one corner, sloped along the adjacent edge, and it reaches the corner average h
		// at the centre (5, 5).
		double h = (h1 + h2 + h3 + h4) / 4;
		double x0 = 10 * mx;
		double y0 = 10 * my;
		double x = hexagon2RealCoordinateX(hx);
		double y = hexagon2RealCoordinateY(hy);
		double dx = x - x0;
		double dy = y - y0;
		double h0, ddx, ddy;
		// dx≥dy with dx<10−dy is the triangle on the top edge; the other branches cover the right,
		// left and bottom edges.
		if (dx >= dy) {
			if (dx < 10 - dy) {
				h0 = h1;
				ddx = (h2 - h1) / 10;
				ddy = (h - (h1 + 5 * ddx)) / 5;
			} else {
				// Offsets are mirrored so they are measured from the opposite corner (mx+1, my+1),
				// whose height h4 anchors the plane.
				dx = 10 - dx;
				dy = 10 - dy;
				h0 = h4;
				ddy = (h2 - h4) / 10;
				ddx = (h - (h4 + 5 * ddy)) / 5;
			}
		} else {
			if (dx < 10 - dy) {
				h0 = h1;
				ddy = (h3 - h1) / 10;
				ddx = (h - (h1 + 5 * ddy)) / 5;
			} else {
				dx = 10 - dx;
				dy = 10 - dy;
				h0 = h4;
				ddx = (h3 - h4) / 10;
				ddy = (h - (h4 + 5 * ddx)) / 5;
			}
		}
		// The result is scaled by 5; for a flat pixel block of 100, h0=100 with zero slopes gives
		// 500.
		int hhh = ((int) (10 * (h0 + dx * ddx + dy * ddy) / 2));
		double r = gen.nextDouble();
		if (r > SMOUTHPROB) {
			hhh += (gen.nextInt(3) - 1);
		}
		return hhh;

	}

	public void setColor(int c, Graphics g) {
		switch (c) {
		case (BLACK):
			g.setColor(Color.black);
			break;
		case (GREEN):
			g.setColor(Color.green);
			break;
		case (YELLOW):
			g.setColor(Color.yellow);
			break;
		case (BLUE):
			g.setColor(Color.blue);
			break;
		}
	}

	@Override
	public void paint(Graphics g) {
		g.setFont(g.getFont().deriveFont(Font.PLAIN, 18f));
		int cx = 500;
		int cy = 500;
		int r = 50;
		// With r=50 the apothem is √7500/2 ≈ 43.3, truncated to 43.
		int h = (int) (Math.sqrt(3 * Math.pow(r, 2)) / 2);
		crossPoint = false;
		counter++;
		// The current hex is drawn first, in yellow at the centre. The loop then moves this same
		// polygon by differences from its last offset (dx, dy).
		Polygon p = new Polygon();
		p.addPoint(cx + r, cy);
		p.addPoint(cx + r / 2, cy - h);
		p.addPoint(cx - r / 2, cy - h);
		p.addPoint(cx - r, cy);
		p.addPoint(cx - r / 2, cy + h);
		p.addPoint(cx + r / 2, cy + h);
		g.setColor(Color.yellow);
		g.fillPolygon(p);
		g.setColor(Color.black);
		g.drawPolygon(p);
		int dx = 0;
		int dy = 0;
		// mx and my give the map's shift from the screen centre, with my positive upward. The
		// rover stays drawn at (500, 500) while the grid moves the opposite way.
		int mx = (int) (cx - posX);
		int my = (int) (posY - cy);
		// The rover has crossed the apothem h, so it is snapped to the entry edge of the
		// neighbouring hex (on h, so not crossed again) and the centre moves one hex. mx == 0 means
		// straight up or down, which changes hy by 2.
		if (mx * mx + my * my > h * h) {
			// Example dir=0 (moving up): the angle is −π/2, so posY becomes cy+h. That makes my=h
			// and mx=0, and center moves by −2 in hy.
			double cosx = h * Math.cos((dir - 2) * Math.PI / 3 + Math.PI / 6);
			double sinx = h * Math.sin((dir - 2) * Math.PI / 3 + Math.PI / 6);
			synchronized (this) {
				posX = cx - cosx;
				posY = cy - sinx;
			}

			mx = (int) (cx - posX);
			my = (int) (posY - cy);
			if (mx == 0)
				center.translate((int) Math.signum(mx), -2 * (int) Math.signum(my));
			else
				center.translate((int) Math.signum(mx), -(int) Math.signum(my));
			crossPoint = true;

			// Goals the previous paint counted in view are credited and popped, leaving nextGoal
			// as the last one popped; with cont=0 nothing changes.
			goalsDone += cont;
			hexDone++;
			// Running mean over hexes crossed, e.g. speeds 4 then 6 give (4·1+6)/2 = 5.
			avgSpeed = (avgSpeed * (hexDone - 1) + vel) / hexDone;
			for (int i = 0; i < cont; i++)
				nextGoal = goals.remove();
			// When the queue empties, the final goal is put back so the goal loop and bearing code
			// still have an entry.
			if (goals.isEmpty()) {
				goals.add(nextGoal);
				lastGoal = true;
				goalsDone = goalsNumber - 1;
			} else {
				lastGoal=false;
			}
		}

		// At vel 2, nmbSteps is 43, so the centre is reached on the 44th paint.
		if (counter == nmbSteps + 1) {
			centerPoint = true;
			counter = 0;
		}
		int height0 = shownHeight.get(center);
		int k = 0;
		int objectivo = 0;
		
		for (int i = -3; i < 4; i++)
			for (int j = -3; j < 4; j++) {
				int ddx = (3 * r * i) / 2 + mx;
				int ddy = h * i - 2 * h * j - my;
				// mx and my cancel out here, so the same cells are kept in the same order on every
				// paint, which keeps the colors/heights indices stable.
				double dd = Math.sqrt(Math.pow(ddx - mx, 2) + Math.pow(ddy + my, 2));
				// 5.8r is 290 pixels.
				if (!(dd < 5.8 * r))
					continue;
				p.translate(ddx - dx, ddy - dy);
				int hx = (int) center.getX() + i;
				int hy = (int) center.getY() + i - 2 * j;
				Point hh = new Point(hx, hy);
				int col, height;
				if (!shownColor.containsKey(hh)) {
					col = getHexagonColor(hx, hy);
					// Black hexes get height 0 without sampling the image.
					if (col == BLACK)
						height = 0;
					else
						height = getHexagonHeight(hx, hy);

					shownColor.put(hh, col);
					shownHeight.put(hh, height);
				} else {
					col = shownColor.get(hh);
					height = shownHeight.get(hh);
				}
				setColor(col, g);
				g.fillPolygon(p);
				g.setColor(Color.black);
				g.drawPolygon(p);
				int dh = height - height0;
				s = "" + dh;
				if (dh > 0)
					g.drawString("+" + s, cx + ddx - 9, cy + ddy + 5);
				else if (dh == 0)
					g.drawString(" " + s, cx + ddx - 9, cy + ddy + 5);
				else
					g.drawString(s, cx + ddx - 9, cy + ddy + 5);

				// Recorded only on the paint that reaches a centre while write is still set.
				// objectivo is the 1-based index of the final goal's cell, and 0 when it is out of
				// view or more goals remain.
				if (centerPoint && write) {
					colors[k] = col;
					if (col == BLACK)
						heights[k]=0;
					else
						heights[k] = dh;
					if (lastGoal && hx == (int) nextGoal.getX() && hy == (int) nextGoal.getY()) objectivo=k+1;
					k++;
				}
				dx = ddx;
				dy = ddy;
			}
		int i = (int) (nextGoal.getX() - center.getX());
		int j = (int) (nextGoal.getY() - center.getY());
		int ddx = (3 * r * i) / 2;
		// The vertical offset is h per unit of hy, the same scale the grid uses.
		int ddy = h * j;
		double dd = Math.sqrt(Math.pow(ddx, 2) + Math.pow(ddy, 2));
		// Each pass draws the goal from the previous pass, then loads the next one. The loop stops
		// at the first goal beyond 290 pixels, so ddx and ddy end on the first goal not counted.
		cont = 0;
		int dh = shownHeight.get(nextGoal) - height0;
		for (Point ng : goals) {
			if (!(dd < 5.8 * r))
				break;
			cont++;
			g.setColor(Color.red);
			g.fillOval(-25 + cx + mx + ddx, -25 + cy - my + ddy, 50, 50);
			g.setColor(Color.black);
			s = dh + "";
			if (dh > 0)
				g.drawString("+" + s, -9 + cx + mx + ddx, 5 + cy - my + ddy);
			else if (dh == 0)
				g.drawString(" " + s, -9 + cx + mx + ddx, 5 + cy - my + ddy);
			else
				g.drawString(s, -9 + cx + mx + ddx, 5 + cy - my + ddy);
			dh = shownHeight.get(ng) - height0;
			i = (int) (ng.getX() - center.getX());
			j = (int) (ng.getY() - center.getY());
			ddx = (3 * r * i) / 2;
			ddy = h * j;
			dd = Math.sqrt(Math.pow(ddx, 2) + Math.pow(ddy, 2));
		}
		if (colision)
			g.setColor(Color.red);
		else
			g.setColor(Color.black);

		drawWedge(cx, cy, angle * Math.PI / 12, h, g);

		g.setColor(Color.red);
		// A ring of radius 325 around the current hex centre, drawn four times with one-pixel
		// shifts to thicken it.
		g.drawOval(cx + mx - 325, cy - my - 325, 650, 650);
		g.drawOval(cx + mx - 325, cy - my - 325, 649, 649);
		g.drawOval(cx + mx - 324, cy - my - 324, 649, 649);
		g.drawOval(cx + mx - 324, cy - my - 324, 648, 648);
		
		// The bearing dot is drawn when a goal remains beyond those counted; on the last goal that
		// means nextGoal itself is out of view.
		if (!lastGoal || cont<goals.size()) {
		// The y-axis is flipped to upward-positive before the angle is taken.
		ddy = -ddy;
		if (ddx == 0)
			if (ddy > 0) teta = Math.PI/2;
			else teta = 3*Math.PI / 2;
		else
			if (ddy == 0 && ddx < 0) teta = -Math.PI;
			else {
		// atan covers only (−π/2, π/2), so π is added when ddx<0. For example ddx=−75, ddy=43
		// gives atan ≈ −0.52, and adding π gives ≈ 2.62.
		teta = Math.atan((double) ddy / ddx);
		if ((teta < 0) && (ddy > 0))
			teta+=Math.PI;
		else
			if (teta > 0 && ddy < 0) teta+=Math.PI;}
		// teta is negated back to screen orientation (y down) to place the dot on the ring.
		g.fillOval(-10 + cx + mx + (int) (325 * Math.cos(-teta)), -10 + cy - my + (int) (325 * Math.sin(-teta)), 20, 20);
		}
		
		g.setColor(Color.black);
		s = "Vel: " + vel;
		g.drawString(s, 10, 30);
		s = "Dir: " + dir;
		g.drawString(s, 10, 60);
		if(automatic){
			s="Acc: "+ autocontrol.getAcceleration(false);
			g.drawString(s, 100, 30);
			s="Rot: " +  autocontrol.getRotation(false);
			g.drawString(s, 100, 60);
		}
		else {
			s="Acc: "+ manualcontrol.getAcceleration(false);
			g.drawString(s, 100, 30);
			s="Rot: " +  manualcontrol.getRotation(false);
			g.drawString(s, 100, 60);
		}
		
		s = "Colisions: " + colisions;
		g.drawString(s, 30, 90);
		if (done) goalsDone = goalsNumber;
		s = "Path: " + goalsDone + "/" + goalsNumber + " (" + (100*goalsDone/goalsNumber) + "%)";
		g.drawString(s, 30, 120);
		s = "Distance: " + hexDone;
		g.drawString(s, 30, 150);
		s = "Avg Speed: " + (Math.ceil(avgSpeed * 100) / 100);
		g.drawString(s, 30, 180);
		if(automatic) g.drawString("Mode: automatic", 30, 210);
		else g.drawString("Mode: manual", 30, 210);
		if(stuck) g.drawString("STUCK", 30, 240);

	// The rover is done when stopped at a centre whose hex is the final goal, which makes that
	// goal's offset zero.
	if (centerPoint && lastGoal && ddx==0 && ddy==0 && vel==0)
		done=true;
		
		// Handing SensorData to the controller and clearing write is what lets run take the
		// decision it is waiting for.
		if (done) {
			g.drawString("Chegada ao destino com sucesso!", 370, 865);
		} else if (centerPoint&&write) {
			write = false;
			precept = new SensorData(objectivo,teta,vel,dir,colors,heights);
			if(autocontrol!=null) autocontrol.setSensorData(precept);
		}
	} // end paint

	void drawWedge(int x, int y, double angle, int radius, Graphics g) {

		// A triangle with its tip at the given radius along the heading and two base corners 15
		// pixels out at ±120°.
		int x1 = (int) (radius * Math.cos(angle));
		int y1 = (int) (radius * Math.sin(angle));
		angle += 2 * Math.PI / 3;
		int x2 = (int) (15 * Math.cos(angle));
		int y2 = (int) (15 * Math.sin(angle));
		angle += 2 * Math.PI / 3;
		int x3 = (int) (15 * Math.cos(angle));
		int y3 = (int) (15 * Math.sin(angle));

		Polygon p = new Polygon();
		p.addPoint(x + x2, y + y2);
		p.addPoint(x + x1, y + y1);
		p.addPoint(x + x3, y + y3);

		g.fillPolygon(p);

		g.setColor(Color.red);
		g.fillOval(x - 2, y - 2, 5, 5);
	} // end draw

	public DorlaNia(String path, String fileTerrain, RoverController rc) {
		manualcontrol = new ManualController();
		autocontrol = rc;
		if(rc==null) automatic=false;
		else automatic=true;
		addKeyListener(manualcontrol);

		try (FileReader reader = new FileReader(path + "input.txt");
			Scanner in = new Scanner(reader)) {

			this.done = false;
			this.goalsDone = 0;
			this.avgSpeed = 0;
			this.hexDone = 0;
			this.colision=false;
			this.stuck=false;
			this.write=true;
			colisions=0;

			// input.txt holds the start point and then goal points, all in real units. Each is
			// converted with getHexagon. An odd count of numbers makes the second nextInt throw
			// NoSuchElementException.
			initialX = in.nextInt();
			initialY = in.nextInt();
			int valuex, valuey;
			this.goals = new LinkedList<Point>();
			this.goalsNumber = 0;
			while (in.hasNextInt()) {
				valuex = in.nextInt();
				valuey = in.nextInt();
				goals.add(getHexagon(valuex, valuey));
				goalsNumber++;
			}

		} catch (IOException e) {
			throw new RuntimeException("Unable to read input from file " + path + "input.txt");
		}

		try {
			img = ImageIO.read(new File(path + fileTerrain));

			shownColor = new HashMap<Point, Integer>();
			shownHeight = new HashMap<Point, Integer>();

			shownColor.clear();
			shownHeight.clear();
			
			 // With the random obstacle chance at 0, goal hexes are BLACK only if they lie outside
			 // the image.
			 double bp = BLACKPROB;
			 BLACKPROB = 0.0;
			for (Point pp : goals) {
				int valuex = (int) pp.getX();
				int valuey = (int) pp.getY();
				int col = getHexagonColor(valuex, valuey);
				int height = getHexagonHeight(valuex, valuey);
				shownColor.put(pp, col);
				shownHeight.put(pp, height);
			}
			 BLACKPROB = bp;
			// input.txt must list at least one goal; otherwise remove throws
			// NoSuchElementException.
			this.nextGoal = this.goals.remove();
			this.center = getHexagon(initialX, initialY);
			// initialX and initialY must hold hex coordinates before getHexagonColor is called, or
			// the start hex would not be exempt from random black.
			initialX = (int) center.getX();
			initialY = (int) center.getY();
			int col = getHexagonColor(initialX, initialY);
			int height = getHexagonHeight(initialX, initialY);
			center = new Point(initialX, initialY);
			Point hh = new Point(initialX, initialY);
			shownColor.put(hh, col);
			shownHeight.put(hh, height);

			this.counter = 0;
			this.startLocal = System.nanoTime();
			// centerPoint and write both set means the first paint sends SensorData and run then
			// makes its first decision at the start hex.
			this.centerPoint = true;
		} catch (IOException e) {
			throw new RuntimeException("Unable to read terrain from file " + fileTerrain);
		}

		try {
			// Every later System.out print, including run's decision log, goes to trace.txt; if
			// the file cannot be opened, output stays on the console.
			System.setOut(new PrintStream(path+"trace.txt"));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Arguments: the map folder ending in '/', the terrain image's file name and, for automatic
	 * driving, a net file.
	 */
	public static void main(String[] args) {
		RoverController rc = null;
		// A third argument selects automatic driving through the net file; without it only manual
		// control is available.
		if (args.length > 2)
			rc = new AutoController(new RoverNet(args[2]));
		new DorlaNia(args[0], args[1], rc).start();
	}

	@Override
	public Dimension getPreferredSize() {
		// img is static and set in the constructor, so before then a 1000×1000 default is
		// returned.
		if (img == null) {
			return new Dimension(1000, 1000);
		}
		return new Dimension(img.getWidth(null), img.getHeight(null));
	}

	public void start() {
		if (t == null) {
			JFrame f = new JFrame("Terreno Marciano");
			f.addWindowListener(new WindowAdapter() {
				@Override
				public void windowClosing(WindowEvent e) {
					System.exit(0);
				}
			});
			f.add(this);
			f.pack();

			// Focus lets the ManualController key listener receive key presses.
			requestFocusInWindow();

			f.setVisible(true);
			t = new Thread(this);
			t.setPriority(Thread.MAX_PRIORITY);
			threadSuspended = false;
			t.start();
		} else {
			// Later calls only resume a thread paused by stop.
			if (threadSuspended) {
				threadSuspended = false;
				synchronized (this) {
					notify();
				}
			}
		}
	}

	public void stop() {
		threadSuspended = true;
	}

	@Override
	public void run() {
		long lastSleep=0;
		// Pacing spreads what remains of 4000 ms since the last decision over the remaining paints
		// out of 87 (goalCounter+1, counted by paint's counter).
		long goalTime=4000;
		int goalCounter=86;
		try {
			while (true) {
				int col=0,height=0;
				int vel0=vel;
				int dir0=dir;
				automatic=manualcontrol.getMode(automatic);
				// Without a controller the mode is forced to manual, whatever the keys request.
				if(autocontrol==null) automatic=false;
				// A decision waits until paint has handed on this hex's SensorData and cleared write;
				// paint sets centerPoint before it has done so, and the rover holds still meanwhile.
				boolean decide = centerPoint && !write;
				if (decide) {
					if(automatic&&!stuck){
						acc=autocontrol.getAcceleration(true);
						rot=autocontrol.getRotation(true);
					}
					else{
					acc = manualcontrol.getAcceleration(true);
					rot = manualcontrol.getRotation(true);
					}
					// A line is logged only when the rover will act. The percept is followed by
					// acceleration one-hot from +2 down to −2 and rotation one-hot from +1 down to
					// −1; for example acc=1, rot=−1 logs ";0;1;0;0;0;0;0;1".
					if(vel>0 || rot!=0 || acc>0){
					 write=true;
					 System.out.print(precept);
					 switch (acc) {
					 case -2: System.out.print(";0;0;0;0;1"); break;
					 case -1: System.out.print(";0;0;0;1;0"); break;
					 case 0: System.out.print(";0;0;1;0;0"); break;
					 case 1: System.out.print(";0;1;0;0;0"); break;
					 case 2: System.out.print(";1;0;0;0;0"); break;					 
					 }
					switch (rot) {
						case -1: System.out.println(";0;0;1"); break;
						case 0: System.out.println(";0;1;0"); break;
						case 1: System.out.println(";1;0;0"); break;
						}
				}
					// Wrapping only at −1 and 6 keeps dir in 0–5 for rot of −1, 0 or 1.
					dir += rot;
					if (dir == -1)
						dir = 5;
					if (dir == 6)
						dir = 0;
					// Each turn step is 4 units (60°); adding 24 keeps the value non-negative
					// before the modulo.
					this.angle = (4 * rot + angle + 24) % 24;
					rot = 0;
					int hx = (int) center.getX();
					int hy = (int) center.getY();
					switch (dir) {
					case 0:
						hy--;
						hy--;
						break;
					case 1:
						hy--;
						hx++;
						break;
					case 2:
						hy++;
						hx++;
						break;
					case 3:
						hy++;
						hy++;
						break;
					case 4:
						hy++;
						hx--;
						break;
					case 5:
						hy--;
						hx--;
						break;
					}
					Point pointed = new Point(hx, hy);
					// The hex ahead is generated and cached if unseen; height becomes its rise
					// over the current hex.
					if (shownColor.get(pointed) == null) {
						col = getHexagonColor(hx, hy);
						height = col == BLACK ? 0 : getHexagonHeight(hx, hy);
						shownColor.put(pointed, col);
						shownHeight.put(pointed, height);
						height -= shownHeight.get(center);
					} else {
						col = shownColor.get(pointed);
						height = shownHeight.get(pointed) - shownHeight.get(center);
					}
				}
				if (decide) {
					// A rover already moving loses the climb plus 2 on blue or 1 on yellow.
					// Example: vel 3, acc 1, a rise of 2 onto yellow gives 4−2−1 = 1.
					vel += acc;
					if (vel > 0) {
						vel -= height;
						switch (col) {
						case BLACK:
							vel = 0;
							colision = true;
							colisions++;
							break;
						case BLUE:
							vel--;
							vel--;
							break;
						case YELLOW:
							vel--;
							break;
						}
					}
					if (vel > 10)
						vel = 10;
					else if (vel < 0)
						vel = 0;
					// A black hex always stops the rover. Otherwise, accelerating from rest yields
					// at least speed 1.
					if (col == BLACK)
						vel = 0;
					else if (vel == 0 && acc > 0)
						vel = 1;
					acc = 0;
					// Integer division: vel 3 gives nmbSteps 28, and the move below uses 86/28 = 3
					// pixels a step.
					if (vel > 0)
						nmbSteps = 86 / vel;
					
					if (vel > 0) {
						centerPoint = false;
						colision = false;
						moved = 0;
					}
					startLocal = System.nanoTime();
					// An automatic decision that leaves the rover stopped and facing the same way
					// marks it stuck. The next decision then falls back to manual control.
					if(automatic&&vel0==0&&vel==0&&dir0==dir){
						stuck=true;
					}
					else stuck=false;
				}
				// Keeps paint's counter at zero while stopped, so the next departure counts its
				// paints from the start.
				if (vel == 0)
					counter = 0;

				// At most nmbSteps+1 steps a decision, as paint counts them: when the sleep below falls
				// to 0 the loop outruns paint and waits at the hex centre.
				if (vel > 0 && !centerPoint && moved <= nmbSteps) {
					moved++;
					// Shares the lock with paint's snap of the position at a hex crossing.
					synchronized (this) {
						posX += 86 / nmbSteps * Math.cos(angle * Math.PI / 12);
						posY += 86 / nmbSteps * Math.sin(angle * Math.PI / 12);
					}
				}
				if (threadSuspended) {
					synchronized (this) {
						while (threadSuspended) {
							wait();
						}
					}
				}
				repaint();
				localTime = (long) ((System.nanoTime() - startLocal) / 1000000.0);
				stepTime = (long) ((System.nanoTime() - startStep) / 1000000.0);
				startStep = System.nanoTime();
				int moreCounter=goalCounter-counter+1;
				long moreTime=goalTime-localTime;
				// Example right after a decision with counter 0: 4000/87 ≈ 45 ms a step. If the
				// last step took 50 ms after a 45 ms sleep, the next sleep is 45−50+45 = 40.
				long lastAverage= (long)((double)moreTime/moreCounter);
				long sleep=Math.max(0,lastAverage-stepTime+lastSleep);
				Thread.sleep(sleep);
				lastSleep=sleep;
			}

		} catch (InterruptedException e) {
			// System.out is redirected, so this line goes to trace.txt.
			System.out.println("run(): end");
		}

	}

}
