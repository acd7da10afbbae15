/*
 * Draws word-wrapped text with several lines from a font's texture atlas. The constructor has the
 * font split the text into lines no wider than the given width, and takes the block height from
 * the line count. It then fills the vertex and texture-coordinate buffers once, with two triangles
 * per glyph. render binds the font texture through GLHelper and draws all the prepared vertices in
 * one call; nothing here rebuilds the buffers after construction.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SegFont;
import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.opengl.GLHelper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class AreaText extends BaseRenderer {
	/**
	 * Extra pixels between lines, added after each line's font height.
	 */
	private final static int LINE_SPACING = 3;
	protected FloatBuffer _fTextureBuffer;
	protected FloatBuffer _fVertexBuffer;
	
	/**
	 * Scratch values for one glyph, reused by updateBuffer; they carry nothing from one call to
	 * the next.
	 */
	private float letterTextureX;
	private float letterTextureY;
	private float letterTextureX2;
	private float letterTextureY2;
	
	private float letterVerticeX;
	private float letterVerticeY;
	private float letterVerticeX2;
	private float letterVerticeY2;
	
	private BaseFont.CharTexture _tmpCharTex;
	protected SegFont _font;
	
	protected String _text;
	// number of vertice per character
	protected final int VERTICE_EACH_CHAR = 6;
	protected int _numVertice;
	
	private String[] arrLine;
	
	public AreaText(SegFont font, String text, float x, float y, float width){
		_font = font;
		_x = x;
		_y = y;
		
		_text = text;
		
		// The width is cut to an int for wrapping, so 150.7 becomes 150.
		arrLine = font.generateWrapLines(text, (int)width);
		
		// For example, 3 lines with a font height of 16 give 3 * (16 + 3) = 57.
		_height = arrLine.length * (font.getFontHeight() + LINE_SPACING);
		
		updateBuffer();
	}
	
	@Override
	public void update(long elapsedTime) {
	}
	
	@Override
	public void render(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		
		try {
			gl.glColor4f(1, 1, 1, 1);
			
			GLHelper.bindGLTextureId(gl, _font.getGlTextureId());
	        // two triangles per character
	        gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
	        gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, _fTextureBuffer);
	        gl.glDrawArrays(GL10.GL_TRIANGLES, 0, _numVertice);
            
		} catch (Exception ex) {
            ex.printStackTrace();
        }
        
        gl.glPopMatrix();
	}
	
    /* Update GL buffer */
	private void updateBuffer() {
		// With no lines, the buffers stay unallocated and _numVertice stays at 0.
		if (arrLine == null || arrLine.length == 0) {
			return;
		}
		
		int numChar = 0;
		for(int i = 0; i < arrLine.length; i++){
			String line = arrLine[i];
			numChar += line.length();
		}

		// Sizing counts every character: 12 characters give 72 vertices and 144 floats per buffer,
		// since each vertex is an x,y pair.
		_numVertice = numChar * VERTICE_EACH_CHAR;
		_fTextureBuffer = SegUtil.createFloatBuffer(_numVertice * 2);
		_fVertexBuffer = SegUtil.createFloatBuffer(_numVertice * 2);
		
		_fTextureBuffer.position(0);
		_fVertexBuffer.position(0);
		
		for(int i = 0; i < arrLine.length; i++){
			// Line i starts at i * (font height + LINE_SPACING); with a height of 16, the third
			// line (i = 2) starts at y = 38.
			float yOffset = i * LINE_SPACING + i * _font.getFontHeight();
			
			float xOffset = 0;
			String line = arrLine[i];
			for(int j = 0; j < line.length(); j ++){
				// Each character is looked up in the font as a one-character string.
				String character = line.substring(j, j+1);
				
				_tmpCharTex = _font.getCharTexture(character);
                
                // A character the font has no texture for writes nothing and does not advance
                // xOffset.
                if(_tmpCharTex != null){
                	letterTextureX = _tmpCharTex.texX;
            		letterTextureY = _tmpCharTex.texY;
            		letterTextureX2 = _tmpCharTex.texX + _tmpCharTex.texW;
            		letterTextureY2 = _tmpCharTex.texY + _tmpCharTex.texH;
            
                	// Six pairs per glyph, in the same corner order as the vertex pairs below,
                	// make two triangles that share the (X2, Y2) and (X, Y) corners.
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
                    letterVerticeY = yOffset;
                    // Each quad is as wide as its own glyph and as tall as the full font height,
                    // so all glyphs on a line share the same top and bottom edges.
                    letterVerticeX2 = letterVerticeX + _tmpCharTex.charW;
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
                	
                    // letter spacing
                    xOffset += _tmpCharTex.charW;
                }
			}
		}
		
		// Rewinds both buffers so that glVertexPointer and glTexCoordPointer read from the start.
		_fTextureBuffer.position(0);
		_fVertexBuffer.position(0);
	}
}
