/*
 * Static holder for the screen size, landscape flag and rotation, shared across the app. Width and
 * height read 0 until setSize is called.
 */
package display;

public class Screen {
	public static boolean landscape;
	static int width, height, rotation;

	public static void setSize(int w, int h) {
		width = w;
		height = h;
	}

	public static int getWidth() {
		return width;
	}

	public static int getHeight() {
		return height;
	}

	public static void setLandscape(boolean l) {
		landscape = l;
	}

	public static void setRotation(int r) {
		rotation = r;
	}
}
