/*
 * Holds a frame's alpha, which reset() returns to fully opaque, and switches GL shading between
 * smooth and flat through Platform.gl.
 */
package app.layout;

import engine.Platform;

import javax.microedition.khronos.opengles.GL10;

public class FrameConfig {
	public float alpha = 1;

	public void reset() {
		alpha = 1;
	}

	public void setSmooth(boolean smooth) {
		Platform.gl.glShadeModel(smooth ? GL10.GL_SMOOTH : GL10.GL_FLAT);
	}
}
