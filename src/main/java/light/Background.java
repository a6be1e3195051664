/*
 * Holds one light's colour and direction plus a rotation matrix that starts as identity. addLight
 * replaces the light and returns this for chaining.
 */
package light;

import color.Color;
import math.Matrix4;
import math.Vector3;

public class Background {
	public final Matrix4 rotation = new Matrix4();
	public final Vector3 direction = new Vector3();
	public Color color;

	public Background addLight(Color color, float x, float y, float z) {
		this.color = color;
		direction.set(x, y, z);
		return this;
	}
}
