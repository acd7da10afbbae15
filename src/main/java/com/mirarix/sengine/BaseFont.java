package com.mirarix.sengine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.Vector;

import javax.microedition.khronos.opengles.GL10;

/**
 * Glyph font in which character i of _pattern maps to index i of both _arrCharTexture and
 * _arrCharWidth.
 */
public abstract class BaseFont {
	protected int _glTextureId;
	protected Bitmap _bmp;
	protected String _pattern = "";
	protected CharTexture[] _arrCharTexture;
	protected int[] _arrCharWidth;	
	protected int _charSpacing = 0; // pixels
	protected int _spaceWidth = 0; // pixels
	protected int _fontHeight; // pixels
	protected float _lineSpacing; // %
	/**
	 * Breaks str into lines of at most width pixels, cutting at the last space before the
	 * overflowing character, else mid-word. Returns null for null, no lines for "", and an empty
	 * array on exception.
	 */
	public String[] generateWrapLines(String str, int width) {
		try {
			if (str == null) return null;
			
			// split str
			Vector<String> vLines = new Vector<String>();
			String remainStr = str;
			int i=0;
			while (!remainStr.equals("")) {
				i = -1;
				int subWidth = 0;
				String crtChar ="";
				// Stops at the first character that brings the running width to width or more, or
				// at the last character. i ends as that character's index.
				while (subWidth < width && i<remainStr.length()-1) {
					i = i + 1;
					crtChar = remainStr.charAt(i) + "";
					subWidth += this.getCharWidth(crtChar);
				}
				
				// The last character ends the text only if it still fits in width.
				if (i == remainStr.length() - 1 && subWidth <= width) {
					vLines.add(remainStr);
					remainStr = "";
				}
				else {
					// search before crt char for " "
					int posSpace = remainStr.substring(0, i).lastIndexOf(" ");
					// A space at index 0 is not used as a break point. A space used as a break is
					// dropped from both lines.
					if (posSpace >0) {
						String newLine = remainStr.substring(0, posSpace );
						vLines.add(newLine);
						remainStr = remainStr.substring(posSpace + 1, remainStr.length());
					}
					else {
						// With no usable space, the overflowing character i starts the next line. A
						// first character wider than width makes a line of its own.
						String newLine = remainStr.substring(0, Math.max(i, 1));
						vLines.add(newLine);
						remainStr = remainStr.substring(Math.max(i, 1), remainStr.length());
					}
				}
				
			}
			
			// converto to string array
			String[] arrLines = new String[vLines.size()];
			vLines.toArray(arrLines);
			
			return arrLines;
		}
		catch (Exception ex) {
			ex.printStackTrace();
			return new String[0];
		}
	}
	public class CharTexture {
		public float texX, texY, texW, texH;
		public int charW;
		public CharTexture(float texX, float texY, float texW, float texH, int charW) {
			this.texX = texX;
			this.texY = texY;
			this.texW = texW;
			this.texH = texH;
			this.charW = charW;
		}
	}
	
	/*
	 * OPERATORS
	 */
	public void loadFontTexture(GL10 gl) {
		// Must run on the GL thread. _bmp is recycled and nulled after the upload, so a second
		// call has no bitmap to load.
		int[] tmp_tex = new int[1];		
		gl.glGenTextures(1, tmp_tex, 0);
		
		_glTextureId = tmp_tex[0];

		// bind to current texture id & load image
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _glTextureId);

		// set filter for texture, scale up & down
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); // to smaller
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST); // to bigger
		
		// wrap 
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// texture environment mode
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);
		
		// load texture from bitmap into OpenGL Texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bmp, 0);
		
		// clear bitmap
		_bmp.recycle();
		_bmp = null;
	}	
	/**
	 * Frees a bitmap that was never uploaded. The GL texture is not deleted here.
	 */
	public void clearFont() {
		if (_bmp != null) {
			_bmp.recycle();
			_bmp = null;
		}
	}
	
	/*
	 * Functions
	 */
	public int getFontHeight() {
		return this._fontHeight;
	}
	public int getSpaceWidth() {
		return this._spaceWidth;
	}
	public int getGlTextureId() {
		return this._glTextureId;
	}
	public float getLineSpacing() {
		return this._lineSpacing;
	}
	public CharTexture getCharTexture(String charValue) {
		// Characters missing from the pattern fall back to "?". Returns null when "?" is missing
		// too.
		if (this._pattern.indexOf(charValue) < 0) charValue = "?";
		if (this._pattern.indexOf(charValue) < 0 ) return null;
		
		return this._arrCharTexture[this._pattern.indexOf(charValue)];
	}
	protected int getCharWidth(String charValue) {
		if (this._pattern.indexOf(charValue) < 0) charValue = "?";
		if (this._pattern.indexOf(charValue) < 0 ) return 0;
		
		return this._arrCharWidth[this._pattern.indexOf(charValue)];		
	}
	/**
	 * These are instance scratch fields, so concurrent getStringWidth calls on one font share
	 * them.
	 */
	private String tmpChar;
	private int tmpWidth;
	/**
	 * Sums the glyph widths without _charSpacing, e.g. "AB" with widths 10 and 12 gives 22.
	 */
	public int getStringWidth(String text) {
		tmpWidth = 0;
		for (int i=0; i< text.length(); i++) {
			tmpChar = text.substring(i, i+1);
			tmpWidth = tmpWidth + this.getCharWidth(tmpChar);
		}
		return tmpWidth;
	}
	
	public String getPattern() {
		return this._pattern;
	}
}
