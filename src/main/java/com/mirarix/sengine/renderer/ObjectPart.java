package com.mirarix.sengine.renderer;

import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.math.SegPosition;

import java.nio.Buffer;
import java.nio.FloatBuffer;

/**
 * The ObjectPart class represents a part of scene object. It is different from
 * normal renderer because ObjectPart will not have a pre-defined texture. This
 * is a base class. Real implementations are the implementation for each type of
 * texture.
 */
public abstract class ObjectPart extends BaseRenderer {

	// --------------------------------------------------
	// Member variables
	// --------------------------------------------------
	/**
	 * Floating point buffer for the vertex positions
	 */
	protected FloatBuffer _fVertexBuffer;

	/**
	 * Rotation angle of the object
	 */
	protected float _rotation = 0.0f;

	/**
	 * Show or hide the object
	 */
	protected boolean _visible = true;

	/**
	 * Position of the rotation
	 */
	protected SegPosition _rotateOrigin;

	// --------------------------------------------------
	// Constructor
	// --------------------------------------------------
	/**
	 * Constructor
	 * 
	 * @param x
	 *            - X (in pixel)
	 * @param y
	 *            - Y (in pixel)
	 * @param width
	 *            - Width (in pixel)
	 * @param height
	 *            - Height (in pixel)
	 */
	public ObjectPart(final float x, final float y, final float width, final float height) {
		// Update member variables
		_x = x;
		_y = y;
		_width = width;
		_height = height;

		// Create the floating point buffer for the vertex positions
		_fVertexBuffer = SegUtil.createFloatBuffer(8);

		// Create the rotation origin
		_rotateOrigin = new SegPosition(_width / 2, _height / 2);

		// Update the vertex buffer
		_updateVertexBuffer();
	}

	// --------------------------------------------------
	// Public methods
	// --------------------------------------------------
	/**
	 * Update object size
	 * 
	 * @param width
	 * @param height
	 */
	public void updateSize(final float width, final float height) {
		// Update member variables
		_width = width;
		// Only the vertices are rebuilt here. The rotation origin stays at the centre of the size
		// given to the constructor, and texture coordinates built from the old size are not
		// recomputed.
		_height = height;

		// Update vertex buffer
		_updateVertexBuffer();
	}

	/**
	 * Update the vertex buffer depends on the object size
	 */
	private void _updateVertexBuffer() {
		// Update the vertex position of the image
		((Buffer) _fVertexBuffer).position(0);
		// Rewound before writing so the eight floats overwrite from index 0, and rewound again
		// after so glVertexPointer reads from the start. Corners go in strip order TL, TR, BL, BR;
		// a 100x50 part gives 0,0 100,0 0,50 100,50.
		_fVertexBuffer.put(0.0f); // Position 0 - Top - Left
		_fVertexBuffer.put(0.0f);
		_fVertexBuffer.put(_width); // Position 1 - Top - Right
		_fVertexBuffer.put(0.0f);
		_fVertexBuffer.put(0.0f); // Position 2 - Bottom Left
		_fVertexBuffer.put(_height);
		_fVertexBuffer.put(_width); // Position 3 - Bottom Right
		_fVertexBuffer.put(_height);
		((Buffer) _fVertexBuffer).position(0);
	}

	// --------------------------------------------------
	// Getters and setters
	// --------------------------------------------------
	public float getRotation() {
		return _rotation;
	}

	public void setRotation(final float rotation) {
		_rotation = rotation;
	}

	@Override
	public boolean isVisible() {
		return _visible;
	}

	@Override
	public void setVisible(final boolean visible) {
		_visible = visible;
	}

	public SegPosition getRotateOrigin() {
		return _rotateOrigin;
	}

	/**
	 * Stores the given reference, so later changes to that position object move the pivot.
	 */
	public void setRotateOrigin(final SegPosition rotateOrigin) {
		_rotateOrigin = rotateOrigin;
	}
}
