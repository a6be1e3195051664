/*
 * Orthographic camera centred on its position with the near plane at 0. It maps screen pixels back
 * to world coordinates through the inverse of combined, so update() must have run first.
 */
package camera;

import android.opengl.Matrix;

import display.Screen;
import math.Vector3;

public class OrthographicCamera extends Camera {
	public OrthographicCamera(float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
		near = 0;
	}

	@Override
	void project() {
		Matrix.orthoM(projection, 0, -viewportWidth / 2, viewportWidth / 2, -viewportHeight / 2, viewportHeight / 2, near, far);
	}

	public Vector3 unproject(Vector3 screen) {
		float[] inverse = new float[16], world = new float[4];
		Matrix.invertM(inverse, 0, combined.val, 0);
		// Pixels become normalised device coordinates with y flipped. On an 800-wide screen, x 400
		// maps to 0, and y 0 maps to 1. A screen.z of 0..1 maps to depth −1..1.
		Matrix.multiplyMV(world, 0, inverse, 0, new float[] { 2 * screen.x / Screen.getWidth() - 1, 1 - 2 * screen.y / Screen.getHeight(), 2 * screen.z - 1, 1 }, 0);
		return screen.set(world[0] / world[3], world[1] / world[3], world[2] / world[3]);
	}
}
