/*
 * Static access point for the shared orientation tracker, GL interface and frame timer.
 */
package engine;

import javax.microedition.khronos.opengles.GL10;

public class Platform {
	public static ScreenOrientation screenOrientation;
	public static GL10 gl;
	public static final Timer timer = new Timer();

	public static class Timer {
		long last = System.nanoTime();

		/**
		 * Returns the seconds since the previous call, or since the timer was created on the first
		 * call, and moves the mark to now.
		 */
		public float getDelta() {
			long now = System.nanoTime();
			float delta = (now - last) / 1e9f;
			last = now;
			return delta;
		}
	}
}
