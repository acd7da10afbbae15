package com.mirarix.sengine.renderer;

import android.view.MotionEvent;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.input.InputObject;
import com.mirarix.sengine.math.RectangleCollision;
import com.mirarix.sengine.math.SegPosition;

import java.util.ArrayList;

import javax.microedition.khronos.opengles.GL10;

/**
 * Holds fixed slots for up to MAX_OBJECT touchable objects and MAX_TEXT texts, plus an unbounded
 * renderer list drawn beneath them. A slot is freed only when render finds its occupant dead.
 */
public abstract class SegDialog extends BaseLayer {

	// --------------------------------------------------
	// Constants
	// --------------------------------------------------
	public static final int MAX_OBJECT = 5;
	public static final int MAX_TEXT = 5;

	// --------------------------------------------------
	// Member variables
	// --------------------------------------------------
	protected float _touchX;
	protected float _touchY;

	protected SegObject[] _arrObj = new SegObject[MAX_OBJECT];
	protected SegText[] _arrText = new SegText[MAX_TEXT];

	private ArrayList<BaseRenderer> _lstRenderer = new ArrayList<BaseRenderer>();

	// --------------------------------------------------
	// Constructor
	// --------------------------------------------------
	public SegDialog() {
		super(0, 0, 0, 0);
	}

	public SegDialog(final String name, final float x, final float y, final float width, final float height) {
		super(x, y, width, height);
		_name = name;
	}

	public SegDialog(final float x, final float y, final float width, final float height) {
		this("Unnamed", x, y, width, height);
	}

	private SegPosition posLastTouch = new SegPosition(0, 0);

	private int iTouch;

	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		// No touch handler!!
		if (_touchHandler == null) {
			// Without a touch handler no object is ever pressed or released.
			return false;
		}

		// Object positions are relative to the dialog, so the touch is too.
		_touchX = event.getX() - _x;
		_touchY = event.getY() - _y;

		// Check for release event
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
			// Release every object that is currently down
			for (iTouch = 0; iTouch < SegDialog.MAX_OBJECT; iTouch++) {
				// Check if the object hot spot and if it is currently down
				if (_arrObj[iTouch] != null && _arrObj[iTouch].isHotSpot() && _arrObj[iTouch].isDown()) {
					// Check for mouse collision!!
					if (RectangleCollision.isPointInsideRect(_touchX, _touchY, _arrObj[iTouch]._x, _arrObj[iTouch]._y, _arrObj[iTouch]._width, _arrObj[iTouch]._height)) {
						// Raise event for off selection
						_touchHandler.onItemClick(_arrObj[iTouch]);
					}

					// Call on up object if any
					onUpObject(_arrObj[iTouch]);

					// Call the on up object method
					_arrObj[iTouch].onUpMotion();
				}
			}

			// A lift anywhere, even outside the dialog, releases every pressed object and is
			// always consumed. The click fires only if the lift is inside that object.
			return true;
		} else {
			// Check for the windows collision
			if (!RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)) {
				// Down and move events outside the dialog are not handled.
				return false;
			} else {
				// Find out the objects that the down and up motions belongs to!!
				for (iTouch = 0; iTouch < SegDialog.MAX_OBJECT; iTouch++) {
					if (_arrObj[iTouch] != null && _arrObj[iTouch].isHotSpot()) {
						// The touch is inside the item
						if (!RectangleCollision.isPointInsideRect(_touchX, _touchY, _arrObj[iTouch]._x, _arrObj[iTouch]._y, _arrObj[iTouch]._width, _arrObj[iTouch]._height)) {
							continue;
						} else {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									// Save away the current down event position
									posLastTouch.setValue(_touchX, _touchY);

									// Call on down object
									onDownObject(_arrObj[iTouch]);

									// The onDownObject hook runs before the object's own
									// onDownMotion.
									_arrObj[iTouch].onDownMotion();
									break;

								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_POINTER_UP:
									if (_arrObj[iTouch].isDown()) {
										// Raise an event
										_touchHandler.onItemClick(_arrObj[iTouch]);

										// Call on up object
										onUpObject(_arrObj[iTouch]);

										// Call on up motion event
										_arrObj[iTouch].onUpMotion();
									}
									break;
							}

							// Only the first hit slot in index order handles the event, so
							// overlapping objects favour the lowest index.
							break;
						}
					}
				}

				// Returns false even when an object was hit.
				return false;
			}
		}
	}

	/**
	 * Process motion event
	 * 
	 * @param event
	 * @return - true if the current object continue getting the event false if
	 *         the current object don't continue getting the event
	 */
	@Override
	public boolean processMotionEvent(final InputObject event) {
		// No touch handler!!
		if (_touchHandler == null) {
			return false;
		}

		// Same handling as onTouchEvent, applied to engine input objects.
		_touchX = event.getX() - _x;
		_touchY = event.getY() - _y;

		// Check for release event
		if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_POINTER_UP) {
			// Release every object that is currently down
			for (iTouch = 0; iTouch < SegDialog.MAX_OBJECT; iTouch++) {
				// Check if the object hot spot and if it is currently down
				if (_arrObj[iTouch] != null && _arrObj[iTouch].isHotSpot() && _arrObj[iTouch].isDown()) {
					// Check for mouse collision!!
					if (RectangleCollision.isPointInsideRect(_touchX, _touchY, _arrObj[iTouch]._x, _arrObj[iTouch]._y, _arrObj[iTouch]._width, _arrObj[iTouch]._height)) {
						// Raise event for off selection
						_touchHandler.onItemClick(_arrObj[iTouch]);
					}

					// Call on up object if any
					onUpObject(_arrObj[iTouch]);

					// Call the on up object method
					_arrObj[iTouch].onUpMotion();
				}
			}

			return true;
		} else {
			// Check for the windows collision
			if (!RectangleCollision.isPointInsideRect(event.getX(), event.getY(), _x, _y, _width, _height)) {
				return false;
			} else {
				// Find out the objects that the down and up motions belongs to!!
				for (iTouch = 0; iTouch < SegDialog.MAX_OBJECT; iTouch++) {
					if (_arrObj[iTouch] != null && _arrObj[iTouch].isHotSpot()) {
						// The touch is inside the item
						if (!RectangleCollision.isPointInsideRect(_touchX, _touchY, _arrObj[iTouch]._x, _arrObj[iTouch]._y, _arrObj[iTouch]._width, _arrObj[iTouch]._height)) {
							continue;
						} else {
							switch (event.getAction()) {
								case MotionEvent.ACTION_DOWN:
									// Save away the current down event position
									posLastTouch.setValue(_touchX, _touchY);

									// Call on down object
									onDownObject(_arrObj[iTouch]);

									_arrObj[iTouch].onDownMotion();
									break;

								case MotionEvent.ACTION_UP:
								case MotionEvent.ACTION_POINTER_UP:
									if (_arrObj[iTouch].isDown()) {
										// Raise an event
										_touchHandler.onItemClick(_arrObj[iTouch]);

										// Call on up object
										onUpObject(_arrObj[iTouch]);

										// Call on up motion event
										_arrObj[iTouch].onUpMotion();
									}
									break;
							}

							break;
						}
					}
				}

				return false;
			}
		}
	}

	/**
	 * These hooks do nothing by default. onUpObject runs on every release, before the object's
	 * onUpMotion, whether or not a click fired.
	 */
	public void onDownObject(final SegObject object) {
	}

	public void onUpObject(final SegObject object) {
	}

	/**
	 * Remove an object from the dialog
	 * 
	 * @param object
	 */
	public void removeObject(final SegObject object) {
		// The object keeps its slot until renderImplement sees it report isDead().
		object.markForRemoval();
	}

	/**
	 * Remove a text from the dialog
	 * 
	 * @param text
	 */
	public void removeText(final SegText text) {
		text.markForRemoval();
	}

	/**
	 * Add an element to the renderer
	 * 
	 * @param renderer
	 *            - The renderer element to add
	 */
	public void addRenderer(final BaseRenderer renderer) {
		_lstRenderer.add(renderer);
	}

	/**
	 * Fills the first free slot from index 0. When all slots are full the object is dropped with
	 * only a log line. Adding the same object twice fills two slots.
	 */
	public void addObject(final SegObject object) {
		int index = -1;

		// find for empty object place in array
		for (int i = 0; i < MAX_OBJECT; i++) {
			if (_arrObj[i] == null) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			SegDebug.log("-------- TOO MANY OBJECTS");
		} else {
			_arrObj[index] = object;
		}
	}

	/**
	 * Fills from the last slot. Such objects are drawn after lower slots and are checked last for
	 * touches.
	 */
	public void addObjectFromBottom(final SegObject object) {
		int index = -1;

		// Find for empty object place in array
		for (int i = SegDialog.MAX_OBJECT - 1; i >= 0; i--) {
			if (_arrObj[i] == null) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			SegDebug.log("-------- TOO MANY OBJECTS");
		} else {
			_arrObj[index] = object;
		}
	}

	public void addText(final SegText txt) {
		int index = -1;

		// find for empty object place in array
		for (int i = 0; i < MAX_TEXT; i++) {
			if (_arrText[i] == null) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			SegDebug.log("-------- TOO MANY TEXTS");
		} else {
			_arrText[index] = txt;
		}

	}

	private int iRender;

	@Override
	public void renderImplement(final GL10 gl) {
		// Render each component
		for (iRender = 0; iRender < _lstRenderer.size(); iRender++) {
			// Drawing order is list renderers, then objects, then texts, so texts appear over
			// objects.
			_lstRenderer.get(iRender).render(gl);
		}

		for (iRender = 0; iRender < MAX_OBJECT; iRender++) {
			if (_arrObj[iRender] != null) {
				_arrObj[iRender].render(gl);

				// The dead check comes after render, so a dead object is drawn once more before
				// its slot is freed.
				if (_arrObj[iRender].isDead()) {
					_arrObj[iRender] = null;
				}
			}
		}

		for (iRender = 0; iRender < MAX_TEXT; iRender++) {
			if (_arrText[iRender] != null) {
				_arrText[iRender].render(gl);

				if (_arrText[iRender].isDead()) {
					_arrText[iRender] = null;
				}
			}
		}
	}

	@Override
	public void clearLayer() {
		for (int i = 0; i < MAX_OBJECT; i++) {
			if (_arrObj[i] != null) {
				// Objects get clearObject while texts are only dropped. The renderer list is left
				// as it is.
				_arrObj[i].clearObject();
				_arrObj[i] = null;
			}
		}

		for (int i = 0; i < MAX_TEXT; i++) {
			if (_arrText[i] != null) {
				_arrText[i] = null;
			}
		}
	}

	private int iUpdate;

	@Override
	public void update(final long elapsedTime) {
		for (iUpdate = 0; iUpdate < MAX_OBJECT; iUpdate++) {
			if (_arrObj[iUpdate] != null) {
				// Only objects and modifiers are updated here; texts and list renderers are not.
				_arrObj[iUpdate].update(elapsedTime);
			}
		}

		// An expired modifier is dropped after its final update.
		for (iUpdate = 0; iUpdate < MAX_MODIFIERS; iUpdate++) {
			if (_arrModifier[iUpdate] != null) {
				_arrModifier[iUpdate].update(elapsedTime, this);

				if (_arrModifier[iUpdate].isExpired()) {
					_arrModifier[iUpdate] = null;
				}
			}
		}
	}

	public abstract void onOpen();
}
