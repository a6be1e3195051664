/*
 * Keeps a camera's position, unit view direction and up vector, and turns them into one combined
 * projection-times-view matrix. Subclasses fill projection in project(). update() must run after
 * any move, turn or viewport change before combined reflects it.
 */
package camera;

import android.opengl.Matrix;

import math.Matrix4;
import math.Vector3;

public abstract class Camera {
	public final Vector3 position = new Vector3(), direction = new Vector3(0, 0, -1), up = new Vector3(0, 1, 0);
	public float near = 1, far = 100, viewportWidth, viewportHeight;
	public final Matrix4 combined = new Matrix4();
	final float[] projection = new float[16], view = new float[16];

	Camera(float viewportWidth, float viewportHeight) {
		this.viewportWidth = viewportWidth;
		this.viewportHeight = viewportHeight;
	}

	abstract void project();

	public void translate(float x, float y, float z) {
		position.set(position.x + x, position.y + y, position.z + z);
	}

	public void lookAt(float x, float y, float z) {
		// A target equal to position gives length 0, so every direction component becomes NaN.
		float dx = x - position.x, dy = y - position.y, dz = z - position.z, length = Matrix.length(dx, dy, dz);
		direction.set(dx / length, dy / length, dz / length);
	}

	public void rotate(Vector3 axis, float degrees) {
		float[] m = new float[16];
		Matrix.setRotateM(m, 0, degrees, axis.x, axis.y, axis.z);
		// Direction and up turn by the same matrix, so they keep their angle to each other.
		turn(m, direction);
		turn(m, up);
	}

	static void turn(float[] m, Vector3 v) {
		float[] r = new float[4];
		// w = 0 treats v as a direction, so only the rotation part of m applies.
		Matrix.multiplyMV(r, 0, m, 0, new float[] { v.x, v.y, v.z, 0 }, 0);
		v.set(r[0], r[1], r[2]);
	}

	public void update() {
		project();
		Matrix.setLookAtM(view, 0, position.x, position.y, position.z, position.x + direction.x, position.y + direction.y, position.z + direction.z, up.x, up.y, up.z);
		// combined = projection × view, so points pass through the view transform first.
		Matrix.multiplyMM(combined.val, 0, projection, 0, view, 0);
	}
}
