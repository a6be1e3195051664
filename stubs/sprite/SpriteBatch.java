package sprite;

import math.Matrix4;

/** Stand-in for the sprite renderer, which is not rebuilt here: it draws nothing and counts the sprites drawn since begin. */
public class SpriteBatch {
	public int drawn;

	public void begin() {
		drawn = 0;
	}

	public void prepareDraw() {
	}

	public void setBlendFunction(int source, int destination) {
	}

	public void setProjectionMatrix(Matrix4 projection) {
	}

	public void draw(float x, float y, float width, float height, float rotation, float alpha) {
		drawn++;
	}

	public void end() {
	}
}
