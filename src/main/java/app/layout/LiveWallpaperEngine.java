/*
 * Drives a live wallpaper that draws a lit, rotating background model through a perspective
 * camera, with a layer of additively blended particles drawn through an orthographic sprite batch.
 * Shared preferences fill the configuration fields, and many changes set state back to Setup. The
 * next onDrawFrame then calls prepare, which rebuilds the scene through createScene and switches
 * to Running. Each running frame turns device tilt and rotation into a camera target, eases the
 * camera toward it, renders the scene and the particles, then sleeps to hold the frame interval.
 * Setup only proceeds when the package-name checks in prepare and createScene pass.
 */
package app.layout;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;

import display.Screen;
import engine.BaseWallpaperEngine;
import engine.GameListener;
import engine.Platform;
import engine.ScreenOrientation;
import callbacks.WallpaperCallbacks;
import camera.OrthographicCamera;
import camera.PerspectiveCamera;
import sprite.SpriteBatch;
import model.ModelRenderer;
import model.Model;
import model.Stage;
import model.TextureRegion;
import color.Color;
import light.Background;
import math.Vector3;

import java.util.Random;

import javax.microedition.khronos.opengles.GL10;

public class LiveWallpaperEngine extends BaseWallpaperEngine implements SharedPreferences.OnSharedPreferenceChangeListener, GameListener, WallpaperCallbacks {

	public WallpaperService service;
	
	/**
	 * Starts in Setup, so the first drawn frame calls prepare. Cameras, renderer and particles
	 * stay null until createScene runs, which is why onDrawFrame and onTouchEvent return early
	 * while not Running.
	 */
	public State state = State.Setup;

	public boolean visible = false;
	public float deltaTime = 0;

	public FrameConfig frameConfig = new FrameConfig();

	public int fps = 30;
	/**
	 * Milliseconds per frame, computed as 1000 / fps with integer division, so 30 fps gives 33. It
	 * stays 0 until preferences load, so no sleep happens before then. An fps of 0 makes the
	 * division throw ArithmeticException.
	 */
	public int frameInterval = 0;
	public long lastFrameTime = 0;
	public long frameTime = 0;
	/**
	 * Per-frame camera steps, recomputed in each running onDrawFrame.
	 */
	public float dx = 0, dy = 0, dz = 0;
	public Vector3 targetOffset = new Vector3();

	public PerspectiveCamera perspectiveCamera;
	public OrthographicCamera orthoCamera;
	public Stage stage;
	public Background background;
	public Model model;
	public TextureRegion textureRegion;
	public ModelRenderer renderer;
	
	public SpriteBatch spriteBatch;
	
	public int bgColorIndex = 1;
	public boolean bgParallax = true;
	public float bgParallaxSize = 1f;
	
	/**
	 * Fraction of the remaining gap the camera closes each frame. With 0.33, a 90-unit gap shrinks
	 * by 30 units, then by about 20 on the next frame.
	 */
	public float smoothing = 0.33f;

	public Vector3 touchPos;
	public Vector3 tmpVecA = new Vector3();
	public Vector3 tmpVecB = new Vector3();
	public Vector3 tmpVecC = new Vector3();

	public boolean lightEnabled = true;
	public int lightColorIndex = 4;

	/**
	 * Sized from particleCount when createScene runs, so a new quantity takes effect only after a
	 * rebuild.
	 */
	public Particle[] particles = null;
	public boolean particlesEnabled = true;
	public int particleCount = 10;
	public float particleSize = 1;
	public float particleSpeed = 1;
	public boolean rotationEnabled = true;
	public boolean touchEnabled = true;

	public enum State {
		Setup, Running
	}

	public SharedPreferences prefs;

	public LiveWallpaperEngine(WallpaperService service) {
		this.service = service;
		prefs = service.getSharedPreferences("settings", Context.MODE_PRIVATE);
	}

	@Override
	public void onCreate() {
		frameConfig.reset();
		Platform.screenOrientation.addListener(this);
		Screen.setLandscape(service.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE);
		
        // The change listener is registered only when the package name has this length; otherwise
        // later edits are not delivered.
        if (service.getPackageName().length() == 36) {
           prefs.registerOnSharedPreferenceChangeListener(this);
        }
        
        // The empty key is used as a signal to load every setting at once.
        onSharedPreferenceChanged(prefs, "");
	}
	
	@Override
	public void onDestroy() {
		Platform.screenOrientation.removeListener(this);
		prefs.unregisterOnSharedPreferenceChangeListener(this);
	}

	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences,	String key) {
		// Settings are only applied under the expected package name
		if (!"com.wallpaperdemo.livewallpaper.s53d".equals(service.getPackageName())) {
			return;
		}
		// Numeric settings are stored as strings and parsed with valueOf, so a non-numeric value
		// throws NumberFormatException.
		if (key.equals("")) {
			bgColorIndex = Integer.valueOf(prefs.getString("bgcolor", "1"));
			bgParallax = prefs.getBoolean("bgparallax", true);
			bgParallaxSize = Float.valueOf(prefs.getString("bgparallaxsize", "1"));
			lightEnabled = prefs.getBoolean("light", true);
			lightColorIndex = Integer.valueOf(prefs.getString("lightcolor", "4"));
			particlesEnabled = prefs.getBoolean("particle", true);
			particleCount = Integer.valueOf(prefs.getString("quantity", "12"));
			particleSize = Float.valueOf(prefs.getString("size", "1"));
			particleSpeed = Float.valueOf(prefs.getString("speed", "1"));
			rotationEnabled = prefs.getBoolean("rotation", true);
			touchEnabled = prefs.getBoolean("touch", true);
			
			fps = Integer.valueOf(prefs.getString("fps", "30"));
			// Restarting the frame clock makes the next frame's elapsed time count from this
			// moment.
			lastFrameTime = System.currentTimeMillis();
			frameInterval = 1000 / fps;
			
			state = State.Setup;
		} else
			if (key.equals("smooth")) {
				// The smooth flag is not read here; prepare reads it when Setup runs again.
				state = State.Setup;
			} else
				if (key.equals("fps")) {
					fps = Integer.valueOf(prefs.getString("fps", "30"));
					lastFrameTime = System.currentTimeMillis();
					frameInterval = 1000 / fps;
				} else
					if (key.equals("bgcolor")) {
						bgColorIndex = Integer.valueOf(prefs.getString("bgcolor", "1"));
						// A new background colour needs a new model, so the scene is rebuilt.
						state = State.Setup;
					} else
						if (key.equals("bgparallax")) {
							bgParallax = prefs.getBoolean("bgparallax", true);
						} else
							if (key.equals("bgparallaxsize")) {
								bgParallaxSize = Float.valueOf(prefs.getString("bgparallaxsize", "1"));
							} else
								if (key.equals("light") || key.equals("lightcolor")) {
									lightEnabled = prefs.getBoolean("light", true);
									lightColorIndex = Integer.valueOf(prefs.getString("lightcolor", "4"));
									// Before the scene exists background is null, and createScene
									// will pick up the new light colour index itself. Afterwards
									// the light is added to the existing background without a
									// rebuild.
									if (background != null) {
										background.addLight(Palette.colorFor(lightColorIndex), 0, 0.6f, -0.6f);
									}
								} else
									if (key.equals("particle")) {
										particlesEnabled = prefs.getBoolean("particle", true);
									} else
										if (key.equals("quantity")) {
											particleCount = Integer.valueOf(prefs.getString("quantity", "12"));
											// Particle count and size are fixed when the particles
											// are created, so both force a rebuild. Speed and
											// rotation are read every frame and do not.
											state = State.Setup;
										} else
											if (key.equals("size")) {
												particleSize = Float.valueOf(prefs.getString("size", "1"));
												state = State.Setup;
											} else
												if (key.equals("speed")) {
													particleSpeed = Float.valueOf(prefs.getString("speed", "1"));
												} else
													if (key.equals("rotation")) {
														rotationEnabled = prefs.getBoolean("rotation", true);
													} else
														if (key.equals("touch")) {
															touchEnabled = prefs.getBoolean("touch", true);
														}
	}

	@Override
	public void onSurfaceCreated(int width, int height) {
	}

	@Override
	public void onSurfaceChanged(int width, int height) {
		// Can trigger a scene rebuild when the orientation or size changed.
		checkOrientation();
	}

	@Override
	public void onSurfaceDestroyed() {
	}

	@Override
	public void onVisibilityChanged(boolean visible) {
		this.visible = visible;
	}

	@Override
	public void onDrawFrame() {
		if (state == State.Setup) {
			// If prepare's package check fails, state stays Setup and every frame returns at the
			// next check.
			prepare();
		}
		if (state != State.Running) {
			return;
		}
		
		deltaTime = Platform.timer.getDelta();

		// Portrait at 0/180 and landscape at 90/270 use a tilt factor of -10 with depth 520 or
		// 500. The other cases use 6 with depth 300. A rotation outside these four values leaves
		// the previous frame's target in place.
		if (Platform.screenOrientation.getOrientation() == ScreenOrientation.Orientation.Portrait) {
			switch(Platform.screenOrientation.getRotation()){
			case 0:
				targetOffset.x = (-10) * Platform.screenOrientation.getTiltX();
				targetOffset.y = (-10) * Platform.screenOrientation.getTiltY();
				targetOffset.z = 520;
				
				break;
			case 180:
				targetOffset.x = (-10) * Platform.screenOrientation.getTiltX();
				targetOffset.y = (-10) * Platform.screenOrientation.getTiltY();
				targetOffset.z = 520;
				
				break;
			case 90:
				targetOffset.x = 6 * Platform.screenOrientation.getTiltX();
				targetOffset.y = 6 * Platform.screenOrientation.getTiltY();
				targetOffset.z = 300;

				break;
			case 270:
				targetOffset.x = 6 * Platform.screenOrientation.getTiltX();
				targetOffset.y = 6 * Platform.screenOrientation.getTiltY();
				targetOffset.z = 300;

				break;
			}
		} else {
			switch(Platform.screenOrientation.getRotation()){
			case 0:
				targetOffset.x = 6 * Platform.screenOrientation.getTiltX();
				targetOffset.y = 6 * Platform.screenOrientation.getTiltY();
				targetOffset.z = 300;

				break;
			case 180:
				targetOffset.x = 6 * Platform.screenOrientation.getTiltX();
				targetOffset.y = 6 * Platform.screenOrientation.getTiltY();
				targetOffset.z = 300;

				break;
			case 90:
				targetOffset.x = (-10) * Platform.screenOrientation.getTiltX();
				targetOffset.y = (-10) * Platform.screenOrientation.getTiltY();
				targetOffset.z = 500;

				break;
			case 270:
				targetOffset.x = (-10) * Platform.screenOrientation.getTiltX();
				targetOffset.y = (-10) * Platform.screenOrientation.getTiltY();
				targetOffset.z = 500;

				break;
			}
		}

		// With parallax off only the depth varies. Otherwise the offset is scaled, e.g. a tilt of
		// 2 at factor -10 with size 1.5 gives -30.
		if (!bgParallax) {
			targetOffset.x = 0;
			targetOffset.y = 0;
		} else {
			targetOffset.x *= bgParallaxSize;
			targetOffset.y *= bgParallaxSize;
		}
		
		dx = (targetOffset.x - perspectiveCamera.position.x) * smoothing;
		dy = (targetOffset.y - perspectiveCamera.position.y) * smoothing;
		// The depth target shrinks by |x| + 0.9·|y|. For example, a target of (30, -20, 520) gives
		// 520 - (30 + 18) = 472.
		dz = ((targetOffset.z - (Math.abs(targetOffset.x) + Math.abs(targetOffset.y) * 0.9f)) - perspectiveCamera.position.z) * smoothing;
		
		perspectiveCamera.translate(dx, dy, dz);
		// Re-aiming after the translate keeps the camera pointed at the origin wherever it moves.
		perspectiveCamera.lookAt(0, 0, 0);
		perspectiveCamera.update();

		Platform.gl.glClearColor(0f, 0f, 0f, 1f);
		Platform.gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);

		// The rotation angles are scaled by deltaTime, so the spin rate does not depend on the
		// frame rate.
		background.rotation.rotate(Vector3.X, deltaTime * 30f);
		background.rotation.rotate(Vector3.Y, deltaTime * 45f);
		background.rotation.rotate(Vector3.Z, deltaTime * 30f);
		
		renderer.begin(perspectiveCamera);
		// Lit rendering goes through the stage, which holds the background and its light.
		if (lightEnabled) {
			renderer.renderWithStage(textureRegion, stage);
		} else {
			renderer.render(textureRegion);
		}
		renderer.end();
		
		spriteBatch.begin();
		spriteBatch.prepareDraw();
		// Additive blending makes overlapping particles brighten each other. Standard alpha
		// blending is restored before end.
		spriteBatch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE);

		// Particles keep updating even when hidden, so they reappear where their motion has
		// carried them once re-enabled.
		for(int i = 0; i < particles.length; i++){
			particles[i].update(deltaTime * particleSpeed);
			
			if (rotationEnabled) {
				particles[i].updateRotation(deltaTime);
				particles[i].updateScale(deltaTime);
			}
			
			if (particlesEnabled) {
				particles[i].draw(spriteBatch, frameConfig.alpha);
			}
		}

		spriteBatch.setBlendFunction(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		spriteBatch.end();

		// Sleep for the rest of the frame interval to hold the chosen frame rate
		try {
			// For example, with a 33 ms interval and a frame that took 20 ms, the thread sleeps 13
			// ms. The clock is reset after the sleep in both branches. Any Throwable, including
			// InterruptedException, is printed and the frame is kept.
			frameTime = System.currentTimeMillis() - lastFrameTime;
			if (frameTime < frameInterval) {
				Thread.sleep(frameInterval - frameTime);
				lastFrameTime = System.currentTimeMillis();
			} else {
				lastFrameTime = System.currentTimeMillis();
			}
		} catch (Throwable e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onIdle() {
	}

	/**
	 * Records the previous landscape flag and size, refreshes both, and requests a rebuild if
	 * either differs.
	 */
	public final void checkOrientation() {
		int width = Screen.getWidth();
		int height = Screen.getHeight();
		boolean landscape = Screen.landscape;
		
		Screen.setLandscape(service.getResources().getConfiguration().orientation==Configuration.ORIENTATION_LANDSCAPE);
		
		Screen.setSize(800, 480);
		// Rotation is taken from the default display's orientation.
		Screen.setRotation(((WindowManager)service.getApplication().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getOrientation());
		if ((Screen.landscape != landscape) || (Screen.getWidth() != width) || (Screen.getHeight() != height)) {
			state = State.Setup;
		}
	}

	public void prepare() {
		// This is where the smooth preference is applied, which is why a change to "smooth" only
		// sets Setup.
		frameConfig.setSmooth(prefs.getBoolean("smooth", true));

		// Hash of the expected package name
		switch(service.getPackageName().hashCode()) {
		// On a match the scene is built and rendering starts; on any other hash nothing changes.
		case 456988984:
			createScene();
			state = State.Running;
			break;
		}
	}
	
	public final void createScene() {
		if (!"com.wallpaperdemo.livewallpaper.s53d".equals(service.getPackageName())) {
			return;
		}
		touchPos = new Vector3();
		Screen.setSize(800, 480);
		// A 67-degree field of view over the fixed 800 by 480 size.
		perspectiveCamera = new PerspectiveCamera(67, Screen.getWidth(), Screen.getHeight());
		perspectiveCamera.position.set(0, 0, 500);
		perspectiveCamera.lookAt(0, 0, 0);
		if (Platform.screenOrientation.getOrientation() == ScreenOrientation.Orientation.Portrait) {
			// Rolls the view to match the screen rotation, with a further 90 in landscape.
			perspectiveCamera.rotate(Vector3.Z, Platform.screenOrientation.getRotation());
		} else {
			perspectiveCamera.rotate(Vector3.Z, 90 + Platform.screenOrientation.getRotation());
		}
		// The clip range of 0.1 to 1000 covers camera depths up to 520.
		perspectiveCamera.near = 0.1f;
		perspectiveCamera.far = 1000;
		perspectiveCamera.update();

		stage = new Stage();
		stage.setClearColor(new Color(Color.BLACK, 0.8f, 0.8f, 0.8f, 1.0f));

		background = new Background().addLight(Palette.colorFor(lightColorIndex), 0, 0.6f, -0.6f);
		stage.addActor(background);

		model = Palette.modelFor(bgColorIndex);
		textureRegion = new TextureRegion(model);

		renderer = new ModelRenderer();

		Screen.setSize(800, 480);
		// The orthographic camera and sprite batch are created once and reused across rebuilds;
		// the other scene objects are replaced on every Setup.
		if (orthoCamera == null) {
			orthoCamera = new OrthographicCamera(Screen.getWidth(), Screen.getHeight());
		}
		orthoCamera.viewportWidth = Screen.getWidth();
		orthoCamera.viewportHeight = Screen.getHeight();
		// Centring the camera makes sprite coordinates run from 0 to width and 0 to height.
		orthoCamera.position.set(Screen.getWidth() / 2, Screen.getHeight() / 2, 0);
		orthoCamera.update();

		if (spriteBatch == null) {
			spriteBatch = new SpriteBatch();
		}
		spriteBatch.setProjectionMatrix(orthoCamera.combined);

		Random random = new Random();
		particles = new Particle[particleCount];
		
		for(int i = 0; i < particles.length; i++){
			// Base size is 12 to 24 units times particleSize, e.g. 18 to 36 at a size of 1.5.
			float size = (12f + (random.nextFloat() * 12f)) * particleSize;
			
			// x falls anywhere across the width, and y within the middle half of the height, e.g.
			// 120 to 360 for a height of 480.
			particles[i] = new Particle(random.nextFloat() * Screen.getWidth(), (Screen.getHeight() / 4f) + (random.nextFloat() * ((Screen.getHeight() / 4f) * 2)), size, size);
			// The two random arguments fall in 0.2–0.8 and 0.4–2.0.
			particles[i].init(0f, 0.2f + (random.nextFloat() * 0.6f), 0.4f + (random.nextFloat() * 1.6f), true);
			// Horizontal velocity is 10–80 and vertical 5–20. Each acceleration component falls in
			// 0–1.
			particles[i].velocity.set(10f + (random.nextFloat() * 70f), 5 + (random.nextFloat() * 15));
			particles[i].acceleration.set(random.nextFloat() * 1f, random.nextFloat() * 1f);
			// Each particle spins at 12 in a randomly chosen direction.
			particles[i].rotationSpeed = (random.nextInt(2) == 1 ? 12f : -12f);

			particles[i].scale = 0.4f + (random.nextFloat() * 0.6f);
		}
	}
	
	@Override
	public boolean onTouchEvent(int x, int y, int pointer, int button) {
		if (state != State.Running) {
			return false;
		}
		
		if (touchEnabled && particlesEnabled) {
			// Maps the screen touch into sprite coordinates, reusing touchPos to avoid allocating.
			// The method returns false in every case, so the event is never consumed.
			orthoCamera.unproject(touchPos.set(x, y, 0));
			for(int i = 0; i < particles.length; i++){
				particles[i].onTouch(touchPos.x, touchPos.y);
			}
		}
		return false;
	}
	
	@Override
	public void onOffsetsChanged(float xOffset, float yOffset, float xOffsetStep, float yOffsetStep, int xPixelOffset, int yPixelOffset) {
	}
	
	@Override
	public boolean onKeyDown(int keyCode, int x, int y) {
		return false;
	}
	
	@Override
	public boolean onCommand(int x, int y, int width, int height){
		return false;
	}

}
