/*
 * Runs the playfield of a brick-breaking game. It loads each level's objects into the layer,
 * advances them every frame, moves the paddle toward the pointer and resolves collisions between
 * balls, bullets, power items, bricks, borders and the paddle. Controller callbacks set a target
 * paddle X, and update() eases the paddle toward it. The overridden collision pass sends each hit
 * through onCollide to a handler for the moving object's group, and those handlers add to the HUD
 * score and change lives held by the controller layer. The flags levelDone and missBall start
 * timed sequences in update() that pause play and then end the level, respawn the ball or end the
 * game.
 */
package com.mirarix.brick.layer;

import android.view.MotionEvent;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.BrickMap;
import com.mirarix.brick.GameSound;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.MapDefine;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.PointCounter;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.data.HighScore;
import com.mirarix.brick.data.SavedState;
import com.mirarix.brick.object.Ball;
import com.mirarix.brick.object.Brick;
import com.mirarix.brick.object.Bullet;
import com.mirarix.brick.object.Explosion;
import com.mirarix.brick.object.IBrickListener;
import com.mirarix.brick.object.Paddle;
import com.mirarix.brick.object.PowerItem;
import com.mirarix.brick.scene.SceneGame;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.handler.CollisionHandler;
import com.mirarix.sengine.input.InputObject;
import com.mirarix.sengine.math.RectangleCollision;
import com.mirarix.sengine.math.SegMath;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.math.SegVector;
import com.mirarix.sengine.modifier.ShakeVirtualModifier;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Acts as its own collision handler and brick listener, so the engine's collision pass and each
 * brick's break callback both come back into this object.
 */
public class LayerBrick extends SegLayer implements ControllerListener,
		CollisionHandler, IBrickListener {

	/**
	 * Set by the constructor to the most recently built layer, so other code can reach it without
	 * holding a reference; it stays null until a layer is built.
	 */
	public static LayerBrick instance = null;

	public static final ResLoader res = ResLoader.getInstance();

	private boolean _paused = false;
	/**
	 * Milliseconds update() waits after resumeGame before it simulates again; because _timeResume
	 * starts at 0, the very first unpaused frame already passes this check.
	 */
	private final int TIME_TO_READY = 1000;
	private boolean _readyToBack = false; // Sau khi resume se mat 1 thoi gian
											// moi bat dau choi
	private long _timeResume = 0;
	/**
	 * True while bricks slide down; mDistanceMoveMap holds how far the current slide has moved,
	 * and it never passes DISTANCE_MAP_MOVE_DOWN.
	 */
	private boolean _onMapMoving = false;
	private float mDistanceMoveMap = 0;

	private LayerHUD _layerHUD = null;
	private LayerPaddleController _layerControl = null;
	private SceneGame _sceneGame = null;
	private BrickMap _currentMap = null;

	/**
	 * One counter shared by all three sequences; update() checks gameOver, then levelDone, then
	 * missBall, so only the first raised flag advances on a given frame.
	 */
	private int timeWaitElapsed = 0;
	private boolean gameOver = false, missBall = false, levelDone = false;

	/**
	 * After TIME_TO_PAUSE ms of a sequence the simulation freezes, and after TIME_TO_NEXT ms its
	 * follow-up runs; at 30 ms frames the pause comes on frame 17 (510 > 500) and the follow-up on
	 * frame 47 (1410 > 1400).
	 */
	private final int TIME_TO_NEXT = 1400, TIME_TO_PAUSE = 500;
	/**
	 * Slide speed per millisecond; update() multiplies it by elapsedTime, so a full slide takes
	 * about TIME_MOVE_MAP ms whatever the frame rate.
	 */
	private final float vMoveMapInMilis = SysGlobal.DISTANCE_MAP_MOVE_DOWN / SysGlobal.TIME_MOVE_MAP;

	private final boolean TEST = false;

	/**
	 * Becomes true once loadLevel has run; this class only ever sets it to true.
	 */
	public boolean loadedMap = false;

	/**
	 * Adds the background as the first renderer, then works out start positions from MapBuilder
	 * sizes: the paddle is centred and rests on the bottom border, and the ball sits on top of it.
	 * With a width of 480 and a paddle 80 wide, PADDLE_START_X is 200.
	 */
	public LayerBrick(float x, float y, float width, float height) {
		super(x, y, width, height);
		SegObject objBackground = new SegObject(0, 0, width, height);
		objBackground.addSpritePart(new SegSprite(res.texGameBgr));
		addRenderer(objBackground);

		// Init paddle
		BORDER_WIDTH = MapBuilder.BORDER_WIDTH;
		// These blank final fields, declared further down, have to be assigned here in the
		// constructor.
		PADDLE_SPEED = MapBuilder.getInstance().PADDLE_SPEED;
		PADDLE_START_X = (_width - MapBuilder.getInstance().PADDLE_W) / 2;
		PADDLE_START_Y = _height - BORDER_WIDTH
				- MapBuilder.getInstance().PADDLE_H;

		BALL_START_X = (_width - MapBuilder.getInstance().BALL_SIZE) / 2;
		BALL_START_Y = _height - BORDER_WIDTH - MapBuilder.getInstance().PADDLE_H
				- MapBuilder.getInstance().BALL_SIZE;

		// Tao paddle
		_paddle = new Paddle(PADDLE_START_X, PADDLE_START_Y, this);

		setCollisionHandler(this);
		setCollisionEnable(true);
		instance = this;
	}

	///////////////////////////////////////////////////////////
	// Game start
	///////////////////////////////////////////////////////////
	public void startGame(int loop, int level) {
		// Score and lives are reset before loadLevel, so the state loadLevel saves holds the fresh
		// values.
		_layerHUD.setLevel(loop, level);
		_layerHUD.setScore(0);
		_layerControl.setLife(SysGlobal.INIT_LIFE);

		loadLevel(level);
	}

	/**
	 * Used when the last ball is lost.
	 */
	public void letShake() {
		ShakeVirtualModifier vmodifier = new ShakeVirtualModifier(2, 400);
		addModifier(vmodifier);
	}

	/**
	 * loadLevel handles a number past the last level by moving to the next loop.
	 */
	public void nextLevel() {
		int nextLevel = _layerHUD.getLevel() + 1;
		loadLevel(nextLevel);
	}

	/**
	 * Clears the layer, loads the map, then saves lives, score, loop and level so the game can be
	 * resumed from here. The save comes after the HUD is updated, so it records the level just
	 * loaded; with 30 levels, asking for level 31 on loop 2 loads loop 3, level 1.
	 */
	public void loadLevel(int level) {
		SettingMng configMng = SettingMng.getInstance();
		// The play count stops growing once it is above the threshold; with a threshold of 5 it
		// climbs to 6 and stays there.
		if (configMng.getCountPlayed() <= SysGlobal.COUNT_PLAYED_TO_RATE)
			configMng.addCountPlayed();

		BreakBrick activity = (BreakBrick) SEngine.getEngine().getActivity();
		activity.hideAd();

		BrickDebug.log("----------- Load level:" + level);
		if (level <= MapDefine.getInstance().getTotalLevel()) {
			_layerHUD.setLevel(_layerHUD.getLevelLoop(), level);
			loadMap(level);
		} else {
			int nextLoop = _layerHUD.getLevelLoop() + 1;
			int nextLevel = 1;
			_layerHUD.setLevel(nextLoop, nextLevel);
			loadMap(nextLevel);
		}
		SavedState saved = new SavedState(_layerControl.getLife(),
				_layerHUD.getScore(), _layerHUD.getLevelLoop(),
				_layerHUD.getLevel());
		SettingMng.getInstance().saveGameState(saved);

		// Clearing the pause lets a level loaded during the levelDone pause start running;
		// _readyToBack is left as it is.
		_paused = false;
		_onMapMoving = false;

		loadedMap = true;
	}

	public void levelEnd() {
		_sceneGame.levelEnd();
	}

	/**
	 * Map indices are zero-based, so level 1 reads index 0. If no map is returned, the layer stays
	 * empty, with no paddle or ball. The same paddle instance is re-added after clearLayer, with
	 * its type, arrow and ammo reset.
	 */
	private void loadMap(int level) {
		this.clearLayer();
		_currentMap = MapDefine.getInstance().getMap(level - 1);
		if (_currentMap != null) {
			_currentMap.setLayerBrick(this);
			_currentMap.resetMapValue();

			MapBuilder.getInstance().loadMap(_currentMap.arrBrick, this, this);

			_layerControl.setAmmo(0);
			_paddle.setType(Paddle.TYPE_NORMAL);
			_paddle.setPosition(PADDLE_START_X, PADDLE_START_Y);
			_paddle.resetArrow();
			addObject(_paddle);

			Ball ball = new Ball(BALL_START_X, BALL_START_Y,
					MapBuilder.getInstance().BALL_SIZE,
					MapBuilder.getInstance().BALL_SIZE);
			ball.reset();
			// Drops any old pointer target so the new paddle does not slide toward a previous
			// touch.
			xPaddlePointer = Integer.MIN_VALUE;
			addObject(ball);
			// The ball rides on the paddle until it is fired.
			_paddle.setBallStickOn(ball);
		}
	}

	/**
	 * Respawns after a miss when lives remain: bricks and score stay, while power-ups, ammo and
	 * every item, bullet and ball are reset.
	 */
	private void backFromDead() {
		// Init paddle
		xPaddlePointer = Integer.MIN_VALUE;
		_paddle.setPosition(PADDLE_START_X, PADDLE_START_Y);
		_paddle.setType(Paddle.TYPE_NORMAL);
		_paddle.resetArrow();
		_layerControl.setAmmo(0);

		// Remove item, bullet and ball
		for (int i = 0; i < _arrObj.length; i++) {
			SegObject obj = _arrObj[i];
			if (obj != null) {
				if (obj.getObjectGroup() == MapDefine.GROUP_ITEM
						|| obj.getObjectGroup() == MapDefine.GROUP_BULLET
						|| obj.getObjectGroup() == MapDefine.GROUP_BALL) {
					obj.markForRemoval(); // Remove obj
				}
			}
		}

		Ball ball = new Ball(BALL_START_X, BALL_START_Y,
				MapBuilder.getInstance().BALL_SIZE,
				MapBuilder.getInstance().BALL_SIZE);
		ball.reset();
		addObject(ball);

		BrickDebug
				.log("################### Back from dead ################");
		_paddle.setBallStickOn(ball);
		// Undoes the pause that the missBall sequence set after TIME_TO_PAUSE.
		_paused = false;
	}

	public void pauseGame() {
		BrickDebug.log("---------- PAUSE GAME");
		_paused = true;
	}

	/**
	 * Resets _readyToBack so update() waits TIME_TO_READY ms before simulating again.
	 */
	public void resumeGame() {
		_paused = false;
		_timeResume = System.currentTimeMillis();
		_readyToBack = false;
	}

	///////////////////////////////////////////////////////////
	// Control
	///////////////////////////////////////////////////////////
	@Override
	public void controllerDown() {
	}

	@Override
	public void controllerUp() {
		// Releasing the pointer stops the chase; the paddle stays where it is.
		xPaddlePointer = Integer.MIN_VALUE;
	}

	@Override
	public void controllerDoubleTap() {
		_paddle.fire();
	}

	/**
	 * While a ball is stuck on a sticky paddle, a horizontal drag aims the launch arrow at offset
	 * / width × 180 degrees, so a 100-unit drag on a 400-wide controller gives 45. While a ball is
	 * stuck on any other paddle type, nothing changes. Otherwise the target X centres the paddle
	 * under the pointer and corrects for a controller wider than the layer: width 480, controller
	 * 540, paddle 80 and pointer 300 give 300 − 40 − 30 = 230. The target is then clamped between
	 * the borders.
	 */
	@Override
	public void controllerMove(float widthController, SegVector vecMoving,
			SegPosition posPointer) {
		if (_paddle.isBallStickOn()) {
			if (_paddle.getType() == Paddle.TYPE_STICKY) {
				float offset = vecMoving.x;
				int offsetDegree = (int) ((offset / widthController) * 180);

				_paddle.angleArrowChanged(offsetDegree);
			}
		} else {
			xPaddlePointer = posPointer.x - _paddle._width / 2
					- (widthController - _width) / 2;

			// Check if paddle is out of border
			if (xPaddlePointer < MapBuilder.BORDER_WIDTH) {
				xPaddlePointer = MapBuilder.BORDER_WIDTH;
			} else if (xPaddlePointer + _paddle._width > _width
					- MapBuilder.BORDER_WIDTH) {
				xPaddlePointer = _width - _paddle._width
						- MapBuilder.BORDER_WIDTH;
			}
		}
	}

	/**
	 * Integer.MIN_VALUE means there is no target, and update() does not move the paddle.
	 */
	private float xPaddlePointer = Integer.MIN_VALUE;
	private final float BORDER_WIDTH;
	private final float PADDLE_SPEED;
	private final float PADDLE_START_X;
	private final float PADDLE_START_Y;
	private final float BALL_START_X;
	private final float BALL_START_Y;

	/**
	 * A single paddle lives for the whole life of the layer and is re-added on each map load.
	 */
	public final Paddle _paddle;

	/**
	 * Calls made during a slide are ignored, so a slide is never restarted halfway; the vibration
	 * lasts as long as the slide.
	 */
	public void startMoveMap() {
		if (!_onMapMoving) {
			_onMapMoving = true;
			mDistanceMoveMap = 0;
			SysUtil.vibrate(SysGlobal.TIME_MOVE_MAP);
		}
	}

	/**
	 * Unlike the other removal loops, this one also clears each brick's slot right away.
	 */
	public void clearBrick() {
		for (int i = 0; i < MAX_OBJECT; i++) {
			if (_arrObj[i] != null && _arrObj[i].getObjectGroup() == MapDefine.GROUP_BRICK) {
				_arrObj[i].markForRemoval();
				_arrObj[i] = null;
			}
		}
	}

	/**
	 * Once the post-resume wait is over, this advances the layer, paddle and map, then the brick
	 * slide, then the paddle chase. The sequence block below runs even while paused, because its
	 * timer has to keep counting after it sets _paused.
	 */
	@Override
	public void update(long elapsedTime) {
		if (!_paused) {
			if (!_readyToBack
					&& System.currentTimeMillis() - _timeResume > TIME_TO_READY) {
				_readyToBack = true;
			}
		}

		if (!_paused && _readyToBack) {
			super.update(elapsedTime);

			// Update paddle
			if (_paddle != null) {
				_paddle.update(elapsedTime);
			}

			if (_currentMap != null) {
				_currentMap.update(elapsedTime);
			}

			// map move down
			if (_onMapMoving) {
				// The last step is cut short so the slide lands exactly on the full distance: with
				// a total of 60, 55 already moved and a step of 8, the step becomes 5 and the
				// slide ends.
				float offsetDistance = elapsedTime * vMoveMapInMilis;
				if (mDistanceMoveMap + offsetDistance >= SysGlobal.DISTANCE_MAP_MOVE_DOWN) {
					_onMapMoving = false;
					offsetDistance = SysGlobal.DISTANCE_MAP_MOVE_DOWN
							- mDistanceMoveMap;
				}
				mDistanceMoveMap += offsetDistance;

				for (int i = 0; i < _arrObj.length; i++) {
					SegObject obj = _arrObj[i];
					if (obj != null) {
						if (obj.getObjectGroup() == MapDefine.GROUP_BRICK) {
							obj.moveOffset(0, offsetDistance);
						}
					}
				}
			}

			// check move paddle
			if (xPaddlePointer != Integer.MIN_VALUE
					&& xPaddlePointer != _paddle._x) {
				float lastPaddleX = _paddle._x;
				float speed;
				if (_paddle.getType() == Paddle.TYPE_SLOW)
					speed = PADDLE_SPEED * SysGlobal.SLOW_PADDLE_FACTOR;
				else
					speed = PADDLE_SPEED;

				float newPaddleX;

				// The paddle steps by elapsedTime × speed and never overshoots: at 0.5 per ms and
				// 16 ms, x 100 with a target of 104 becomes 104, not 108.
				if (lastPaddleX < xPaddlePointer) {
					newPaddleX = lastPaddleX + elapsedTime * speed;
					if (newPaddleX >= xPaddlePointer) {
						newPaddleX = xPaddlePointer;
					}
				} else {
					newPaddleX = lastPaddleX - elapsedTime * speed;
					if (newPaddleX <= xPaddlePointer) {
						newPaddleX = xPaddlePointer;
					}
				}

				_paddle.setX(newPaddleX);
			}
		}

		// When this sequence ends it clears the flag, but _paused stays true.
		if (gameOver) {
			timeWaitElapsed += elapsedTime;
			if (timeWaitElapsed > TIME_TO_NEXT) {
				timeWaitElapsed = 0;
				gameOver = false;
			} else if (timeWaitElapsed > TIME_TO_PAUSE) {
				_paused = true;
			}
		} else if (levelDone) {
			// The ad is requested on every frame of the levelDone wait.
			BreakBrick activity = (BreakBrick) SEngine.getEngine()
					.getActivity();
			activity.showAd(true);
			timeWaitElapsed += elapsedTime;
			if (timeWaitElapsed > TIME_TO_NEXT) {
				timeWaitElapsed = 0;
				levelDone = false;
				// _paused is still true here; the next loadLevel clears it.
				levelEnd();
			} else if (timeWaitElapsed > TIME_TO_PAUSE) {
				_paused = true;
			}

		} else if (missBall) {
			timeWaitElapsed += elapsedTime;
			if (timeWaitElapsed > TIME_TO_NEXT) {
				timeWaitElapsed = 0;
				missBall = false;

				// The life was already taken when the ball was lost, so 0 here means none are
				// left. The saved game is cleared so it cannot be resumed, and the high score is
				// passed to the game-over scene.
				int life = _layerControl.getLife();
				if (life <= 0) {
					// Change to finish screen
					String playerName = "Test";
					int score = _layerHUD.getScore();
					String level = _layerHUD.getLevelLoop() + "-"
							+ _layerHUD.getLevel();
					HighScore hs = new HighScore(playerName, level, score);
					SettingMng.getInstance().saveGameState(null);
					SEngine.getEngine().setActiveScene(SysGlobal.SCENE_GAME_OVER, new Object[] { hs });
				} else {
					backFromDead();
				}
			} else if (timeWaitElapsed > TIME_TO_PAUSE) {
				_paused = true;
			}
		}

	}

	/**
	 * Stores the touch position relative to the layer; a release inside the layer's bounds fires
	 * the paddle. posLastTouch is set to Integer.MAX_VALUE on release. The method always returns
	 * false.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		_touchX = event.getX() - _x;
		_touchY = event.getY() - _y;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			posLastTouch.setValue(Integer.MAX_VALUE, Integer.MAX_VALUE);

			if (RectangleCollision.isPointInsideRect(event.getX(), event.getY(),
					_x, _y, _width, _height)) {
				tapOnLayer();
			}
		}

		return false;
	}

	/**
	 * Same handling as onTouchEvent, for events from the engine's input queue.
	 */
	@Override
	public boolean processMotionEvent(InputObject event) {
		_touchX = event.getX() - _x;
		_touchY = event.getY() - _y;

		if (event.getAction() == MotionEvent.ACTION_UP) {
			posLastTouch.setValue(Integer.MAX_VALUE, Integer.MAX_VALUE);

			if (RectangleCollision.isPointInsideRect(event.getX(), event.getY(),
					_x, _y, _width, _height)) {
				tapOnLayer();
			}
		}

		return false;
	}

	private void tapOnLayer() {
		_paddle.fire();
	}

	///////////////////////////////////////////////////////////
	// Collision
	///////////////////////////////////////////////////////////
	@Override
	public void onCollide(SegObject obj1, SegObject obj2, int orientationCollide) {
		switch (obj1.getObjectGroup()) {
		case MapDefine.GROUP_BALL:
			_processBallCollide((Ball) obj1, obj2, orientationCollide);
			break;
		case MapDefine.GROUP_ITEM:
			_processItemCollide((PowerItem) obj1, obj2, orientationCollide);
			break;
		case MapDefine.GROUP_BULLET:
			_processBulletCollide((Bullet) obj1, obj2, orientationCollide);
			break;
		}
	}

	/**
	 * Brick and border hits reflect along the reported axis, and a corner hit reflects on both. A
	 * brick hit is scored after the switch.
	 */
	private void _processBallCollide(Ball ball, SegObject obj2,
			int orientationCollide) {
		switch (obj2.getObjectGroup()) {
		case MapDefine.GROUP_BRICK:
			GameSound.getInstance().playSound(GameSound.SOUND_BALL_BRICK);
			if (orientationCollide == RectangleCollision.COLLIDE_HORIZONTAL) {
				ball.reflectHorizontal(obj2);
			} else if (orientationCollide == RectangleCollision.COLLIDE_VERTICAL) {
				ball.reflectVertical(obj2);
			} else {
				ball.reflectBoth(obj2);
			}
			break;
		case MapDefine.GROUP_BORDER:
			GameSound.getInstance().playSound(GameSound.SOUND_BALL_BORDER);
			if (orientationCollide == RectangleCollision.COLLIDE_HORIZONTAL) {
				ball.reflectHorizontal(obj2);
			} else if (orientationCollide == RectangleCollision.COLLIDE_VERTICAL) {
				ball.reflectVertical(obj2);
			} else {
				ball.reflectBoth(obj2);
			}
			break;
		case MapDefine.GROUP_PADDLE:
			// Paddle hits within 100 ms of the last one are ignored, and so is a ball with zero
			// velocity, so a ball resting on the paddle does not bounce.
			long current = System.currentTimeMillis();
			if (current - lastCollidePaddle >= COLLIDE_PADDLE_INTERVAL_ALLOW
					&& (ball.getVelocityX() != 0 || ball.getVelocityY() != 0)) {
				lastCollidePaddle = current;

				// The sticky paddle catches the ball only when a single ball is in play; with
				// several balls, they bounce.
				if (_paddle.getType() == Paddle.TYPE_STICKY
						&& countBall() == 1) {
					_paddle.setBallStickOn(ball);
					ball.stop();
					ball.setY(_paddle._y - ball._height);
				} else if (orientationCollide == RectangleCollision.COLLIDE_HORIZONTAL
						|| orientationCollide == RectangleCollision.COLLIDE_VERTICAL
						|| orientationCollide == RectangleCollision.COLLIDE_BOTH) {
					// Reflect angle depends on where the ball hits the paddle
					float collideX = ball._x + ball._width / 2;
					float collideOffset = obj2._x + obj2._width / 2 - collideX;
					// The bounce angle, measured from horizontal, goes from 90 degrees at the
					// paddle centre to 30 at the edges. On a paddle 80 wide, a hit 20 from the
					// centre gives (40 − 20) / 40 × 60 + 30 = 60. The speed is reset to the
					// initial ball speed.
					int reflectAngle = (int) ((obj2._width / 2 - Math
							.abs(collideOffset))
							/ (obj2._width / 2) * 60) + 30;
					float reflectAngleRad = (float) Math
							.toRadians(reflectAngle);
					float ballSpeed = MapBuilder.getInstance()
							.getBallInitSpeed();
					float vX = (float) Math.cos(reflectAngleRad) * ballSpeed;
					float vY = (float) Math.sin(reflectAngleRad) * ballSpeed;

					// vY is flipped so the ball goes up; vX is flipped when the paddle centre is
					// to the right of the ball (offset > 0), so a hit on the left half sends the
					// ball left.
					vY = -1 * vY;
					if (collideOffset > 0) {
						vX = -1 * vX;
					}
					ball.reflectHorizontal(obj2);
					// moveBall is called last, so the angle-based vector is what the ball leaves
					// with.
					ball.moveBall(new SegVector(vX, vY), ball.getSpeedType());
				} else {
					if (orientationCollide == RectangleCollision.COLLIDE_VERTICAL) {
						ball.reflectVertical(obj2);
					} else {
						ball.reflectBoth(obj2);
					}
				}
			}
			break;
		// The bottom edge. The ball's explosion is twice its size, centred horizontally and
		// sharing its bottom edge: a 16-unit ball at (100, 700) gives a 32-unit blast at (92,
		// 684).
		case MapDefine.GROUP_BORDER_END:
			ball.markForRemoval();
			int countBall = countBall();

			float wExp = ball._width * 2;
			float hExp = ball._height * 2;
			float xExp = ball._x + (ball._width - wExp) / 2;
			float yExp = ball._y + (ball._height - hExp);

			Explosion exp = new Explosion(xExp, yExp, wExp, hExp,
					res.texBallBreak);
			addObjectFromBottom(exp);

			// countBall is taken after this ball is marked. At zero the miss sequence starts, and
			// a life is taken right away.
			if (countBall <= 0) {
				missBall = true;
				letShake();
				SysUtil.vibrate(SysGlobal.TIME_VIBRATE_DIE);
				GameSound.getInstance().playSound(GameSound.SOUND_LOOSE_LIFE);
				_layerControl.addLife(-1);
			}
			break;
		}

		// Every brick hit is scored, whatever was done in the switch above; unbreakable bricks never
		// start a hot-ball blast.
		if (obj2.getObjectGroup() == MapDefine.GROUP_BRICK) {
			Brick brick = (Brick) obj2;
			int point = brick.onBallCollide(_paddle.isBad());
			addPoint(point);
			if (ball.getType() == Ball.TYPE_HOT
					&& brick.getType() != Brick.TYPE_UNBREAKABLE) {
				ballHotExplose(ball, brick);
			}
		}
	}

	/**
	 * The hot state is spent before anything else, so each hot ball blasts only once. Every brick
	 * whose centre lies within twice the brick's half-diagonal plus 1 is hit, including the main
	 * brick at distance 0. For 40×20 bricks the limit is about 45.7, which reaches all eight
	 * neighbours (the diagonal ones are about 44.7 away) but not a brick two columns away (80).
	 */
	private void ballHotExplose(Ball ball, Brick brickMain) {
		if (ball.getType() == Ball.TYPE_HOT) {
			ball.setType(Ball.TYPE_NORMAL);
		} else {
			return;
		}
		double MAX_DISTANCE = Math.sqrt(Math.pow(
				MapBuilder.getInstance().BRICK_H / 2, 2)
				+ Math.pow(MapBuilder.getInstance().BRICK_W / 2, 2)) * 2 + 1;
		SegPosition brickCenter = new SegPosition(brickMain._x
				+ brickMain._width / 2, brickMain._y + brickMain._height / 2);
		for (int i = 0; i < _arrObj.length; i++) {
			SegObject obj = _arrObj[i];
			if (obj != null) {
				if (obj.getObjectGroup() == MapDefine.GROUP_BRICK) {
					double dx = obj._x + obj._width / 2 - brickCenter.x;
					double dy = obj._y + obj._height / 2 - brickCenter.y;
					double tmpDistance = Math.sqrt(Math.pow(dx, 2)
							+ Math.pow(dy, 2));
					if (tmpDistance <= MAX_DISTANCE) {
						int tmpPoint = ((Brick) obj).onBallCollide(_paddle
								.isBad());
						addPoint(tmpPoint);
					}
				}
			}
		}
	}

	/**
	 * Score goes straight to the HUD.
	 */
	private void addPoint(int point) {
		_layerHUD.addScore(point);
	}

	/**
	 * Time of the last paddle bounce, used for the 100 ms debounce above.
	 */
	private long lastCollidePaddle = 0;
	private final int COLLIDE_PADDLE_INTERVAL_ALLOW = 100;

	/**
	 * Every non-ball moving object is tested against every other object, so two moving objects
	 * that overlap are reported in both orders.
	 */
	@Override
	protected void _checkCollision() {
		// Fixed objects never start a check, and balls use their own routine.
		for (int iCollide = 0; iCollide < MAX_OBJECT; iCollide++) {
			if (_arrObj[iCollide] == null || _arrObj[iCollide].isFixed())
				continue;

			if (_arrObj[iCollide].getObjectGroup() != MapDefine.GROUP_BALL) {

				for (int jCollide = 0; jCollide < MAX_OBJECT; jCollide++) {
					if (iCollide == jCollide || _arrObj[jCollide] == null)
						continue;

					_tmpCollideOrientation = _arrObj[iCollide]
							.getCollideOrientation(_arrObj[jCollide]);
					if (_tmpCollideOrientation != RectangleCollision.COLLIDE_NONE) {
						onCollide(_arrObj[iCollide], _arrObj[jCollide],
								_tmpCollideOrientation);
					}
				}
			} else {
				Ball ball = (Ball) _arrObj[iCollide];
				_checkBallCollision(iCollide, ball);
			}
		}
	}

	/**
	 * First it collects every brick the ball overlaps, skipping the objects it last hit, so a
	 * brick it is still inside is not hit again on the next frame. Two or more bricks get special
	 * handling; otherwise the ball goes through the general loop at the end.
	 */
	private void _checkBallCollision(int indexBallObj, Ball ball) {
		List<Brick> lstBrickCollide = new ArrayList<Brick>();
		for (int k = 0; k < MAX_OBJECT; k++) {
			if (indexBallObj == k || _arrObj[k] == null
					|| ball.isLastCollideWithObject(_arrObj[k]._uniqueId)) {
				continue;
			}

			_tmpCollideOrientation = ball.getCollideOrientation(_arrObj[k]);
			if (_tmpCollideOrientation != RectangleCollision.COLLIDE_NONE
					&& _arrObj[k].getObjectGroup() == MapDefine.GROUP_BRICK) {
				lstBrickCollide.add((Brick) _arrObj[k]);
			}
		}

		// Three or more bricks is treated as a pocket: the ball reflects on both axes, every brick
		// is scored and all of them become the last-hit set.
		if (lstBrickCollide.size() >= 3) {
			BrickDebug
					.log("================= Collide 3 brick");
			ball.clearLastCollide();
			boolean hasNormalBrick = false;
			for (int i = 0; i < lstBrickCollide.size(); i++) {
				Brick brick = lstBrickCollide.get(i);

				int point = brick.onBallCollide(_paddle.isBad());

				// A positive score from any of the bricks allows the hot blast.
				if (point > 0)
					hasNormalBrick = true;

				addPoint(point);
				ball.addObjectCollide(brick._uniqueId);
			}

			ball.reflectBoth(lstBrickCollide.get(0));
			if (ball.getType() == Ball.TYPE_HOT && hasNormalBrick)
				ballHotExplose(ball, lstBrickCollide.get(0));
			GameSound.getInstance().playSound(GameSound.SOUND_BALL_BRICK);
			return;
		} else if (lstBrickCollide.size() == 2) {
			Brick brick1 = lstBrickCollide.get(0);
			Brick brick2 = lstBrickCollide.get(1);

			// Two bricks sharing an x are stacked, and two sharing a y are side by side. They are
			// merged into one rectangle to pick the axis, so the seam between them does not cause
			// a corner bounce. For 40×20 bricks at (100, 50) and (140, 50) the rectangle is (100,
			// 50, 80, 20), and a hit on its underside reflects vertically.
			if (brick1._x == brick2._x || brick1._y == brick2._y) {
				// Combined brick
				float minX = Math.min(brick1._x, brick2._x);
				float minY = Math.min(brick1._y, brick2._y);
				float cW, cH;
				if (brick1._x == brick2._x) {
					cW = MapBuilder.getInstance().BRICK_W;
					cH = 2 * MapBuilder.getInstance().BRICK_H;
				} else {
					cW = 2 * MapBuilder.getInstance().BRICK_W;
					cH = MapBuilder.getInstance().BRICK_H;
				}

				SegObject combineObj = new SegObject(minX, minY, cW, cH);
				int collideOrientation = ball.getCollideOrientation(combineObj);
				if (collideOrientation == RectangleCollision.COLLIDE_HORIZONTAL) {
					ball.reflectHorizontal(brick1);
				} else if (collideOrientation == RectangleCollision.COLLIDE_VERTICAL) {
					ball.reflectVertical(brick1);
				} else {
					ball.reflectBoth(brick1);
				}

				ball.clearLastCollide();
				ball.addObjectCollide(brick1._uniqueId);
				ball.addObjectCollide(brick2._uniqueId);

				int point = brick1.onBallCollide(_paddle.isBad());
				addPoint(point);
				point = brick2.onBallCollide(_paddle.isBad());
				addPoint(point);

				if (ball.getType() == Ball.TYPE_HOT) {
					if (brick1.getType() != Brick.TYPE_UNBREAKABLE
							|| brick2.getType() != Brick.TYPE_UNBREAKABLE)
						ballHotExplose(ball, lstBrickCollide.get(0));
				}

				GameSound.getInstance().playSound(GameSound.SOUND_BALL_BRICK);
				BrickDebug
						.log("====================================== BALL COLLIDE 2 COMBINED BRICK");
			} else {
				// Two bricks neither in the same row nor in the same column

				ball.reflectBoth(brick1);

				ball.clearLastCollide();
				ball.addObjectCollide(brick1._uniqueId);
				ball.addObjectCollide(brick2._uniqueId);
			
				BrickDebug
						.log("====================================== BALL COLLIDE 2 SOLE COMBINED BRICK");

				int point = brick1.onBallCollide(_paddle.isBad());
				addPoint(point);
				point = brick2.onBallCollide(_paddle.isBad());
				addPoint(point);
				// Check for hot ball explosion; two unbreakable bricks start none, as above.
				if (ball.getType() == Ball.TYPE_HOT && (brick1.getType() != Brick.TYPE_UNBREAKABLE
						|| brick2.getType() != Brick.TYPE_UNBREAKABLE)) {
					ballHotExplose(ball, lstBrickCollide.get(0));
				}
				GameSound.getInstance().playSound(GameSound.SOUND_BALL_BRICK);
			
			}
			return;
		}

		// Other
		for (int jCollide = 0; jCollide < MAX_OBJECT; jCollide++) {
			if (indexBallObj == jCollide || _arrObj[jCollide] == null
					|| ball.isLastCollideWithObject(_arrObj[jCollide]._uniqueId)) {
				continue;
			}

			_tmpCollideOrientation = ball
					.getCollideOrientation(_arrObj[jCollide]);
			if (_tmpCollideOrientation != RectangleCollision.COLLIDE_NONE) {
				onCollide(ball, _arrObj[jCollide], _tmpCollideOrientation);

				ball.clearLastCollide();
				ball.addObjectCollide(_arrObj[jCollide]._uniqueId);
			}
		}
	}

	///////////////////////////////////////////////////////////

	public void setLayerHUD(LayerHUD layer) {
		_layerHUD = layer;
	}

	public void setLayerControl(LayerPaddleController layer) {
		_layerControl = layer;
	}

	public void setSceneGame(SceneGame scene) {
		this._sceneGame = scene;
	}

	/**
	 * Bricks and both borders use up the bullet; any other group lets it pass through. The isDead
	 * check stops a bullet that is already dead from making a second explosion.
	 */
	private void _processBulletCollide(Bullet bullet, SegObject obj2,
			int orientationCollide) {
		boolean bulletGone = false;
		switch (obj2.getObjectGroup()) {
		case MapDefine.GROUP_BRICK:
			bulletGone = true;
			Brick brick = (Brick) obj2;

			int point = brick.onBulletCollide(bullet);
			addPoint(point);
			break;
		case MapDefine.GROUP_BORDER:
			bulletGone = true;
			break;
		case MapDefine.GROUP_BORDER_END:
			// Bullet gone
			bulletGone = true;
			break;
		default:
			break;
		}

		if (bulletGone && !bullet.isDead()) {
			bullet.markForRemoval();
			if (bullet.getType() == Bullet.TYPE_ROCKET) {
				// The rocket blast is 2.42 times the bullet's width and 1.88 times as tall as it
				// is wide, centred on the bullet with its top at the bullet's y; a bullet 10 wide
				// gives a blast of about 24.2 × 45.5.
				float expW = bullet.getWidth() * 2.42f;
				float expH = expW * 1.88f;
				float expX = bullet._x + (bullet._width - expW) / 2;
				Explosion exp = new Explosion(expX, bullet._y, expW, expH,
						res.texRocketExp);
				addObjectFromBottom(exp);
				BrickDebug.log("------- Gen rocket explosion");
			} else if (bullet.getType() == Bullet.TYPE_BULLET) {
				float expW = bullet.getWidth() * 2.0f;
				float expH = bullet.getHeight();
				float expX = bullet._x + (bullet._width - expW) / 2;
				Explosion exp = new Explosion(expX, bullet._y, expW, expH,
						res.texBulletBreak);
				addObjectFromBottom(exp);
			}
		}
	}

	/**
	 * Items reaching the bottom burst like lost balls. Items caught by the paddle add points and
	 * apply their effect; every effect except life, gun and rocket sets ammo to 0.
	 */
	private void _processItemCollide(PowerItem item, SegObject obj2,
			int orientationCollide) {
		switch (obj2.getObjectGroup()) {
		case MapDefine.GROUP_BORDER_END:
			item.markForRemoval();

			float wExp = item._width * 2;
			float hExp = item._height * 2;
			float xExp = item._x + (item._width - wExp) / 2;
			float yExp = item._y + (item._height - hExp);

			Explosion exp = new Explosion(xExp, yExp, wExp, hExp,
					res.texItemBreak);
			addObjectFromBottom(exp);
			break;
		case MapDefine.GROUP_PADDLE:
			GameSound.getInstance().playSound(GameSound.SOUND_POWER_UP);
			item.markForRemoval();

			int point = PointCounter.getItemGotPoint();
			addPoint(point);

			switch (item._type) {
			case PowerItem.TYPE_LIFE:
				_layerControl.addLife(1);
				break;
			case PowerItem.TYPE_X4: {
				// The paddle goes back to normal and three balls are added at the paddle centre,
				// aimed at angles from genRandom(−150, −30) degrees. vY is forced negative so they
				// always go up; an angle of −90 sends a ball straight up. Balls already in play
				// are kept.
				_layerControl.setAmmo(0);
				_paddle.setType(Paddle.TYPE_NORMAL);
				float xBall = _paddle._x + _paddle._width / 2
						- MapBuilder.getInstance().BALL_SIZE / 2;
				float yBall = _paddle._y - MapBuilder.getInstance().BALL_SIZE;

				// Random ball
				for (int i = 1; i <= 3; i++) {
					double radian = Math.PI * SegUtil.genRandom(-150, -30) / 180.0;
					float ballSpeed = MapBuilder.getInstance().getBallInitSpeed();
					float vX = (float) Math.cos(radian) * ballSpeed;
					float vY = (float) Math.sin(radian) * ballSpeed;
					Ball newBall = new Ball(xBall, yBall,
							MapBuilder.getInstance().BALL_SIZE,
							MapBuilder.getInstance().BALL_SIZE);
					newBall.reset();

					newBall.moveBall(new SegVector(vX, -1 * Math.abs(vY)),
							Ball.SPEED_NORMAL);
					addObject(newBall);
				}
			}
				break;
			case PowerItem.TYPE_HOT:
				// Only the first ball in the array becomes hot.
				Ball ball = findFirstBall();
				if (ball != null)
					ball.setType(Ball.TYPE_HOT);
				_layerControl.setAmmo(0);
				break;
			case PowerItem.TYPE_STICK:
				_paddle.setType(Paddle.TYPE_STICKY);
				_layerControl.setAmmo(0);
				break;
			case PowerItem.TYPE_GUN:
				_paddle.setType(Paddle.TYPE_BULLET);
				_layerControl.setAmmo(SysGlobal.CAPACITY_GUN);
				break;
			case PowerItem.TYPE_ROCKET:
				_paddle.setType(Paddle.TYPE_ROCKET);
				_layerControl.setAmmo(SysGlobal.CAPACITY_ROCKET);
				break;
			case PowerItem.TYPE_SLOW:
				_paddle.setType(Paddle.TYPE_SLOW);
				_layerControl.setAmmo(0);
				break;
			case PowerItem.TYPE_SHORT:
				_paddle.setType(Paddle.TYPE_SHORT);
				_layerControl.setAmmo(0);
				break;
			case PowerItem.TYPE_LONG:
				_paddle.setType(Paddle.TYPE_LONG);
				_layerControl.setAmmo(0);
				break;
			}
			break;
		}
	}

	int countItem = 0;
	private final int[] TEST_ITEM_2 = { 6, 4, 5, 3, 7, 8, 3, 2 };
	private final int[] TEST_ITEM = { 4 };
	/**
	 * Called when a brick breaks. By chance it drops an item from the brick's top-left corner,
	 * falling at ITEM_SPEED, then adds an explosion the size of the brick, with a separate texture
	 * for unbreakable bricks.
	 */
	@Override
	public void brickBroken(Brick brick) {
		// Take effect and play sound
		GameSound.getInstance().playSound(GameSound.SOUND_BRICK_BREAK);
		if (SegMath.getAChance(SysGlobal.PERCENT_GOT_ITEM)) {
			countItem++;
			if (countItem >= TEST_ITEM.length)
				countItem = 0;

			int typeItem = PowerItem.getRandomItem();

			PowerItem item = new PowerItem(brick._x, brick._y, typeItem);
			item.setVelocity(0, MapBuilder.getInstance().ITEM_SPEED);
			addObjectFromBottom(item);
		}

		Explosion explosion = new Explosion(brick._x, brick._y, brick._width,
				brick._height,
				brick.getType() == Brick.TYPE_UNBREAKABLE ? res.texBrickBreak2
						: res.texBrickBreak);
		addObjectFromBottom(explosion);

		// Unbreakable bricks are not needed to finish a level.
		if (checkLevelEnd()) {
			levelDone = true;
		}
	}

	/**
	 * Returns the ball with the lowest slot index, without checking isDead; returns null and logs
	 * when there is none.
	 */
	public Ball findFirstBall() {
		for (int i = 0; i < _arrObj.length; i++) {
			SegObject obj = _arrObj[i];
			if (obj != null) {
				if (obj.getObjectGroup() == MapDefine.GROUP_BALL) {
					return (Ball) obj;
				}
			}
		}

		BrickDebug.log("--------- ERROR:All ball is lost");
		return null;
	}

	/**
	 * Returns the first object in the paddle group, or null when there is none.
	 */
	public Paddle findPaddle() {
		for (int i = 0; i < _arrObj.length; i++) {
			SegObject obj = _arrObj[i];
			if (obj != null) {
				if (obj.getObjectGroup() == MapDefine.GROUP_PADDLE) {
					return (Paddle) obj;
				}
			}
		}

		BrickDebug.log("--------- ERROR:All ball is lost");
		return null;
	}

	/**
	 * Counts only balls that are not dead.
	 */
	public int countBall() {
		int count = 0;
		for (int i = 0; i < _arrObj.length; i++) {
			SegObject obj = _arrObj[i];
			if (obj != null) {
				if (obj.getObjectGroup() == MapDefine.GROUP_BALL
						&& !obj.isDead()) {
					count++;
				}
			}
		}
		return count;
	}

	/**
	 * True when no live brick other than an unbreakable one remains.
	 */
	public boolean checkLevelEnd() {
		// A layer with no bricks, or only unbreakable ones, counts as finished.
		for (int i = 0; i < _arrObj.length; i++) {
			SegObject obj = _arrObj[i];
			if (obj != null) {
				if (obj.getObjectGroup() == MapDefine.GROUP_BRICK) {
					Brick b = (Brick) obj;
					if (b.getType() != Brick.TYPE_UNBREAKABLE && !b.isDead()) {
						return false;
					}
				}
			}
		}

		return true;
	}
}
