/*
 * Fills the rectangle with one RGB color at full opacity, white by default.
 */
package com.mirarix.sengine.background;

import javax.microedition.khronos.opengles.GL10;

public class SolidColorBackground extends FixedBackground {

	private float[] _colorBgr = { 1, 1, 1 };
	
	public SolidColorBackground(float x, float y, float width, float height, 
			float r, float g, float b) {
		super(x, y, width, height);
		_colorBgr[0] = r;
		_colorBgr[1] = g;
		_colorBgr[2] = b;
	}
	
	public SolidColorBackground(float x, float y, float width, float height) {
		this(x, y, width, height, 1f, 1f, 1f);
	}

	@Override
	public void renderFixedBackground(GL10 gl) {
		drawSolidBgr(gl);
	}
	
	protected void drawSolidBgr(GL10 gl) {
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(_colorBgr[0], _colorBgr[1], _colorBgr[2], 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
		// The four shared vertices drawn as a strip cover the whole rectangle with two triangles.
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}

	public void setSolidBgrColor(float r, float g, float b) {
		_colorBgr[0] = r;
		_colorBgr[1] = g;
		_colorBgr[2] = b;
	}

}
