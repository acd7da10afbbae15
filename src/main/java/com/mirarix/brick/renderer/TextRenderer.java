/*
 * Draws word-wrapped text with OpenGL ES. The constructor wraps the string by the font, fills a
 * vertex buffer and a texture-coordinate buffer with two triangles per glyph, and sets the height
 * from the line count. render draws both buffers in one call with the font's texture bound. update
 * does nothing, so the geometry never changes after construction.
 */
package com.mirarix.brick.renderer;

import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.opengl.GLHelper;
import com.mirarix.sengine.renderer.BaseRenderer;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class TextRenderer extends BaseRenderer {
	protected FloatBuffer _fTextureBuffer;
	protected FloatBuffer _fVertexBuffer;

	/**
	 * Two triangles of three vertices each per character.
	 */
	protected final int VERTICE_EACH_CHAR = 6;
	
	protected int _numVertice;
	protected float _xRender, _yRender;

	private BaseFont.CharTexture _tmpCharTex;

	protected BaseFont _font;

	private String[] _arrLine;
	public TextRenderer(int x, int width, String text, BaseFont font) {
		super();
		_font = font;

		try {
			// Height is line count times font height, so 3 lines of a 16 high font give 48. Any
			// exception is printed, and fields set before it keep their values.
			_arrLine = font.generateWrapLines(text, width);
			
			updateBuffer();
			setHeight(_arrLine.length * font.getFontHeight());
			_x = x;
		} catch(Exception e) {
			e.printStackTrace();
		}
	}
	
	@Override
	public void render(GL10 gl) {
		gl.glPushMatrix();
		
		try {
			// Vertices are in text-local coordinates, so this translation places the whole block.
			// Push and pop keep the translation from reaching later renderers.
			gl.glTranslatef(_x,_y,0);
			
			gl.glColor4f(1,1,1,1);
			GLHelper.bindGLTextureId(gl, _font.getGlTextureId());
		
			gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _fTextureBuffer);
		
			gl.glDrawArrays(GL10.GL_TRIANGLES, 0, _numVertice);
		} catch(Exception e) {
			e.printStackTrace();
		}
		
		gl.glPopMatrix();
	}

	@Override
	public void update(long elapsedTime) {
		
	}
	
	private float letterTextureX, letterTextureY;
	private float letterTextureX2, letterTextureY2;
	private float letterVerticeX, letterVerticeY;
	private float letterVerticeX2, letterVerticeY2;
	private void updateBuffer() {
		if (_arrLine == null || _arrLine.length == 0)
			return;
		
		// Counts every character, so lines "AB" and "C" give 18 vertices and 36 floats per buffer.
		_numVertice = 0;
		
		//1. Calculate number of vertice
		for(int i = 0;i < _arrLine.length; i++)
			_numVertice += (_arrLine[i].length() * VERTICE_EACH_CHAR);
		
		_fTextureBuffer = SegUtil.createFloatBuffer(_numVertice * 2);
		_fVertexBuffer = SegUtil.createFloatBuffer(_numVertice * 2);

		_fTextureBuffer.position(0);
		_fVertexBuffer.position(0);
		
		String line, letter;
		
		//2. Put data to buffer 
		for(int lineIndex = 0;lineIndex<_arrLine.length; lineIndex++) {
			line = _arrLine[lineIndex];
			float xOffset = 0;

			for(int j=0;j<line.length();j++) {
				letter = line.substring(j, j+1);
				_tmpCharTex = _font.getCharTexture(letter);
				
				// A character with no texture in the font is skipped and does not advance xOffset.
				if (_tmpCharTex != null) {
				
					letterTextureX = _tmpCharTex.texX;
					letterTextureY = _tmpCharTex.texY;
					
					letterTextureX2 = _tmpCharTex.texX + _tmpCharTex.texW;
					letterTextureY2 = _tmpCharTex.texY + _tmpCharTex.texH;
	
					// Corners go in the same order as the vertex buffer below:
					// (x,y),(x,y2),(x2,y2) then (x2,y2),(x2,y),(x,y), the two triangles of one
					// quad.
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
					
					letterVerticeX = xOffset;
					// Each line sits one font height below the previous one, and x advances by
					// each glyph's own width.
					letterVerticeY = _font.getFontHeight() * lineIndex;
					
					letterVerticeX2 = xOffset + _tmpCharTex.charW;
					letterVerticeY2 = letterVerticeY + _font.getFontHeight();
					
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
					
					xOffset += _tmpCharTex.charW;
				}
			}
		}
		
		// Rewinds both buffers so GL reads them from the start.
		_fTextureBuffer.position(0);
		_fVertexBuffer.position(0);
	}
}
