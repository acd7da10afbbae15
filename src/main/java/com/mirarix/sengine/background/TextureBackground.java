/*
 * Draws a RepeatedTexture over the rectangle. Texture coordinates are scaled on each repeating
 * axis, so the image tiles instead of stretching.
 */
package com.mirarix.sengine.background;

import com.mirarix.sengine.RepeatedTexture;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.opengl.GLHelper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextureBackground extends FixedBackground {
	
	private RepeatedTexture _texture;
	private FloatBuffer _fTextureBuffer;

	public TextureBackground(float x, float y, float width, float height, 
			RepeatedTexture texture) {
		super(x, y, width, height);
		setTexture(texture);
	}
	
	@Override
	public void renderFixedBackground(GL10 gl) {
		// Nothing is drawn until both a texture and its coordinate buffer exist.
		if (_texture != null && _fTextureBuffer != null) {
			// Resets the color to white, which the outline or a solid fill may have changed.
			gl.glColor4f(1, 1, 1, 1);
			GLHelper.bindGLTextureId(gl, _texture.getGLTextureId());
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _fTextureBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}
	}
	
	/**
	 * texture must not be null, since its repeat flags are read at once. The constructor calls
	 * this as well.
	 */
	public void setTexture(RepeatedTexture texture) {
		_texture = texture;
		float wTexture = 1, hTexture = 1;
		// Example: a width of 300 and an image width of 100 give coordinates up to 3, so the image
		// spans three times across. A non-repeating axis stays at 1 and stretches the image once.
		if (texture.isRepeatX())
			wTexture = _width / _texture.getImageWidth();
		if (texture.isRepeatY())
			hTexture = _height / _texture.getImageHeight();
		_fTextureBuffer = SegUtil.createFloatBuffer(new float[] {
				0, 0,
				wTexture, 0,
				0, hTexture,
				wTexture, hTexture
		});		
	}
	
}
