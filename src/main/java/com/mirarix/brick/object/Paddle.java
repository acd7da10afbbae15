/*
 * Models the player's paddle: its size and sprite per power-up type, an aiming arrow, and firing.
 * setBallStickOn holds a ball and shows the arrow, and update swings the arrow between MIN_ANGLE
 * and MAX_ANGLE while a ball is held, except on the sticky type. fire either launches the held
 * ball along the arrow's angle or, on rocket and bullet types, spawns a projectile into the brick
 * layer, decrements the shared ammo count and drops back to normal when it runs out. The type
 * sprites are static and shared by every paddle.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.MapDefine;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.layer.LayerPaddleController;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.math.SegVector;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

import javax.microedition.khronos.opengles.GL10;

public class Paddle extends SegObject {
	public static final int TYPE_SHORT = 1;
	public static final int TYPE_NORMAL = 2;
	public static final int TYPE_LONG = 3;
	public static final int TYPE_STICKY = 4;
	public static final int TYPE_ROCKET = 5;
	public static final int TYPE_BULLET = 6;
	public static final int TYPE_SLOW = 7;

	/**
	 * Width multipliers applied to PADDLE_W by setType for the long and short types.
	 */
	public static final float LONG_RATIO = 1.3f;
	public static final float SHORT_RATIO = 0.8f;

	private static final SegSprite spriteNormal = new SegSprite(ResLoader
			.getInstance().texPaddle);
	private static final SegSprite spriteLong = new SegSprite(ResLoader.getInstance().texPaddleLong);
	private static final SegSprite spriteShort = new SegSprite(ResLoader.getInstance().texPaddleShort);
	private static final SegSprite spriteSticky = new SegSprite(ResLoader.getInstance().texPaddleSticky);
	private static final SegSprite spriteLaser = new SegSprite(ResLoader.getInstance().texPaddleRocket);
	private static final SegSprite spriteBullet = new SegSprite(ResLoader.getInstance().texPaddleBullet);
	private static final SegSprite spriteSlow = new SegSprite(ResLoader.getInstance().texPaddleSlow);

	private int _type;
	private long _timeFiredLast = 0;

	/**
	 * Arrow rotation in degrees: -90 points straight up, and the swing spans 120 degrees from -150
	 * to -30.
	 */
	public final static float INIT_ANGLE = -90;
	public final static int MIN_ANGLE = -150;
	public final static int MAX_ANGLE = -30;

	private boolean ballStickOn = false;
	private Ball _ball = null;

	private FrameObjectPart partPaddle, partArrow;

	// arrow sweeps the full angle range in 4 seconds
	private final float ANGLE_PER_MILIS = Math.abs(MAX_ANGLE - MIN_ANGLE) / 4000f;
	
	/**
	 * Its sign flips at each end of the range, which makes the arrow sweep back and forth.
	 */
	private float currAngleChange = ANGLE_PER_MILIS;


	public final static float ARROW_WIDTH = MapBuilder.getInstance().BRICK_W / 4.0f;
	public final static float ARROW_LENGTH = ARROW_WIDTH * 5f;

	private LayerBrick _layerBrick;

	public Paddle(float x, float y, LayerBrick layerBrick) {
		super(x, y, MapBuilder.getInstance().PADDLE_W, MapBuilder.getInstance().PADDLE_H);
		setObjectGroup(MapDefine.GROUP_PADDLE);
		
		partPaddle = new FrameObjectPart(0, 0, _width, _height);
		// The arrow starts at the paddle's horizontal centre and is raised half its own thickness,
		// so with the pivot at its left-edge midpoint it rotates about the paddle's top centre.
		partArrow = new FrameObjectPart(_width/2, -ARROW_WIDTH/2, ARROW_LENGTH, ARROW_WIDTH, new SegSprite(ResLoader.getInstance().texArrow));
		partArrow.setRotateOrigin(new SegPosition(0.0f, ARROW_WIDTH/2.0f));
		resetArrow();
		
		addPart(partPaddle);
		addPart(partArrow);
		
		// Must come after partPaddle exists, because setType sets that part's sprite.
		setType(TYPE_NORMAL);
		
		_layerBrick = layerBrick;
	}
	
	public void resetArrow() {
		partArrow.setRotation(INIT_ANGLE);
	}
	
	/**
	 * Nudges the arrow by a signed offset and clamps it, e.g. -35 plus 10 would give -25, which is
	 * stored as -30.
	 */
	public void angleArrowChanged(int offset) {
		float tmp = partArrow.getRotation() + offset;
		if (tmp > MAX_ANGLE) {
			partArrow.setRotation(MAX_ANGLE);
		}
		else if (tmp < MIN_ANGLE) {
			partArrow.setRotation(MIN_ANGLE);
		}
		else {
			partArrow.setRotation(tmp);
		}
	}

	public int getType() {
		return _type;
	}
	
	/**
	 * Marks the short and slow types, the two types this class treats as bad.
	 */
	public boolean isBad() {
		return _type == TYPE_SHORT || _type == TYPE_SLOW;
	}

	/**
	 * An unlisted type is still stored, but the size and sprite stay as they were.
	 */
	public void setType(int type) {
		_type = type;
		switch (type) {
		case TYPE_SHORT:
			updateSize(MapBuilder.getInstance().PADDLE_W * SHORT_RATIO, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteShort);
			break;
		case TYPE_NORMAL:
			updateSize(MapBuilder.getInstance().PADDLE_W, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteNormal);
			break;
		case TYPE_LONG:
			updateSize(MapBuilder.getInstance().PADDLE_W * LONG_RATIO, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteLong);
			break;
		case TYPE_STICKY:
			updateSize(MapBuilder.getInstance().PADDLE_W, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteSticky);
			break;
		case TYPE_ROCKET:
			updateSize(MapBuilder.getInstance().PADDLE_W, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteLaser);
			break;
		case TYPE_BULLET:
			updateSize(MapBuilder.getInstance().PADDLE_W, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteBullet);
			break;
		case TYPE_SLOW:
			updateSize(MapBuilder.getInstance().PADDLE_W, MapBuilder.getInstance().PADDLE_H);
			partPaddle.setSprite(spriteSlow);
			break;
		}
	}

	@Override
	public void render(GL10 gl) {
		super.render(gl);
	}

	public void fire() {
		if (ballStickOn) {
			ballStickOn = false;
			partArrow.setVisible(false);
			// The arrow angle becomes the launch direction: at -90 degrees cos is 0 and sin is -1,
			// so the ball leaves straight up at full speed.
			double radian = Math.PI * partArrow.getRotation()/180.0;
			float ballSpeed = MapBuilder.getInstance().getBallInitSpeed();
			float vX = (float) Math.cos(radian) * ballSpeed;
			float vY = (float) Math.sin(radian) * ballSpeed;
			_ball.stickToPaddle = false;
			// launch the ball, always upwards
			_ball.moveBall(new SegVector(vX, -1f * Math.abs(vY)), Ball.SPEED_NORMAL);
		} else {
			// With no held ball, only the rocket and bullet types shoot; other types do nothing.
			long current;
			Bullet item;
			float xBullet, yBullet;
			switch (_type) {
			case TYPE_ROCKET:
				current = System.currentTimeMillis();
				// At most one shot per INTERVAL_FIRE ms of wall-clock time.
				if (current - _timeFiredLast >= SysGlobal.INTERVAL_FIRE) {
					_timeFiredLast = current;
					// The projectile is centred on the paddle and placed just above its top edge,
					// then moves upward at the configured speed.
					xBullet = _x + _width / 2 - Bullet.ROCKET_WIDTH / 2;
					yBullet = _y - Bullet.ROCKET_HEIGHT;
					item = new Bullet(xBullet, yBullet, Bullet.TYPE_ROCKET);
					item.setVelocity(0, -MapBuilder.getInstance().ROCKET_SPEED);
					_layerBrick.addObjectFromBottom(item);
					LayerPaddleController.instance.addAmmo(-1);
					// Running out of ammo reverts the paddle to the normal type, so further taps
					// stop firing.
					if (LayerPaddleController.instance.getAmmo() <= 0) {
						setType(TYPE_NORMAL);
					}
				}
				break;
			case TYPE_BULLET:
				current = System.currentTimeMillis();
				// Same wall-clock rate limit as rockets, sharing the same last-fire timestamp.
				if (current - _timeFiredLast >= SysGlobal.INTERVAL_FIRE) {
					_timeFiredLast = current;
					xBullet = _x + _width / 2 - Bullet.BULLET_WIDTH / 2;
					yBullet = _y - Bullet.BULLET_HEIGHT;
					item = new Bullet(xBullet, yBullet, Bullet.TYPE_BULLET);
					item.setVelocity(0, -MapBuilder.getInstance().BULLET_SPEED);
					_layerBrick.addObjectFromBottom(item);
					LayerPaddleController.instance.addAmmo(-1);
					if (LayerPaddleController.instance.getAmmo() <= 0) {
						setType(TYPE_NORMAL);
					}
				}
				break;
			}
		}
	}

	public boolean isBallStickOn() {
		return ballStickOn;
	}

	/**
	 * Must be called before fire can launch, since fire reads the stored ball only when this flag
	 * is set.
	 */
	public void setBallStickOn(Ball ball) {
		ballStickOn = true;
		ball.stickToPaddle = true;
		partArrow.setVisible(true);
		_ball = ball;
	}
	
	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);

		// swing the aiming arrow back and forth while the ball is held
		if (ballStickOn) {
			if (_type == TYPE_STICKY) return;
			
			float tmp = partArrow.getRotation();
			// When the step overshoots a limit, the arrow is clamped there and the direction
			// reverses for the next frame.
			tmp += (currAngleChange * elapsedTime);
			
			if (tmp > MAX_ANGLE) {
				partArrow.setRotation(MAX_ANGLE);
				currAngleChange *= -1.0f;
			}
			else if (tmp < MIN_ANGLE) {
				partArrow.setRotation(MIN_ANGLE);
				currAngleChange *= -1.0f;
			}
			else {
				partArrow.setRotation(tmp);
			}
		}
	}
}
