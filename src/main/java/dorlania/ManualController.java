/*
 * Turns keyboard input into rover commands: arrow key presses step a rotation value between -1 and
 * 1 and an acceleration value between -2 and 2, while typed 'a' or 'm' latch a mode request.
 * Callers poll getRotation and getAcceleration, optionally zeroing them, and getMode; sensor data
 * is ignored.
 */
package dorlania;

import java.awt.Component;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

public class ManualController extends Component implements RoverController, KeyListener {
	
	private int acc, rot;
	/**
	 * Zero means no mode key yet, so getMode returns the caller's value; once 'a' or 'm' is typed,
	 * that choice sticks.
	 */
	private int automatic = 0;
	
	public void setSensorData(SensorData s) {}
	
	public boolean isFocusable() {
		return true;
	}
	
	public void keyTyped(KeyEvent e) {
		// Key handling
		char c = e.getKeyChar();
		switch(c) {
		case 'a':
			// Switch to automatic controls
			automatic = 1;
			break;
		case 'm':
			// Switch to manual controls
			automatic = -1;
			break;
		}
		e.consume();
	}

	public void keyReleased(KeyEvent e) { }

	public void keyPressed(KeyEvent e) {
		// Key handling
		int c = e.getKeyCode();

		switch(c) {
		// Arrow keys
		case KeyEvent.VK_LEFT:
			if(rot != -1) rot--;
			break;

		case KeyEvent.VK_RIGHT:
			if(rot != 1) rot++;
			break;

		case KeyEvent.VK_UP:
			if(acc != 2) acc++;
			break;

		case KeyEvent.VK_DOWN:
			if(acc != -2) acc--;
			break;
		}
		e.consume();
	}
	
	public boolean getMode(boolean old) {
		if(automatic == 1) return true;
		else if(automatic == -1) return false;
		else return old;
	}
	
	public int getAcceleration(boolean reset) {
		int old = acc;
		if(reset) {
			acc = 0;
		}
		return old;
	}

	public int getRotation(boolean reset) {
		int old = rot;
		if(reset) {
			rot = 0;
		}
		return old;
	}
}
