/*
 * Draws a string as textured quads from a font atlas. Each character becomes two triangles whose
 * texture coordinates come from the font's CharTexture and whose positions advance by the
 * character width from the origin. setText rebuilds the buffers only when the text changes, first
 * turning the requested anchor (_xInput, _yInput) into a drawing origin by alignment. setX and
 * setY force that rebuild by blanking the text first. render translates to the origin and draws
 * the prebuilt buffers with the font texture bound.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.opengl.GLHelper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * A renderer for text
 * 
 */
public class SegText extends BaseRenderer {
	/**
	 * Position as requested by the caller; _x and _y hold the aligned origin derived from it.
	 */
	protected float _xInput, _yInput;
	protected int _align = LEFT;
	protected BaseFont _font;
	protected String _text;
	protected final int VERTICE_EACH_CHAR = 6;
	protected int _numVertice;
	protected FloatBuffer _fTextureBuffer, _fVertexBuffer

	;

	private BaseFont.CharTexture _tmpCharTex;
	/**
	 * Scratch values reused by each updateBuffer call.
	 */
	private float letterTextureX, letterTextureY, letterVerticeX, letterVerticeY,
			letterVerticeX2, letterVerticeY2, letterTextureX2,
			letterTextureY2;
	private int i;

	public SegText(BaseFont font, String text, float x, float y) {
		this(font, text, x, y, LEFT);
	}

	public void setAlign(int align) {
		_align = align;
		// setX rebuilds the text, so the new alignment places it at once.
		setX(_xInput);
	}

	public SegText(BaseFont font, String text, float x, float y, int align) {
		_font = font;
		_x = x;
		_y = y;

		_height = _font.getFontHeight();
		_xInput = _x;
		_yInput = _y;
		_align=align;
		setText(text);
		
		
	}

	@Override
	public void render(GL10 gl) {
		
		// Null or empty text draws nothing; glPopMatrix still runs when drawing throws, because
		// the catch swallows the exception.
		if (_text!=null&&!_text.equals("")) {
		
			gl.glPushMatrix();

			try {
				gl.glTranslatef(_x, _y, 0);

				gl.glColor4f(1f, 1f, 1f, 1.0f);
				GLHelper.bindGLTextureId(gl, _font.getGlTextureId());

				// Draw letters
				gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
				gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _fTextureBuffer);
				gl.glDrawArrays(GL10.GL_TRIANGLES, 0, _numVertice);

			} catch (Exception ex) {
				ex.printStackTrace();
			}

			gl.glPopMatrix();
		}

	}

	@Override
	public void update(long elapsedTime) {

	}

	protected void updateBuffer() {
		// For empty text the old buffers are kept, and render skips them anyway. Each vertex takes
		// 2 floats, so "ab" gives 12 vertices and 24 floats per buffer.
		if(_text!=null&&!_text.equals("")){
		// Number of vertice, it's the length of the text, multiplied by 6 vertice
		// per char
		_numVertice = _text.length() * VERTICE_EACH_CHAR;

		// Create our Float buffers for our vertexes and texture coords
		_fTextureBuffer = SegUtil.createFloatBuffer(_numVertice * 2);
		_fVertexBuffer = SegUtil.createFloatBuffer(_numVertice * 2);

		_fTextureBuffer.position(0);
		_fVertexBuffer.position(0);

		float xOffset = 0;

		// Loop through all the chars
		for (i = 0; i < _text.length(); i++) {
			String character = _text.substring(i, i + 1);
			_tmpCharTex = _font.getCharTexture(character);

			// A character the font lacks gets no quad and does not advance xOffset.
			if (_tmpCharTex != null) {
				// Generate letter texture

				// Store this info to avoid retyping
				letterTextureX = _tmpCharTex.texX;
				letterTextureY = _tmpCharTex.texY;
				letterTextureX2 = _tmpCharTex.texX + _tmpCharTex.texW;
				letterTextureY2 = _tmpCharTex.texY + _tmpCharTex.texH;

				// Corners go (x,y),(x,y2),(x2,y2) then (x2,y2),(x2,y),(x,y); the vertex buffer
				// below must use the same order so each position meets its texture corner.
				_fTextureBuffer.put(letterTextureX);
				_fTextureBuffer.put(letterTextureY);
				_fTextureBuffer.put(letterTextureX);
				_fTextureBuffer.put(letterTextureY2);
				_fTextureBuffer.put(letterTextureX2);
				_fTextureBuffer.put(letterTextureY2);

				_fTextureBuffer.put(letterTextureX2);
				_fTextureBuffer.put(letterTextureY2);
				_fTextureBuffer.put(letterTextureX2);
				_fTextureBuffer.put(letterTextureY);
				_fTextureBuffer.put(letterTextureX);
				_fTextureBuffer.put(letterTextureY);


				// Everything is in pixels so there is no need for any
				// calculations here

				letterVerticeX = xOffset;
				letterVerticeY = 0;
				letterVerticeX2 = xOffset + _tmpCharTex.charW;
				letterVerticeY2 = 0 + _font.getFontHeight();

				// Create vertices for our character

				_fVertexBuffer.put(letterVerticeX);
				_fVertexBuffer.put(letterVerticeY);
				_fVertexBuffer.put(letterVerticeX);
				_fVertexBuffer.put(letterVerticeY2);
				_fVertexBuffer.put(letterVerticeX2);
				_fVertexBuffer.put(letterVerticeY2);

				_fVertexBuffer.put(letterVerticeX2);
				_fVertexBuffer.put(letterVerticeY2);
				_fVertexBuffer.put(letterVerticeX2);
				_fVertexBuffer.put(letterVerticeY);
				_fVertexBuffer.put(letterVerticeX);
				_fVertexBuffer.put(letterVerticeY);

				// Increment our offsets
				xOffset += _tmpCharTex.charW;

			}

		}

		// Rewinds both buffers so GL reads them from the start.
		_fTextureBuffer.position(0);
		_fVertexBuffer.position(0);
		}

	}
	

	
public String getText(){
	return _text;
}
	@Override
	public void setX(float x) {
		_xInput = x;
		String tmp=_text;
		// Blanking the text makes setText see a change and rebuild with the new anchor; text must
		// not be null.
		_text="";
		setText(tmp);
	}

	@Override
	public void setY(float y) {
		_yInput = y;
		String tmp=_text;
		_text="";
		setText(tmp);
	}
	public void setText(String text) {
		// Text must not be null because equals is called on it. Example: anchor 100 and string
		// width 41 give _x = 100 - 41/2 = 80 when centered (integer halving) or 59 when
		// right-aligned.
		if(!text.equals(_text)){
			_text=text;
			// Should update buffer only if text changed
			if ((_align & HCENTER) == HCENTER) {

				int width = _font.getStringWidth(text);
				_x = _xInput - width / 2;
			} else if ((_align & RIGHT) == RIGHT) {
				int width = _font.getStringWidth(text);
				_x = _xInput - width;
			} else {
				_x = _xInput;
			}
			_y=_yInput;
			updateBuffer();
		}
		
	}

	public BaseFont getFont() {
		
		return _font;
	}

}
