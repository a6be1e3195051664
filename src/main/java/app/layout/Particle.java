/*
 * Moves, wraps, spins, pulses and draws one sprite particle. update adds acceleration into
 * velocity, then velocity into position, and wraps both axes into the current Screen size.
 * Rotation and scale advance in their own calls. draw multiplies the particle's own alpha by the
 * caller's alpha. onTouch turns a nearby particle straight away from the touch point and keeps its
 * speed.
 */
package app.layout;

import display.Screen;
import math.Vector2;
import sprite.SpriteBatch;

public class Particle {
	public float x, y, width, height, rotation, alpha, scale = 1, scaleSpeed, rotationSpeed;
	public final Vector2 velocity = new Vector2(), acceleration = new Vector2();
	boolean growing;

	public Particle(float x, float y, float width, float height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
	}

	public void init(float rotation, float alpha, float scaleSpeed, boolean growing) {
		this.rotation = rotation;
		this.alpha = alpha;
		this.scaleSpeed = scaleSpeed;
		this.growing = growing;
	}

	public void update(float dt) {
		velocity.set(velocity.x + acceleration.x * dt, velocity.y + acceleration.y * dt);
		x = wrap(x + velocity.x * dt, Screen.getWidth());
		y = wrap(y + velocity.y * dt, Screen.getHeight());
	}

	static float wrap(float value, float size) {
		// The double modulo keeps negatives in range: wrap(-5, 480) = (-5 % 480 + 480) % 480 =
		// 475. A size of 0 gives NaN, so the Screen size must be set before update runs.
		return (value % size + size) % size;
	}

	public void updateRotation(float dt) {
		rotation += rotationSpeed * dt;
	}

	public void updateScale(float dt) {
		scale += (growing ? scaleSpeed : -scaleSpeed) * dt;
		// Clamps to 0.4..1 and reverses at a bound: growing from 0.9 by 0.5 reaches 1.4, clamps to
		// 1 and starts shrinking.
		if (scale >= 1 || scale <= 0.4f) {
			scale = Math.max(0.4f, Math.min(1, scale));
			growing = scale < 1;
		}
	}

	public void draw(SpriteBatch batch, float alpha) {
		batch.draw(x, y, width * scale, height * scale, rotation, this.alpha * alpha);
	}

	public void onTouch(float touchX, float touchY) {
		float dx = x - touchX, dy = y - touchY, distance = (float) Math.hypot(dx, dy);
		// Acts only within three widths, and distance > 0 keeps a touch exactly on the particle
		// from dividing by zero.
		if (distance > 0 && distance < 3 * width) {
			float speed = (float) Math.hypot(velocity.x, velocity.y) / distance;
			velocity.set(dx * speed, dy * speed);
		}
	}
}
