package com.mirarix.sengine.renderer;

import com.mirarix.sengine.RepeatedTexture;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.opengl.GLHelper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * On a repeated axis the texture coordinate is the part size divided by the image size, so the
 * image is sampled that many times across the part. Otherwise the axis spans 0 to 1 once.
 */
public class RepeatObjectPart extends ObjectPart {

	// --------------------------------------------------
	// Member variables
	// --------------------------------------------------
	/**
	 * Texture coordinates buffer
	 */
	private FloatBuffer _fTextureBuffer;

	/**
	 * The texture used for this object part
	 */
	private RepeatedTexture _texture;

	public RepeatObjectPart(final float x, final float y, final float width, final float height, final RepeatedTexture texture) {
		// The size must be set by the super constructor before setTexture reads _width and
		// _height.
		super(x, y, width, height);
		setTexture(texture);
	}

	// --------------------------------------------------
	// Inherited methods
	// --------------------------------------------------
	@Override
	public void update(final long elapsedTime) {
		// Nothing right now!!
	}

	/**
	 * Draws nothing until a non-null texture has been set.
	 */
	@Override
	public void render(final GL10 gl) {
		// Make sure texture is set
		if (_texture != null && _fTextureBuffer != null) {
			// Save the current matrix
			gl.glPushMatrix();

			// Translate the matrix
			gl.glTranslatef(_x, _y, 0.0f);

			// Rotate the object
			try {
				// Moves to the pivot, rotates about the z axis, then moves back, so the part turns
				// around _rotateOrigin rather than its top-left corner.
				if (_rotation != 0) {
					gl.glTranslatef(_rotateOrigin.x, _rotateOrigin.y, 0.0f);
					gl.glRotatef(_rotation, 0.0f, 0.0f, 1.0f);
					gl.glTranslatef(-_rotateOrigin.x, -_rotateOrigin.y, 0.0f);
				}

				// Bind the texture
				GLHelper.bindGLTextureId(gl, _texture.getGLTextureId());

				// Point to vertex pointer
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);

				// Point to our texture coordinates
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _fTextureBuffer);

				// Draw the object
				gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
			} catch (Exception ex) {
				// The matrix is still popped below, so push and pop stay paired even when drawing
				// throws.
				ex.printStackTrace();
			}

			// Restore the matrix from stack
			gl.glPopMatrix();
		}
	}

	/**
	 * Set the texture of this object part
	 * 
	 * @param texture
	 */
	public void setTexture(final RepeatedTexture texture) {
		// Make sure the texture is valid
		if (texture != null) {
			// Update the texture
			_texture = texture;

			// A null texture leaves the previous texture and coordinates in place.
			float wTexture = 1.0f, hTexture = 1.0f;

			// Calculate the repeat rate
			if (texture.isRepeatX()) {
				// For example, a 300 px wide part with a 64 px image gives 4.6875. This uses the
				// size at call time, so call setTexture again after updateSize.
				wTexture = _width / _texture.getImageWidth();
			}

			if (texture.isRepeatY()) {
				hTexture = _height / _texture.getImageHeight();
			}

			// Update the new texture coordinates
			_fTextureBuffer = SegUtil.createFloatBuffer(new float[] {
			        0.0f, 0.0f, // Position 0 - Top - Left
					wTexture, 0.0f, // Position 1 - Top - Right
					0.0f, hTexture, // Position 2 - Bottom Left
					wTexture, hTexture // Position 3 - Bottom Right
			});
		}
	}
}
