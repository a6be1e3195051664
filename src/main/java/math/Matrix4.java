/*
 * 4×4 column-major float matrix that starts as identity and rotates in place about an axis.
 */
package math;

import android.opengl.Matrix;

public class Matrix4 {
	public final float[] val = new float[16];

	public Matrix4() {
		Matrix.setIdentityM(val, 0);
	}

	public void rotate(Vector3 axis, float degrees) {
		Matrix.rotateM(val, 0, degrees, axis.x, axis.y, axis.z);
	}
}
