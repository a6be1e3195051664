/*
 * Perspective camera whose projection uses fieldOfView in degrees and the viewport's
 * width-to-height aspect ratio.
 */
package camera;

import android.opengl.Matrix;

public class PerspectiveCamera extends Camera {
	public float fieldOfView;

	public PerspectiveCamera(float fieldOfView, float viewportWidth, float viewportHeight) {
		super(viewportWidth, viewportHeight);
		this.fieldOfView = fieldOfView;
	}

	@Override
	void project() {
		Matrix.perspectiveM(projection, 0, fieldOfView, viewportWidth / viewportHeight, near, far);
	}
}
