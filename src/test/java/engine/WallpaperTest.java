/*
 * Robolectric tests that drive the wallpaper end to end through Android's engine callbacks, the
 * "settings" preferences file and simulated sensors. They check LiveWallpaperEngine's state,
 * particles, cameras and renderer. Each test starts from an engine that has been created and sized
 * 800×480. run() builds the scene and forces the Running state, so frames can be driven with
 * onDrawFrame or by idling the main looper. Preference edits are committed to the file, and the
 * assertions show the engine applying them either at once or on the next frame.
 */
package engine;

import static app.layout.LiveWallpaperEngine.State.Running;
import static app.layout.LiveWallpaperEngine.State.Setup;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.preference.ListPreference;
import android.preference.PreferenceScreen;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.Surface;

import app.layout.LiveWallpaperEngine;
import app.layout.Palette;
import app.layout.Particle;
import com.jallezo.livewallpaper.s53d.LiveWallpaper;
import com.jallezo.livewallpaper.s53d.R;
import com.jallezo.livewallpaper.s53d.SettingWidget;
import com.jallezo.livewallpaper.s53d.Settings;
import display.Screen;
import math.Matrix4;

import java.time.Duration;
import java.util.Arrays;
import java.util.TreeMap;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDisplay;
import org.robolectric.shadows.ShadowSensor;

@RunWith(RobolectricTestRunner.class)
public class WallpaperTest {
	Application app = RuntimeEnvironment.getApplication();
	SharedPreferences prefs = app.getSharedPreferences("settings", 0);
	SensorManager sensors = (SensorManager) app.getSystemService(Context.SENSOR_SERVICE);
	WallpaperService.Engine android;
	LiveWallpaperEngine engine;

	@Before
	public void start() {
		// The accelerometer must exist before the service is built; otherwise ScreenOrientation
		// subscribes to nothing and tilt() reaches no one.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
		android = Robolectric.buildService(LiveWallpaper.class).create().get().onCreateEngine();
		android.onCreate(null);
		// Relies on the engine having added itself as the first orientation listener during
		// onCreate.
		engine = (LiveWallpaperEngine) Platform.screenOrientation.listeners.get(0);
		// Later coordinates, wrap bounds and the flipped touch y all rest on this 800×480 size.
		android.onSurfaceChanged(android.getSurfaceHolder(), 0, 800, 480);
	}

	void run() {
		engine.createScene();
		// Skips whatever the Setup state would do and marks the scene as ready.
		engine.state = Running;
	}

	void idle() {
		// 30 ms lets the 10 ms frame loop run a few times.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(30));
	}

	void tilt(float x, float y) {
		// The values are x and y tilt, with z set to gravity.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER)).setValues(new float[] { x, y, 9.8f }).setTimestamp(1).build());
	}

	void touch(int x, int y) {
		android.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
	}

	@Test
	public void framesRunWhileVisible() {
		assertEquals(12, engine.particleCount);
		android.onVisibilityChanged(true);
		idle();
		// Frames alone do not leave Setup.
		assertEquals(Setup, engine.state);
		run();
		idle();
		float x = engine.particles[0].x;
		idle();
		assertNotEquals(x, engine.particles[0].x, 0);
		android.onVisibilityChanged(false);
		x = engine.particles[0].x;
		idle();
		// A hidden wallpaper stops the loop, so the position stays frozen.
		assertEquals(x, engine.particles[0].x, 0);
		android.onDestroy();
		// After destroy, the engine has left the listener list and ignores further preference
		// changes.
		assertTrue(Platform.screenOrientation.listeners.isEmpty());
		prefs.edit().putString("speed", "2").commit();
		assertEquals(1, engine.particleSpeed, 0);
	}

	@Test
	public void frameMovesCameraSpinsAndDraws() {
		run();
		engine.onDrawFrame();
		// The expected z after one frame is 500 + 20 × 0.33 = 506.6.
		assertEquals(500 + 20 * 0.33f, engine.perspectiveCamera.position.z, 1e-3);
		assertFalse(Arrays.equals(new Matrix4().val, engine.background.rotation.val));
		assertSame(engine.stage, engine.renderer.stage);
		assertEquals(12, engine.spriteBatch.drawn);
		// With light and particles off, the model is rendered without the stage and no sprites are
		// drawn.
		prefs.edit().putBoolean("light", false).putBoolean("particle", false).commit();
		engine.onDrawFrame();
		assertNull(engine.renderer.stage);
		assertSame(engine.textureRegion, engine.renderer.region);
		assertEquals(0, engine.spriteBatch.drawn);
	}

	@Test
	public void tiltSetsCameraTarget() {
		run();
		tilt(1, 2);
		engine.onDrawFrame();
		// The expected targets fit −10 × tilt × parallax size. A y tilt of 2 gives −20, and an x
		// tilt of 1 gives −10, which shows in position x as 0.33 of it.
		assertEquals(-20, engine.targetOffset.y, 0);
		assertEquals(-10 * 0.33f, engine.perspectiveCamera.position.x, 1e-3);
		prefs.edit().putString("bgparallaxsize", "2").commit();
		engine.onDrawFrame();
		// A parallax size of 2 doubles the x target to −20.
		assertEquals(-20, engine.targetOffset.x, 0);
		prefs.edit().putBoolean("bgparallax", false).commit();
		engine.onDrawFrame();
		// Turning parallax off brings the target back to 0.
		assertEquals(0, engine.targetOffset.y, 0);
	}

	@Test
	public void settingsApplyWhileRunning() {
		run();
		prefs.edit().putString("quantity", "5").putString("size", "2").commit();
		// Changing quantity or size sends the engine back to Setup straight away.
		assertEquals(Setup, engine.state);
		run();
		assertEquals(5, engine.particles.length);
		assertTrue(engine.particles[0].width >= 24);
		prefs.edit().putString("lightcolor", "2").putString("speed", "2").commit();
		// The light colour is the Palette instance itself, applied without a frame.
		assertSame(Palette.colorFor(2), engine.background.color);
		Particle p = engine.particles[0];
		p.x = 400;
		p.velocity.set(10, 0);
		p.acceleration.set(0, 0);
		engine.onDrawFrame();
		// Speed 2 doubles a velocity of 10 to 20 per second. Zero acceleration keeps it constant,
		// and 400 + 20·dt stays inside width 800, so no wrap occurs.
		assertEquals(400 + 20 * engine.deltaTime, p.x, 1e-3);
	}

	@Test
	public void fpsHoldsFrameInterval() {
		run();
		prefs.edit().putString("fps", "5").commit();
		long start = System.currentTimeMillis();
		engine.onDrawFrame();
		engine.onDrawFrame();
		// At 5 fps a frame lasts 200 ms, so two frames together take at least that long.
		assertTrue(System.currentTimeMillis() - start >= 200);
	}

	@Test
	public void touchPushesNearParticlesAway() {
		// Touches are not handled before the scene runs.
		assertFalse(engine.onTouchEvent(0, 0, 0, 0));
		run();
		Particle near = engine.particles[0], far = engine.particles[1];
		near.x = 400;
		near.y = 340;
		far.x = 100;
		near.velocity.set(0, 5);
		far.velocity.set(0, 5);
		// For the velocity to come out as (5, 0), dy must be 0, so touch y 140 lands at 340 = 480
		// − 140. Then dx 10 with speed 5 gives 10 × 5/10 = 5.
		touch(390, 140);
		assertEquals(5, near.velocity.x, 1e-3);
		assertEquals(0, near.velocity.y, 1e-3);
		// The far particle, about 290 px away in x, is left alone.
		assertEquals(0, far.velocity.x, 0);
		prefs.edit().putBoolean("touch", false).commit();
		near.velocity.set(0, 5);
		touch(390, 140);
		assertEquals(0, near.velocity.x, 0);
	}

	@Test
	public void orientationChangeRebuilds() {
		run();
		android.onSurfaceChanged(android.getSurfaceHolder(), 0, 800, 480);
		// The same size in the same orientation does not trigger a rebuild.
		assertEquals(Running, engine.state);
		RuntimeEnvironment.setQualifiers("+land");
		shadowOf(ShadowDisplay.getDefaultDisplay()).setRotation(Surface.ROTATION_90);
		// The sensor event re-reads the display rotation. The 0 → 90 change makes
		// ScreenOrientation call onSurfaceChanged, which returns the engine to Setup.
		tilt(1, 2);
		assertEquals(Setup, engine.state);
		run();
		engine.onDrawFrame();
		// In landscape the expected z target is 500.
		assertEquals(500, engine.targetOffset.z, 0);
		RuntimeEnvironment.setQualifiers("+port");
		android.onSurfaceChanged(android.getSurfaceHolder(), 0, 480, 800);
		// Switching to a portrait size also triggers a rebuild.
		assertEquals(Setup, engine.state);
	}

	@Test
	public void particlesWrapAndPulseWithinRange() {
		Screen.setSize(800, 480);
		Particle p = new Particle(790, 5, 10, 10);
		p.velocity.set(20, -10);
		p.update(1);
		// 790 + 20 = 810 wraps to 10, and 5 − 10 = −5 wraps to 475.
		assertEquals(10, p.x, 1e-3);
		assertEquals(475, p.y, 1e-3);
		p.init(0, 1, 1, true);
		p.scale = 0.9f;
		// 0.9 + 0.5 = 1.4 clamps to 1 and turns to shrinking. Then 1 − 0.7 = 0.3 clamps to 0.4 and
		// turns to growing. Then 0.4 + 0.5 = 0.9.
		p.updateScale(0.5f);
		assertEquals(1, p.scale, 0);
		p.updateScale(0.7f);
		assertEquals(0.4f, p.scale, 0);
		p.updateScale(0.5f);
		assertEquals(0.9f, p.scale, 1e-6);
	}

	@Test
	public void settingsScreenStoresDefaultsAndPicks() {
		PreferenceScreen screen = Robolectric.buildActivity(Settings.class).setup().get().getPreferenceScreen();
		// Opening the screen writes every default into the settings file, compared here in sorted
		// key order.
		assertEquals("{bgcolor=1, bgparallax=true, bgparallaxsize=1, fps=30, light=true, lightcolor=4, particle=true, quantity=12, rotation=true, size=1, smooth=true, speed=1, touch=true}", new TreeMap<>(prefs.getAll()).toString());
		run();
		for (int i = 0; i < screen.getPreferenceCount(); i++) {
			if (screen.getPreference(i) instanceof ListPreference list) {
				for (CharSequence value : list.getEntryValues()) {
					// Each list ends on its last entry value.
					list.setValue(value.toString());
				}
			}
		}
		run();
		// With every list set to its last entry, the engine builds 48 particles.
		assertEquals(48, engine.particles.length);
	}

	@Test
	public void widgetButtonOpensSettings() {
		AppWidgetManager manager = AppWidgetManager.getInstance(app);
		int id = shadowOf(manager).createWidget(SettingWidget.class, R.layout.widget);
		// Clicking the widget's button should start an activity, which is read back below.
		shadowOf(manager).getViewFor(id).findViewById(R.id.imageButton).performClick();
		Intent intent = shadowOf(app).getNextStartedActivity();
		assertEquals(Settings.class.getName(), intent.getComponent().getClassName());
		// The started activity is Settings, and it carries the widget's id.
		assertEquals(id, intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1));
	}
}
