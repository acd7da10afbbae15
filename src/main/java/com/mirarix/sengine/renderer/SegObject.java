/*
 * Models a rectangular game object that moves by velocity and acceleration, remembers where it was
 * before its last motion step, and draws a list of parts under its own translation, scale,
 * rotation and alpha. update runs the parts, then the modifiers, then integrates motion, saving
 * the old position in _lastX and _lastY first. getCollideOrientation compares those saved
 * positions to tell which axis a contact came along. The reflect methods flip velocity on an axis
 * before avoidCollision moves the object back to the saved spot. Direct position setters overwrite
 * the saved position too, so an explicit move is never rolled back as if it were motion.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.RepeatedTexture;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.math.RectangleCollision;
import com.mirarix.sengine.math.SegVector;
import com.mirarix.sengine.modifier.SegModifier;

import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import javax.microedition.khronos.opengles.GL10;

public class SegObject extends BaseRenderer {
	// ============================================================
	// Fields
	// ============================================================
	public static final AtomicInteger atomicInteger = new AtomicInteger();
	public final int _uniqueId;

	protected float _scale = 1;
	protected float _rotation = 0;
	protected float _alpha = 1f;
	/**
	 * SegLayer's collision loop skips fixed objects as the moving side; objects start fixed, so
	 * setFixed(false) is needed for them to be tested.
	 */
	protected boolean _fixed = true;
	private boolean _dragable = false;

	private List<ObjectPart> _lstPart = new ArrayList<>();
	private boolean _bCollideX = false;
	private boolean _bCollideY = false;

	protected float _velocityX;
	protected float _velocityY;

	protected float _accelerationX;
	protected float _accelerationY;

	protected float _terminalVelocityX;
	protected float _terminalVelocityY;

	protected SegVector _vectorVelocity;
	protected float _vectorVelocityLength;

	protected FloatBuffer _fVertexBuffer;
	protected FloatBuffer _fVertexBorderBuffer;
	protected FloatBuffer _fVectorVelocityBuffer;

	private float scaleDiff = 0;
	private float tmpX;
	private float tmpY;

	/**
	 * Position before the latest motion step; combackToLastPosition restores it and
	 * getCollideOrientation compares against it.
	 */
	public float _lastX;
	public float _lastY;

	// ============================================================
	// Constructors
	// ============================================================
	public SegObject(float x, float y, float width, float height) {
		_x = x;
		_y = y;

		_lastX = x;
		_lastY = y;

		_width = width;
		_height = height;

		this._uniqueId = atomicInteger.getAndIncrement();

		// Eight floats hold four x,y corners, filled by _updateVertexBuffer.
		_fVertexBuffer = SegUtil.createFloatBuffer(8);

		// The object starts at rest with no terminal velocity cap.
		this.resetMovements();
		_updateVertexBuffer();
	}

	// ============================================================
	// Getter & Setter
	// ============================================================

	public boolean isFixed() {
		return _fixed;
	}

	public void setFixed(boolean isFixed) {
		this._fixed = isFixed;
	}

	@Override
	public void setX(float x) {
		super.setX(x);
		// A direct move also moves the saved position, so a later collision rollback returns here
		// and not to the spot before the jump.
		_lastX = x;
	}

	@Override
	public void setY(float y) {
		super.setY(y);
		_lastY = y;
	}

	@Override
	public void setPosition(float x, float y) {
		super.setPosition(x, y);
		_lastX = x;
		_lastY = y;
	}

	@Override
	public void moveOffset(float offsetX, float offsetY) {
		_x += offsetX;
		_y += offsetY;

		// The offset is applied to the fields directly, then the saved position is synced the same
		// way the setters do it.
		_lastX = _x;
		_lastY = _y;
	}

	protected void _renderObjectBorder(GL10 gl) {
		// Texturing is off while the outline draws, so the red lines are plain colour; it is
		// switched back on afterwards.
		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBorderBuffer);
		gl.glColor4f(1f, 0f, 0f, 1.0f);
		gl.glDrawArrays(GL10.GL_LINE_LOOP, 0, 4);

		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	protected void _renderObjectVelocity(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);

		gl.glColor4f(0f, 0f, 1f, 1.0f);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVectorVelocityBuffer);
		gl.glDrawArrays(GL10.GL_LINES, 0, 4);

		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void updateSize(float width, float height) {
		// Parts scale by the ratio of new to old size. Example: 100 wide resized to 200 gives
		// scaleX 2, so a part at x 10 that is 50 wide moves to x 20 and becomes 100 wide.
		float scaleX = width / _width;
		float scaleY = height / _height;

		_width = width;
		_height = height;

		ObjectPart tmpPart;
		for (int i = 0; i < _lstPart.size(); i++) {
			tmpPart = _lstPart.get(i);
			tmpPart.setPosition(tmpPart.getX() * scaleX, tmpPart.getY() * scaleY);
			tmpPart.updateSize(tmpPart.getWidth() * scaleX, tmpPart.getHeight() * scaleY);
		}

		_updateVertexBuffer();
	}

	private void _updateVertexBuffer() {
		// Corners go in as (0,0), (w,0), (0,h), (w,h), the zigzag order a triangle strip uses,
		// relative to the object's origin. The final rewind lets GL read from the first float.
		_fVertexBuffer.position(0);

		// 1
		_fVertexBuffer.put(0f);
		_fVertexBuffer.put(0f);

		// 2
		_fVertexBuffer.put(_width);
		_fVertexBuffer.put(0f);

		// 3
		_fVertexBuffer.put(0f);
		_fVertexBuffer.put(_height);

		// 4
		_fVertexBuffer.put(_width);
		_fVertexBuffer.put(_height);

		_fVertexBuffer.position(0);
	}

	@Override
	public void removeModifier(SegModifier modifier) {
		// Every slot equal to the modifier is cleared, so duplicates are all removed.
		for (int i = 0; i < MAX_MODIFIERS; i++) {
			if (this._arrModifier[i] != null && this._arrModifier[i].equals(modifier)) {
				this._arrModifier[i] = null;
			}
		}
	}

	public void clearObject() {
		// Drops all modifiers without touching parts or motion; SegLayer.clearLayer calls it
		// before releasing the slot.
		for (int i = 0; i < MAX_MODIFIERS; i++) {
			this._arrModifier[i] = null;
		}
	}

	public float getScale() {
		return _scale;
	}

	public void setScale(float scale) {
		this._scale = scale;
	}

	private int _objectGroup;

	public int getObjectGroup() {
		return _objectGroup;
	}

	public void setObjectGroup(int objectGroup) {
		this._objectGroup = objectGroup;
	}

	public float getRotation() {
		return _rotation;
	}

	public void setRotation(float rotation) {
		this._rotation = rotation;
	}

	public float getAlpha() {
		return _alpha;
	}

	public void setAlpha(float alpha) {
		this._alpha = alpha;
	}

	public void stop() {
		resetMovements();
	}

	public void resetMovements() {
		// A terminal velocity of zero means no cap in update.
		_terminalVelocityX = 0;
		_terminalVelocityY = 0;

		_velocityX = 0;
		_velocityY = 0;

		_accelerationX = 0;
		_accelerationY = 0;
	}

	protected void combackToLastPosition() {
		// The fields are set directly so the saved position stays unchanged.
		this._x = _lastX;
		this._y = _lastY;
	}

	public void avoidCollision(SegObject collideObject) {
		combackToLastPosition();
	}

	public boolean isCollideWidth(SegObject obj) {
		// Edges that only touch count as a collision, because each test is strict. Example: this
		// at x 0 and width 10, with obj at x 10, passes both x tests and collides.
		if (obj._y + obj._height < this._y) {
			return false;
		}
		if (obj._y > this._y + this._height) {
			return false;
		}

		if (obj._x + obj._width < this._x) {
			return false;
		}
		if (obj._x > this._x + this._width) {
			return false;
		}

		return true;
	}

	private float _beforeCollideXa;
	private float _beforeCollideYa;
	private float _beforeCollideXb;
	private float _beforeCollideYb;

	/**
	 * Returns COLLIDE_NONE with no overlap. It returns COLLIDE_VERTICAL when, before the last move,
	 * the boxes overlapped on Y only (contact came along X), and COLLIDE_HORIZONTAL when they
	 * overlapped on X only (contact came along Y). In every other case it returns COLLIDE_BOTH.
	 */
	public int getCollideOrientation(SegObject obj) {
		if (!RectangleCollision.isCollide(this._x, this._y, this._width, this._height, obj._x, obj._y, obj._width,
				obj._height)) {
			return RectangleCollision.COLLIDE_NONE;
		}

		// Compare the positions before the last move to find the axis the overlap started on
		_beforeCollideXa = _lastX;
		_beforeCollideYa = _lastY;

		_beforeCollideXb = obj._lastX;
		_beforeCollideYb = obj._lastY;

		// Uses the saved positions with the current sizes, and the results stay in the fields.
		// Example: A with lastX 0 and width 10 against B with lastX 20 and width 10 gives no X
		// overlap; if their Y ranges overlapped then, the result is COLLIDE_VERTICAL.
		this._bCollideX = RectangleCollision.isCollideByX(_beforeCollideXa, this._width,
				_beforeCollideXb, obj._width);

		this._bCollideY = RectangleCollision.isCollideByY(_beforeCollideYa, this._height,
				_beforeCollideYb, obj._height);

		if (this._bCollideX && this._bCollideY) {
			return RectangleCollision.COLLIDE_BOTH;
		}

		if (!this._bCollideX && !this._bCollideY) {
			return RectangleCollision.COLLIDE_BOTH;
		}

		if (!this._bCollideX && this._bCollideY) {
			return RectangleCollision.COLLIDE_VERTICAL;
		}

		if (this._bCollideX && !this._bCollideY) {
			return RectangleCollision.COLLIDE_HORIZONTAL;
		}

		return RectangleCollision.COLLIDE_BOTH;
	}

	public void accelerate(float accelerationX, float accelerationY, float terminalVelocityX, float terminalVelocityY) {
		// Terminal values are replaced, but acceleration is added to what is already there, so
		// repeated calls stack until resetMovements zeroes it.
		this._terminalVelocityX = terminalVelocityX;
		this._terminalVelocityY = terminalVelocityY;

		this._accelerationX += accelerationX;
		this._accelerationY += accelerationY;
	}

	public void accelerate(float accelerationX, float accelerationY) {
		this._accelerationX += accelerationX;
		this._accelerationY += accelerationY;
	}

	public float getAccelerationX() {
		return _accelerationX;
	}

	public float getAccelerationY() {
		return _accelerationY;
	}

	public float getVelocityX() {
		return _velocityX;
	}

	public float getVelocityY() {
		return _velocityY;
	}

	public void setVelocityX(float velocity) {
		this._velocityX = velocity;
		this._updateVectorVelocity();
	}

	public void setVelocityY(float velocity) {
		this._velocityY = velocity;
		this._updateVectorVelocity();
	}

	public void setVelocity(float velocityX, float velocityY) {
		this._velocityX = velocityX;
		this._velocityY = velocityY;
		this._updateVectorVelocity();
	}

	public void reflectBoth(SegObject collideObject) {
		// Velocity and acceleration flip together so an object that was slowing down keeps slowing
		// down; avoidCollision then puts it back at its saved position.
		this._velocityX = -this._velocityX;
		this._accelerationX = -this._accelerationX;

		this._velocityY = -this._velocityY;
		this._accelerationY = -this._accelerationY;

		_updateVectorVelocity();
		avoidCollision(collideObject);
	}

	public void reflectVertical(SegObject collideObject) {
		// Flips only the X components, the axis along which a COLLIDE_VERTICAL contact came.
		this._velocityX = -this._velocityX;
		this._accelerationX = -this._accelerationX;

		_updateVectorVelocity();
		avoidCollision(collideObject);
	}

	public void reflectHorizontal(SegObject collideObject) {
		// Flips only the Y components, the axis along which a COLLIDE_HORIZONTAL contact came.
		this._velocityY = -this._velocityY;
		this._accelerationY = -this._accelerationY;

		_updateVectorVelocity();
		avoidCollision(collideObject);
	}

	public boolean isDragable() {
		return _dragable;
	}

	public void setDragable(boolean isDragable) {
		this._dragable = isDragable;
	}

	/**
	 * Empty hook called after every velocity change made through the setters or reflect methods.
	 */
	protected void _updateVectorVelocity() {

	}

	// ============================================================
	// Getter/Setter
	// ============================================================

	public float getTerminalVelocityX() {
		return _terminalVelocityX;
	}

	public float getTerminalVelocityY() {
		return _terminalVelocityY;
	}

	public void setTerminalVelocity(float terminalVelocityX, float terminalVelocityY) {
		this._terminalVelocityX = terminalVelocityX;
		this._terminalVelocityY = terminalVelocityY;
	}

	public void setTerminalVelocityX(float velocity) {
		this._terminalVelocityX = velocity;
	}

	public void setTerminalVelocityY(float velocity) {
		this._terminalVelocityY = velocity;
	}

	public void addSpritePart(SegSprite sprite) {
		// The new part covers the whole object at its current size and origin; later updateSize
		// calls rescale it with the object.
		FrameObjectPart part = new FrameObjectPart(0, 0, _width, _height, sprite);
		_lstPart.add(part);
	}

	public void addRepeatPart(RepeatedTexture texture) {
		RepeatObjectPart part = new RepeatObjectPart(0, 0, _width, _height, texture);
		_lstPart.add(part);
	}

	public void addPart(ObjectPart part) {
		_lstPart.add(part);
	}

	public void removePart(ObjectPart part) {

	}

	@Override
	public void update(long dTime) {
		ObjectPart tmpPart;
		// Hidden parts are skipped and receive no time step.
		for (int iUpdate = 0; iUpdate < _lstPart.size(); iUpdate++) {
			tmpPart = _lstPart.get(iUpdate);
			if (tmpPart.isVisible()) {
				tmpPart.update(dTime);
			}
		}

		for (int iUpdate = 0; iUpdate < MAX_MODIFIERS; iUpdate++) {
			if (this._arrModifier[iUpdate] == null) {
				continue;
			}
			this._arrModifier[iUpdate].update(dTime, this);
			if (this._arrModifier[iUpdate].isExpired()) {
				this._arrModifier[iUpdate] = null;
			}
		}

		// Position and saved position change only while there is motion; an object at rest keeps
		// the saved position from its last step or setter.
		if (this._accelerationX != 0 || this._accelerationY != 0 || this._velocityX != 0
				|| this._velocityY != 0) {
			if (this._accelerationX != 0 || this._accelerationY != 0) {
				// Velocity is integrated before position, so a new acceleration already affects
				// this frame's move.
				this._velocityX += this._accelerationX * dTime;
				this._velocityY += this._accelerationY * dTime;
				// A nonzero terminal velocity caps the speed on its axis.
				if (this._terminalVelocityX != 0 && Math.abs(this._velocityX) > Math.abs(this._terminalVelocityX))
					this._velocityX = Math.signum(this._velocityX) * Math.abs(this._terminalVelocityX);
				// Example for either axis: with a terminal of 0.2, a velocity of -0.3 becomes
				// -0.2, keeping its sign. The cap is applied only in frames with nonzero
				// acceleration.
				if (this._terminalVelocityY != 0 && Math.abs(this._velocityY) > Math.abs(this._terminalVelocityY))
					this._velocityY = Math.signum(this._velocityY) * Math.abs(this._terminalVelocityY);
			}
			// The pre-move position is saved here; this is what combackToLastPosition later
			// restores.
			this._lastX = this._x;
			this._lastY = this._y;

			this._x += this._velocityX * dTime;
			this._y += this._velocityY * dTime;
		}
	}

	private float _tmpFloat;

	@Override
	public void render(GL10 gl) {
		gl.glPushMatrix();
		try {
			// Scaling is about the object's centre, so the origin shifts by half the extra size.
			// Example: width 100 at scale 1.5 shifts left by 0.5 × 100 / 2 = 25, keeping the
			// 150-wide drawing centred on the original box.
			if (_scale != 1) {
				scaleDiff = _scale - 1;
				tmpX = this._x - scaleDiff * this._width / 2;
				tmpY = this._y - scaleDiff * this._height / 2;
			} else {
				tmpX = this._x;
				tmpY = this._y;
			}
			gl.glTranslatef(tmpX, tmpY, 0.0f);

			// Shake offsets from the base class move only the drawing; _x and _y are unchanged.
			if (_shakeVirtualX != 0 || _shakeVirtualY != 0) {
				gl.glTranslatef(_shakeVirtualX, _shakeVirtualY, 0.0f);
			}

			if (_scale != 1) {
				gl.glScalef(_scale, _scale, 1);
			}

			if (_rotation != 0) {
				// After glScalef the centre lies at half the unscaled size.
				gl.glTranslatef(this._width / 2, this._height / 2, 0.0f);
				gl.glRotatef(_rotation, 0, 0, 1f);
				gl.glTranslatef(this._width / 2 * -1, this._height / 2 * -1, 0.0f);
			}

			// Sets the current GL colour to white with this object's alpha before the parts draw.
			gl.glColor4f(1f, 1f, 1f, this._alpha);
			ObjectPart tmpPart;
			for (int iRender = 0; iRender < _lstPart.size(); iRender++) {
				tmpPart = _lstPart.get(iRender);
				if (tmpPart.isVisible()) {
					tmpPart.render(gl);
				}
			}
		} catch (Exception ex) {
			// Exceptions are caught so the glPopMatrix below still runs and the matrix stack stays
			// balanced.
			ex.printStackTrace();
		}

		gl.glPopMatrix();
	}

}
