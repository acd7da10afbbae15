/*
 * A brick whose type counts its remaining hits: a ball or bullet hit moves TYPE_3 to TYPE_2,
 * TYPE_2 to TYPE_1, and TYPE_1 to TYPE_0, at which point the brick is marked for removal and the
 * listener is told it broke. Each step swaps the sprite to the next frame of one shared brick
 * texture, and ball hits on damaged bricks also shake it. Unbreakable and already broken bricks
 * ignore balls and plain bullets, but a rocket removes any brick and always scores. Both collision
 * methods return the points earned, which are zero when nothing changed.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.MapDefine;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.PointCounter;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.modifier.ShakeVirtualModifier;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

public class Brick extends SegObject {
	public static final int TYPE_0 = 0;
	public static final int TYPE_1 = 1;
	public static final int TYPE_2 = 2;
	public static final int TYPE_3 = 3;
	public static final int TYPE_UNBREAKABLE = 4;
	private int _type;

	/**
	 * These are built when the class is first initialized, so the brick texture must already be
	 * loaded by then.
	 */
	public static final SegSprite SPRITE_BRICK_1 = new SegSprite(
			ResLoader.getInstance().texBrick, new int[] { 0 });
	public static final SegSprite SPRITE_BRICK_2 = new SegSprite(
			ResLoader.getInstance().texBrick, new int[] { 1 });
	public static final SegSprite SPRITE_BRICK_3 = new SegSprite(
			ResLoader.getInstance().texBrick, new int[] { 2 });
	public static final SegSprite SPRITE_BRICK_4 = new SegSprite(
			ResLoader.getInstance().texBrick, new int[] { 3 });
	private final FrameObjectPart part;

	private IBrickListener _listener;

	public Brick(final float x, final float y, final float width,
			final float height, final int type) {
		super(x, y, width, height);
		this.setObjectGroup(MapDefine.GROUP_BRICK);
		_type = type;
		part = new FrameObjectPart(0, 0, width, height);
		this.addPart(part);
		switch (type) {
		case TYPE_0:
			// TYPE_0 gets no sprite.
			break;
		case TYPE_1:
			part.setSprite(SPRITE_BRICK_1);
			break;
		case TYPE_2:
			part.setSprite(SPRITE_BRICK_2);
			break;
		case TYPE_3:
			part.setSprite(SPRITE_BRICK_3);
			break;
		case TYPE_UNBREAKABLE:
			part.setSprite(SPRITE_BRICK_4);
			break;
		}
	}

	public void setBrickListener(IBrickListener listener) {
		_listener = listener;
	}

	/**
	 * TYPE_0 and TYPE_UNBREAKABLE match no case and return 0 points. For example, a TYPE_3 brick
	 * needs three ball hits, scoring on each, before it is removed.
	 */
	public int onBallCollide(boolean isBadPaddle) {
		int point = 0;
		switch (_type) {
		case TYPE_1:
			_type = TYPE_0;
			point = PointCounter.getBallStrikePoint(isBadPaddle);
			markForRemoval();
			// The listener is optional; without one the brick is still marked for removal.
			if (_listener != null)
				_listener.brickBroken(this);
			break;
		case TYPE_2:
			part.setSprite(SPRITE_BRICK_1);
			this.addModifier(new ShakeVirtualModifier(2, 300));
			_type = TYPE_1;
			point = PointCounter.getBallStrikePoint(isBadPaddle);
			break;
		case TYPE_3:
			_type = TYPE_2;
			part.setSprite(SPRITE_BRICK_2);
			this.addModifier(new ShakeVirtualModifier(2, 300));
			point = PointCounter.getBallStrikePoint(isBadPaddle);
			break;
			
		}

		return point;
	}

	public int onBulletCollide(final Bullet bullet) {
		int point = 0;
		// Unlike ball hits, bullet damage swaps the sprite without shaking the brick.
		if (bullet.getType() == Bullet.TYPE_BULLET) {
			// Points are given for every type except TYPE_UNBREAKABLE and an already broken TYPE_0.
			if (this._type != TYPE_UNBREAKABLE && this._type != TYPE_0)
				point = PointCounter.getBulletStrikePoint();
			switch (_type) {
			case TYPE_1:
				_type = TYPE_0;
				markForRemoval();
				if (_listener != null)
					_listener.brickBroken(this);
				break;
			case TYPE_2:
				part.setSprite(SPRITE_BRICK_1);
				_type = TYPE_1;
				break;
			case TYPE_3:
				_type = TYPE_2;
				part.setSprite(SPRITE_BRICK_2);
				break;
			}
		} else if (bullet.getType() == Bullet.TYPE_ROCKET) {
			// No type check here, so rockets also remove unbreakable and already broken bricks and
			// still award rocket points.
			markForRemoval();
			if (_listener != null)
				_listener.brickBroken(this);
			point = PointCounter.getRocketStrikePoint();
		}

		return point;
	}

	public int getType() {
		return _type;
	}

}
