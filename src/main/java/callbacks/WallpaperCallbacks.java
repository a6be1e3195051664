/*
 * Wallpaper-level events a listener receives: visibility, home-screen scroll offsets, and commands
 * with a position and the screen size.
 */
package callbacks;

public interface WallpaperCallbacks {
	void onVisibilityChanged(boolean visible);
	void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset);
	boolean onCommand(int x, int y, int width, int height);
}
