package app.layout;

import color.Color;
import model.Model;

public class Palette {
	/** In the order of the settings screen's colour names: White, Blue, Red, Green, Yellow, Purple. */
	static final Color[] COLORS = { new Color(1, 1, 1, 1), new Color(0.1f, 0.3f, 0.9f, 1), new Color(0.9f, 0.1f, 0.1f, 1), new Color(0.1f, 0.8f, 0.2f, 1), new Color(1, 0.9f, 0.1f, 1), new Color(0.6f, 0.2f, 0.8f, 1) };

	public static Color colorFor(int index) {
		return COLORS[index];
	}

	public static Model modelFor(int index) {
		return new Model(colorFor(index));
	}
}
