/*
 * Checks the game's rules inside a running game: each test starts a game through the base class
 * and makes its assertions inside Device.onRenderThread. That call queues the work on the GL
 * render thread between two frames and waits for it to finish, so game objects are read and
 * changed on the thread that updates them. The helpers build a ball or a power item beside the
 * paddle, pass it to LayerBrick.onCollide, and then read back the velocity, paddle type, ammo,
 * lives and score. Private fields are read by reflection through Probe.field. Some steps need real
 * time between them: the gap between paddle hits and the double-tap window.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirarix.brick.common.PointCounter;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.layer.LayerPaddleController;
import com.mirarix.brick.object.Ball;
import com.mirarix.brick.object.Brick;
import com.mirarix.brick.object.Bullet;
import com.mirarix.brick.object.Paddle;
import com.mirarix.brick.object.PowerItem;
import com.mirarix.sengine.math.SegVector;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.Probe;

import org.junit.Test;

/**
 * The rules play rests on, checked inside a running game on its render thread: scoring, the
 * bounce from the paddle, the power items, the ball's speed and the map's timers.
 */
public class RulesTest extends DeviceTestBase {

	@Test
	public void bricksScoreByHitAndType() {
		startGame();
		device.onRenderThread(() -> {
			Brick three = new Brick(0, 0, 40, 20, Brick.TYPE_3);
			// Each ball hit drops a brick one type and scores by the flag. TYPE_3 scores 10 and
			// becomes TYPE_2. With the flag set it scores 20. The third hit scores 10 and kills
			// it, for 40 points over three hits.
			assertEquals(10, three.onBallCollide(false));
			assertEquals(Brick.TYPE_2, three.getType());
			assertEquals(20, three.onBallCollide(true)); // a short or slow paddle doubles the points
			assertEquals(10, three.onBallCollide(false));
			assertTrue(three.isDead());

			// An unbreakable brick gives 0 and stays alive after a ball or a plain bullet; only a
			// rocket kills it, and that scores ROCKET_STRIKE.
			Brick wall = new Brick(0, 0, 40, 20, Brick.TYPE_UNBREAKABLE);
			assertEquals(0, wall.onBallCollide(false));
			assertEquals(0, wall.onBulletCollide(new Bullet(0, 0, Bullet.TYPE_BULLET)));
			assertFalse(wall.isDead());
			assertEquals(PointCounter.ROCKET_STRIKE, wall.onBulletCollide(new Bullet(0, 0, Bullet.TYPE_ROCKET)));
			assertTrue(wall.isDead());

			Brick two = new Brick(0, 0, 40, 20, Brick.TYPE_2);
			// A plain bullet lowers a breakable brick by one type, just as a ball hit does, and
			// scores BULLET_STRIKE.
			assertEquals(PointCounter.BULLET_STRIKE, two.onBulletCollide(new Bullet(0, 0, Bullet.TYPE_BULLET)));
			assertEquals(Brick.TYPE_1, two.getType());

			Brick one = new Brick(0, 0, 40, 20, Brick.TYPE_1);
			assertEquals(PointCounter.BULLET_STRIKE, one.onBulletCollide(new Bullet(0, 0, Bullet.TYPE_BULLET)));
			// hit again in the same frame, before it is removed: no more points
			assertEquals(0, one.onBallCollide(false));
			assertEquals(0, one.onBulletCollide(new Bullet(0, 0, Bullet.TYPE_BULLET)));
		});
	}

	@Test
	public void theBallBouncesOffThePaddleByWhereItHits() {
		LayerBrick layer = startGame();
		Paddle paddle = layer._paddle;
		// The asserted bounce velocities have this speed as their magnitude, even though the ball
		// arrives at 0.3.
		float speed = MapBuilder.getInstance().getBallInitSpeed();
		// middle of the paddle: straight up
		float[] v = bounce(layer, paddle._x + paddle._width / 2);
		assertEquals(0, v[0], 0.01f);
		assertEquals(-speed, v[1], 0.001f);
		// right edge: 30 degrees, to the right
		v = bounce(layer, paddle._x + paddle._width);
		assertEquals(Math.cos(Math.toRadians(30)) * speed, v[0], 0.001f);
		assertEquals(-Math.sin(Math.toRadians(30)) * speed, v[1], 0.001f);
		// left half: to the left
		v = bounce(layer, paddle._x + paddle._width / 4);
		assertTrue(v[0] < 0 && v[1] < 0);
	}

	/**
	 * Builds a 10 x 10 ball centred on ballMiddleX, with its top 9 px above the paddle, so it
	 * overlaps the paddle by 1 px. It moves the ball down at (0, 0.3) and passes it to onCollide.
	 * The velocity goes out through an array because the lambda cannot assign a local;
	 * onRenderThread waits for the task, so the array is filled before it is returned.
	 */
	private float[] bounce(LayerBrick layer, float ballMiddleX) {
		float[] velocity = new float[2];
		device.waitMs(150); // hits closer than 100 ms apart are ignored
		device.onRenderThread(() -> {
			Paddle paddle = layer._paddle;
			Ball ball = new Ball(ballMiddleX - 5, paddle._y - 9, 10, 10);
			ball.moveBall(new SegVector(0, 0.3f), Ball.SPEED_NORMAL);
			layer.onCollide(ball, paddle, 2);
			velocity[0] = ball.getVelocityX();
			velocity[1] = ball.getVelocityY();
		});
		return velocity;
	}

	@Test
	public void caughtItemsApplyTheirEffects() {
		LayerBrick layer = startGame();
		Paddle paddle = layer._paddle;
		LayerPaddleController pad = LayerPaddleController.instance;
		device.onRenderThread(() -> {
			// Probe.field with a null owner reads a static field, here the sprite shared by every
			// normal paddle.
			assertEquals(Probe.field(Paddle.class, "spriteNormal", null), sprite(paddle));
			int score = LayerHUD.instance.getScore();
			catchItem(layer, PowerItem.TYPE_LIFE);
			assertEquals(7, pad.getLife());
			assertEquals(score + PointCounter.ITEM_GOT, LayerHUD.instance.getScore());

			int balls = layer.countBall();
			// One X4 item adds three balls to those already in play.
			catchItem(layer, PowerItem.TYPE_X4);
			assertEquals(balls + 3, layer.countBall());

			catchItem(layer, PowerItem.TYPE_HOT);
			assertEquals(Ball.TYPE_HOT, layer.findFirstBall().getType());

			catchItem(layer, PowerItem.TYPE_GUN);
			assertEquals(Paddle.TYPE_BULLET, paddle.getType());
			// GUN sets 20 ammo. ROCKET then replaces it with 5 rather than adding to it. STICK
			// sets it to 0.
			assertEquals(20, pad.getAmmo());
			catchItem(layer, PowerItem.TYPE_ROCKET);
			assertEquals(Paddle.TYPE_ROCKET, paddle.getType());
			assertEquals(5, pad.getAmmo());

			catchItem(layer, PowerItem.TYPE_STICK);
			assertEquals(Paddle.TYPE_STICKY, paddle.getType());
			assertEquals(0, pad.getAmmo());
			catchItem(layer, PowerItem.TYPE_SLOW);
			assertEquals(Paddle.TYPE_SLOW, paddle.getType());

			float normal = MapBuilder.getInstance().PADDLE_W;
			catchItem(layer, PowerItem.TYPE_LONG);
			// LONG and then SHORT both scale the map's normal width, not the current width. After
			// LONG, SHORT leaves normal * SHORT_RATIO, not normal * LONG_RATIO * SHORT_RATIO.
			assertEquals(normal * Paddle.LONG_RATIO, paddle._width, 0.01f);
			catchItem(layer, PowerItem.TYPE_SHORT);
			assertEquals(normal * Paddle.SHORT_RATIO, paddle._width, 0.01f);
			assertEquals(Probe.field(Paddle.class, "spriteShort", null), sprite(paddle));
			assertTrue(paddle.isBad());
		});
	}

	/**
	 * Reads the paddle's partPaddle, then that part's _sprite. The result is compared with the
	 * static sprite fields to see which picture is drawn.
	 */
	private static Object sprite(Paddle paddle) {
		return Probe.field(FrameObjectPart.class, "_sprite", Probe.field(Paddle.class, "partPaddle", paddle));
	}

	private static void catchItem(LayerBrick layer, int type) {
		// The item is placed at the paddle's left, 5 px above its top. It must be dead afterwards,
		// which shows the catch consumed it.
		PowerItem item = new PowerItem(layer._paddle._x, layer._paddle._y - 5, type);
		layer.onCollide(item, layer._paddle, 3);
		assertTrue(item.isDead());
	}

	@Test
	public void aDragOnThePadAimsTheHeldBallAndEachTouchStartsAfresh() {
		LayerBrick layer = startGame();
		device.tap(240, 740); // the pad has been touched before
		device.waitMs(600); // no double tap
		device.onRenderThread(() -> {
			// A sticky paddle holds the ball with an aiming arrow. The arrow is reset so that the
			// measured angle comes from the drag alone.
			layer._paddle.setType(Paddle.TYPE_STICKY);
			layer._paddle.resetArrow();
		});
		device.down(100, 740);
		device.move(220, 740); // 120 of the pad's 480 px turn the arrow 45 degrees
		assertEquals(-45, arrow(layer), 0.5f);
		// Moving to y = 5 and lifting there ends the touch away from the pad.
		device.move(220, 5);
		device.up(220, 5); // lifted off the pad
		device.waitMs(600); // no double tap
		device.down(400, 740);
		// A new touch at x = 400 starts from the current angle rather than jumping to its
		// position. The arrow stays at -45 until the finger moves.
		assertEquals(-45, arrow(layer), 0.5f);
	}

	private static float arrow(LayerBrick layer) {
		return ((FrameObjectPart) Probe.field(Paddle.class, "partArrow", layer._paddle)).getRotation();
	}

	@Test
	public void theLastShotOfAmmoEndsTheRocketPaddle() {
		LayerBrick layer = startGame();
		launchStraightUp(layer); // the held ball leaves first
		device.onRenderThread(() -> {
			layer._paddle.setType(Paddle.TYPE_ROCKET);
			// One shot of ammo left, so the first tap fires the last rocket.
			LayerPaddleController.instance.setAmmo(1);
		});
		device.tap(240, 400);
		device.tap(240, 400); // no ammo left: nothing more flies
		// Probe.objects counts only live bullets: one rocket flew, the ammo is 0, and the paddle
		// went back to normal.
		assertEquals(1, Probe.objects(layer, Bullet.class).size());
		assertEquals(0, LayerPaddleController.instance.getAmmo());
		assertEquals(Paddle.TYPE_NORMAL, layer._paddle.getType());
	}

	@Test
	public void theBallSpeedsUpPerLoopAndOnTheMapTimer() {
		LayerBrick layer = startGame();
		device.onRenderThread(() -> {
			float base = MapBuilder.getInstance().getBallInitSpeed();
			// Loop 3 raises the initial ball speed to 1.14 times loop 1's speed. Going back to
			// loop 1 makes the map built below use the base speed.
			LayerHUD.instance.setLevel(3, 1);
			assertEquals(base * 1.14f, MapBuilder.getInstance().getBallInitSpeed(), 0.0001f);
			LayerHUD.instance.setLevel(1, 1);

			// normal 5 s, then fast for 3 s, and one move down after 2 s
			BrickMap map = new BrickMap(1, new int[216], 1, 2, 2, 3, 3, 5, 5);
			map.setLayerBrick(layer);
			Ball ball = layer.findFirstBall();
			// The ball is released from the paddle and given a known velocity of (0.1, -0.3), so
			// the map timer's changes can be read from it.
			ball.stickToPaddle = false;
			ball.setPosition(100, 50);
			ball.moveBall(new SegVector(0.1f, -0.3f), Ball.SPEED_NORMAL);

			// 4999 ms is just short of the 5 s normal phase. Two more ms cross it and the ball
			// turns fast, with y velocity going from -0.3 to -0.36, that is 1.2 times. Another
			// 3001 ms (8002 in all) ends the 3 s fast phase and restores -0.3. By then the one
			// move down due at 2 s has happened.
			map.update(4999);
			assertEquals(Ball.SPEED_NORMAL, ball.getSpeedType());
			map.update(2);
			assertEquals(Ball.SPEED_FAST, ball.getSpeedType());
			assertEquals(-0.36f, ball.getVelocityY(), 0.0001f);
			map.update(3001);
			assertEquals(Ball.SPEED_NORMAL, ball.getSpeedType());
			assertEquals(-0.3f, ball.getVelocityY(), 0.0001f);
			assertEquals(0, map.mapMoveDownRemain);
		});
	}
}
