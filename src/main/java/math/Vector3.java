/*
 * Mutable 3D float vector whose set returns itself for chaining. The shared X, Y and Z axis
 * constants are mutable too, so callers must not set them.
 */
package math;

public class Vector3 {
	public static final Vector3 X = new Vector3(1, 0, 0), Y = new Vector3(0, 1, 0), Z = new Vector3(0, 0, 1);
	public float x, y, z;

	public Vector3() {
	}

	public Vector3(float x, float y, float z) {
		set(x, y, z);
	}

	public Vector3 set(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
		return this;
	}
}
