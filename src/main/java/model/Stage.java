/*
 * Scene holding a clear colour and the Background actors added to it, in insertion order.
 */
package model;

import color.Color;
import light.Background;

import java.util.ArrayList;
import java.util.List;

public class Stage {
	public Color clearColor;
	public final List<Background> actors = new ArrayList<>();

	public void setClearColor(Color color) {
		clearColor = color;
	}

	public void addActor(Background actor) {
		actors.add(actor);
	}
}
