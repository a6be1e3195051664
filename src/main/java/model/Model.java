/*
 * Model that carries only the colour given at construction.
 */
package model;

import color.Color;

public class Model {
	public final Color color;

	public Model(Color color) {
		this.color = color;
	}
}
