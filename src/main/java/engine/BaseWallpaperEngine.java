/*
 * Adapts Android's wallpaper engine lifecycle to this object as both GameListener and
 * WallpaperCallbacks. createEngine returns an engine that forwards creation, surface, touch,
 * offset and command events here. While the wallpaper is visible, a Handler loop drives
 * onDrawFrame and reposts itself 10 ms after each frame. onCreate installs the shared orientation
 * and GL into Platform before calling the listener's onCreate. onDestroy stops the loop and
 * releases the sensor before calling the listener's onDestroy.
 */
package engine;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.SurfaceHolder;

import callbacks.WallpaperCallbacks;
import display.Screen;

public abstract class BaseWallpaperEngine implements GameListener, WallpaperCallbacks {
	public WallpaperService.Engine createEngine(WallpaperService service) {
		BaseWallpaperEngine listener = this;
		return service.new Engine() {
			final Handler handler = new Handler();
			ScreenOrientation orientation;
			final Runnable frame = new Runnable() {
				@Override
				public void run() {
					listener.onDrawFrame();
					// The repost comes after drawing, so frames are spaced 10 ms after each one
					// finishes, not on a fixed clock.
					handler.postDelayed(this, 10);
				}
			};

			@Override
			public void onCreate(SurfaceHolder holder) {
				super.onCreate(holder);
				// Kept in the engine as well, so onDestroy can dispose the same instance.
				Platform.screenOrientation = orientation = new ScreenOrientation(service);
				Platform.gl = StandInGL.create();
				setTouchEventsEnabled(true);
				listener.onCreate();
			}

			@Override
			public void onSurfaceCreated(SurfaceHolder holder) {
				super.onSurfaceCreated(holder);
				Rect size = holder.getSurfaceFrame();
				listener.onSurfaceCreated(size.width(), size.height());
			}

			@Override
			public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
				super.onSurfaceChanged(holder, format, width, height);
				listener.onSurfaceChanged(width, height);
			}

			@Override
			public void onSurfaceDestroyed(SurfaceHolder holder) {
				super.onSurfaceDestroyed(holder);
				listener.onSurfaceDestroyed();
			}

			@Override
			public void onVisibilityChanged(boolean visible) {
				listener.onVisibilityChanged(visible);
				// Removing the callback first stops a repeated visible event from queuing a second
				// loop.
				handler.removeCallbacks(frame);
				if (visible) {
					handler.post(frame);
				}
			}

			@Override
			public void onTouchEvent(MotionEvent event) {
				// Forwards only the first pointer, with its coordinates cut to whole pixels and
				// button 0.
				listener.onTouchEvent((int) event.getX(), (int) event.getY(), event.getPointerId(0), 0);
			}

			@Override
			public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
				listener.onOffsetsChanged(xOffset, yOffset, xOffsetStep, yOffsetStep, xPixelOffset, yPixelOffset);
			}

			@Override
			public Bundle onCommand(String action, int x, int y, int z, Bundle extras, boolean resultRequested) {
				// Drops the action, z and extras, takes the size from Screen and returns no result
				// bundle.
				listener.onCommand(x, y, Screen.getWidth(), Screen.getHeight());
				return null;
			}

			@Override
			public void onDestroy() {
				// Frames stop before anything is torn down, so no queued frame reaches a destroyed
				// listener.
				handler.removeCallbacks(frame);
				orientation.dispose();
				listener.onDestroy();
				super.onDestroy();
			}
		};
	}
}
