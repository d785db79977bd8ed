package dorlania;

/**
 * Supplies steering input; with reset true, a read returns the held value and then clears it to 0.
 */
public interface RoverController {
	
	/**
	 * Handles an incoming sensor data request.
	 * @param s Incoming sensor data chunk.
	 */
	public void setSensorData(SensorData s);
	
	/**
	 * Get the rover's current rotation.
	 * @param reset Whether to reset to 0 after the call.
	 * @return Current value.
	 */
	public int getRotation(boolean reset);
	
	/**
	 * Get the rover's current acceleration.
	 * @param reset Whether to reset to 0 after the call.
	 * @return Current value.
	 */
	public int getAcceleration(boolean reset);
}
