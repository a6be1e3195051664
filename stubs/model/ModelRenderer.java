package model;

import camera.Camera;

/** Stand-in for the model renderer, which is not rebuilt here: it draws nothing and keeps what a frame hands it. */
public class ModelRenderer {
	public Camera camera;
	public TextureRegion region;
	public Stage stage;

	public void begin(Camera camera) {
		this.camera = camera;
		region = null;
		stage = null;
	}

	public void render(TextureRegion region) {
		this.region = region;
	}

	public void renderWithStage(TextureRegion region, Stage stage) {
		this.region = region;
		this.stage = stage;
	}

	public void end() {
	}
}
