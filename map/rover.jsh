// Writes map/rover.net, the net for automatic driving, in the JOONE stand-in's serialized form.
// From the project's root, after the build: jshell --class-path target/classes map/rover.jsh
import java.io.*;
import org.joone.engine.Layer;
import org.joone.net.NeuralNet;

double G = 20, K = 10, P = Math.PI;
// Hidden units 0..5 step up where e = teta - pi/2 + dir * pi/3, the goal's bearing (input 1)
// against the heading given by dir (input 3), passes each cut; units 6..8 where vel (input 2) does.
double[] cuts = {-P, -P / 6, P / 6, P, 11 * P / 6, 13 * P / 6};
double[] speeds = {2.5, 5.5, 7.5};
double[][] hidden = new double[9][79];
for (int k = 0; k < 6; k++) {
	hidden[k][0] = -G * (cuts[k] + P / 2);
	hidden[k][2] = G;
	hidden[k][4] = G * P / 3;
}
for (int k = 0; k < 3; k++) {
	hidden[6 + k][0] = -G * speeds[k];
	hidden[6 + k][3] = G;
}
// Acceleration +2 below speed 2.5, +1 below 5.5, 0 below 7.5, else -1; rotation -1 (left) while
// e lies between pi/6 and pi, modulo 2 pi, +1 between pi and 11 pi/6, else 0.
double[][] out = {
	{K, 0, 0, 0, 0, 0, 0, -K, 0, 0},
	{0, 0, 0, 0, 0, 0, 0, K, -K, 0},
	{0, 0, 0, 0, 0, 0, 0, 0, K, -K},
	{0, 0, 0, 0, 0, 0, 0, 0, 0, K},
	{-K, 0, 0, 0, 0, 0, 0, 0, 0, 0},
	{0, K, -K, 0, K, -K, 0, 0, 0, 0},
	{0, 0, K, -K, 0, K, -K, 0, 0, 0},
	{K, -K, 0, K, -K, 0, K, 0, 0, 0}};
try (ObjectOutputStream o = new ObjectOutputStream(new FileOutputStream("map/rover.net"))) {
	o.writeObject(new NeuralNet(new Layer(hidden), new Layer(out)));
}
/exit
