/*
 * RGBA colour with float components.
 */
package color;

public class Color {
	public static final Color BLACK = new Color(0, 0, 0, 1);
	public float r, g, b, a;

	public Color(float r, float g, float b, float a) {
		this.r = r;
		this.g = g;
		this.b = b;
		this.a = a;
	}

	public Color(Color base, float r, float g, float b, float a) {
		// Weights r, g and b by a over base, and combines alpha as a + base.a·(1−a). For example,
		// a = 0.5 over opaque black gives half of r, g and b, with alpha 1.
		this(base.r + (r - base.r) * a, base.g + (g - base.g) * a, base.b + (b - base.b) * a, a + base.a * (1 - a));
	}
}
