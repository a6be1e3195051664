/*
 * Callbacks a listener receives for its lifecycle, its surface, each frame, idle time, touches and
 * keys.
 */
package engine;

public interface GameListener {
	void onCreate();
	void onDestroy();
	void onSurfaceCreated(int width, int height);
	void onSurfaceChanged(int width, int height);
	void onSurfaceDestroyed();
	void onDrawFrame();
	void onIdle();
	boolean onTouchEvent(int x, int y, int pointer, int button);
	boolean onKeyDown(int keyCode, int x, int y);
}
