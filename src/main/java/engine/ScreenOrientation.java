/*
 * Tracks device tilt from the accelerometer and the display's rotation, and tells registered
 * listeners when the rotation changes. The constructor subscribes to accelerometer events if the
 * device has one. Each event stores its x and y readings as tilt and re-reads the rotation. When
 * the rotation differs, every listener gets onSurfaceChanged with the current Screen size. dispose
 * must be called to unsubscribe from the sensor service.
 */
package engine;

import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Display;
import android.view.WindowManager;

import display.Screen;

import java.util.ArrayList;
import java.util.List;

public class ScreenOrientation implements SensorEventListener {
	public enum Orientation {
		Portrait, Landscape
	}

	final Context context;
	final SensorManager sensors;
	final Display display;
	final List<GameListener> listeners = new ArrayList<>();
	float tiltX, tiltY;
	int rotation;

	public ScreenOrientation(Context context) {
		this.context = context;
		sensors = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		// Seeded here so the first sensor event does not count as a change.
		rotation = getRotation();
		Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
		if (accelerometer != null) {
			sensors.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
		}
	}

	public void addListener(GameListener listener) {
		listeners.add(listener);
	}

	public void removeListener(GameListener listener) {
		listeners.remove(listener);
	}

	public void dispose() {
		sensors.unregisterListener(this);
	}

	public float getTiltX() {
		return tiltX;
	}

	public float getTiltY() {
		return tiltY;
	}

	public int getRotation() {
		// Surface rotation constants 0..3 become degrees, so ROTATION_90 (value 1) gives 90.
		return display.getRotation() * 90;
	}

	public Orientation getOrientation() {
		return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? Orientation.Landscape : Orientation.Portrait;
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		tiltX = event.values[0];
		tiltY = event.values[1];
		// The left operand is read before the assignment runs. So this compares the old rotation
		// with the new one and stores the new one.
		if (rotation != (rotation = getRotation())) {
			for (GameListener listener : listeners) {
				// Listeners receive the stored Screen size, not a fresh one. They must not add or
				// remove listeners inside this callback, because the loop is iterating the list.
				listener.onSurfaceChanged(Screen.getWidth(), Screen.getHeight());
			}
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}
}
