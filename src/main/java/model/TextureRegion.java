/*
 * Region wrapping one Model, fixed at construction.
 */
package model;

public class TextureRegion {
	public final Model model;

	public TextureRegion(Model model) {
		this.model = model;
	}
}
