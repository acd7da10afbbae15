package com.mirarix.sengine.renderer;

import android.os.SystemClock;
import android.view.MotionEvent;

import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.input.InputObject;
import com.mirarix.sengine.math.RectangleCollision;
import com.mirarix.sengine.math.SegPosition;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/**
 * Stacks renderers vertically and scrolls them by a velocity driven by drags. _scrollY is 0 at the
 * top and negative when scrolled down. The fling thread clamps it to the range from _height -
 * _heightContent to 0.
 */
public class ScrollableLayer extends BaseLayer {
	private float _touchX;
	private float _touchY;
	private List<BaseRenderer> _lstRenderer = new ArrayList<BaseRenderer>();
	private volatile float _scrollY = 0;
	private int _itemSpacing = 1;
	private int _heightContent = 0;

	private SegPosition posLastTouch = new SegPosition(0, 0);

	private float tmpScrollY = 0;

	private volatile float fVelocityMilis = 0.0f;
	private long mLastTime = 0;

	private final int MAX_TIMESTEP = 50; // maximum model-update step in
	// milliseconds
	private final float VELOCITY_DECREASE = 0.0009f; // slow-down in % per
	// milliseconds
	private final int MIN_FLING_VELOCITY = 20;

	/**
	 * Applies fVelocityMilis, in pixels per millisecond, to _scrollY about every 30 ms. It sleeps
	 * 200 ms per check while the velocity is zero.
	 */
	class FlingThread extends Thread {
		public boolean finishFling = false;

		@Override
		public void run() {
			// The thread ends once the layer is marked for removal.
			while (!finishFling && !isDead()) {
				if (fVelocityMilis == 0) {
					try {
						Thread.sleep(200);
					} catch (Exception ex) {
					}
				} else {
					// update scroll-offset according to milliseconds that
					// have passed
					long now = SystemClock.uptimeMillis();
					// mLastTime is stale when a fling begins after idling. The clamp below limits
					// that first step to 50 ms of movement.
					int dt = (int) (now - mLastTime);
					mLastTime = now;

					if (dt > MAX_TIMESTEP)
						dt = MAX_TIMESTEP;

					// Decay is proportional to elapsed time. A 30 ms step keeps 1 - 0.0009*30 =
					// 97.3% of the velocity.
					fVelocityMilis -= fVelocityMilis * VELOCITY_DECREASE * dt;
					_scrollY = _scrollY + fVelocityMilis * dt;

					// update the view
					if (_scrollY > 0) {
						_scrollY = 0;
						fVelocityMilis = 0;
					}

					// Stops at the bottom. With _height 400 and content 1000, _scrollY cannot go
					// below -600.
					if (_scrollY + _heightContent < _height) {
						_scrollY = _height - _heightContent;
						fVelocityMilis = 0;
					}

					// Velocity below 20 px per second (0.02 px/ms) is treated as stopped.
					if (Math.abs(fVelocityMilis * 1000) < MIN_FLING_VELOCITY)
						fVelocityMilis = 0;

					// just a tiny pause
					try {
						Thread.sleep(30);
					} catch (Exception ex) {
					}
				}
			}
		}
	}

	public ScrollableLayer(final String name, final float x, final float y, final float width, final float height) {
		super(x, y, width, height);
		(new FlingThread()).start();
		xScissor = (int) x;
		// GL scissor y counts from the bottom of the view. With a view height of 800, y 100 and
		// height 300, this gives 400. It is computed once, so moving the layer later does not
		// update it.
		yScissor = (int) (SEngine.getEngine().getViewHeight() - (y + height));
	}

	public ScrollableLayer(final float x, final float y, final float width, final float height) {
		this("Unnamed", x, y, width, height);
	}

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// The touch is inside the scroll-layer
		if (!RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)) {
			return false;
		} else {
			// Find out the objects that the down and up motions belongs to!!
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				// When press down, save away the position of the touch
				// so we can compare next time the move is happened.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					posLastTouch.setValue(event.getX(), event.getY());
					fVelocityMilis = 0.0f;
				}

				_touchX = event.getX() - _x;
				// Converts the touch into content coordinates, the same space doLayout uses for
				// item y, by removing the layer offset and the scroll offset.
				_touchY = event.getY() - _y - _scrollY;

				BaseRenderer tmpRenderer;

				for (int i = 0; i < _lstRenderer.size(); i++) {
					tmpRenderer = _lstRenderer.get(i);
					if (tmpRenderer != null && tmpRenderer.isHotSpot() && tmpRenderer instanceof SegObject) {
						if (RectangleCollision.isPointInsideRect(_touchX, _touchY, tmpRenderer._x, tmpRenderer._y, tmpRenderer._width, tmpRenderer._height)) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									tmpRenderer.onDownMotion();
									break;

								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_POINTER_UP:
									if (tmpRenderer.isDown()) {
										tmpRenderer.onUpMotion();

										// Raise an event
										_touchHandler.onItemClick(tmpRenderer);
									}
									break;
							}

							// Only the first hit item in list order handles the event.
							break;

						}
					}
				}

				return false;
			} else {
				// Content that fits needs no scrolling, but the move is still consumed.
				if (_height >= _heightContent) {
					return true;
				}

				float newOffset = event.getY() - posLastTouch.y;

				// Each move adds 3/1000 of the finger delta as velocity. A 50 px drag step adds
				// 0.15 px/ms. The last touch is updated below, so the delta is always per move.
				fVelocityMilis += (newOffset / 1000) * 3;

				posLastTouch.setValue(event.getX(), event.getY());
				return true;
			}
		}
	}

	@Override
	public boolean processMotionEvent(final InputObject event) {
		// The touch is inside the scroll-layer
		if (!RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)) {
			return false;
		} else {
			// Find out the objects that the down and up motions belongs to!!
			if (event.getAction() != MotionEvent.ACTION_MOVE) {
				// When press down, save away the position of the touch
				// so we can compare next time the move is happened.
				if (event.getAction() == MotionEvent.ACTION_DOWN) {
					posLastTouch.setValue(event.getX(), event.getY());
					fVelocityMilis = 0.0f;
				}

				_touchX = event.getX() - _x;
				_touchY = event.getY() - _y - _scrollY;

				BaseRenderer tmpRenderer;

				for (int i = 0; i < _lstRenderer.size(); i++) {
					tmpRenderer = _lstRenderer.get(i);
					if (tmpRenderer != null && tmpRenderer.isHotSpot() && tmpRenderer instanceof SegObject) {
						if (RectangleCollision.isPointInsideRect(_touchX, _touchY, tmpRenderer._x, tmpRenderer._y, tmpRenderer._width, tmpRenderer._height)) {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									tmpRenderer.onDownMotion();
									break;

								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_POINTER_UP:
									if (tmpRenderer.isDown()) {
										tmpRenderer.onUpMotion();

										// Raise an event
										_touchHandler.onItemClick(tmpRenderer);
									}
									break;
							}

							break;

						}
					}
				}

				return false;
			} else {
				if (_height >= _heightContent) {
					return true;
				}

				float newOffset = event.getY() - posLastTouch.y;

				fVelocityMilis += (newOffset / 1000) * 3;

				posLastTouch.setValue(event.getX(), event.getY());
				return true;
			}
		}
	}

	/**
	 * Positions and the scroll range come only from doLayout, so call it after adding.
	 */
	public void addRenderer(final BaseRenderer renderer) {
		// Add the renderer item into the layer
		_lstRenderer.add(renderer);
	}

	public void doLayout() {
		float yOffset = 8;
		// Resets scrolling to the top. Three 100 px items with spacing 1 are placed at y 8, 109
		// and 210. _heightContent is 303 + 20 = 323, without the 8 px top offset.
		_scrollY = 0;
		_heightContent = 0;

		// Layout the image into each row
		for (BaseRenderer renderer : _lstRenderer) {
			renderer.setY(yOffset);
			yOffset += _itemSpacing + renderer.getHeight();
			_heightContent += _itemSpacing + renderer.getHeight();
		}

		_heightContent += 20;
	}

	private int xScissor;
	private int yScissor;

	@Override
	public void renderImplement(final GL10 gl) {
		// Setup scissor mode
		gl.glScissor(xScissor, yScissor, (int) _width, (int) _height);

		// The fling thread can change _scrollY during a frame. Using one snapshot keeps the push
		// and pop conditions the same.
		tmpScrollY = _scrollY;
		// save previous translate matrix
		if (tmpScrollY != 0.0f) {
			gl.glPushMatrix();
			gl.glTranslatef(0.0f, tmpScrollY, 0.0f);
		}

		for (BaseRenderer tmpRenderer : _lstRenderer) {
			// Skips items lying wholly above or below the visible area.
			if (tmpRenderer._y + tmpRenderer._height + tmpScrollY < 0) {
				continue;
			} else if (tmpRenderer._y + tmpScrollY > _height) {
				continue;
			}

			tmpRenderer.render(gl);
		}

		// restore previous translate matrix
		if (tmpScrollY != 0.0f) {
			gl.glPopMatrix();
		}

		// Return back to normal scissor mode
		gl.glScissor(0, 0, SEngine.getEngine().getViewWidth(), SEngine.getEngine().getViewHeight());
	}

	@Override
	public void clearLayer() {
		_lstRenderer.clear();
	}

	@Override
	public void update(final long elapsedTime) {
		for (BaseRenderer tmpRenderer : _lstRenderer) {
			tmpRenderer.update(elapsedTime);
		}
	}

	public void setItemSpacing(final int itemSpacing) {
		_itemSpacing = itemSpacing;
	}
}
