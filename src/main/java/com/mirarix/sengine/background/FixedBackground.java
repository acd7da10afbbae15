/*
 * Holds a rectangle at _x,_y and draws it through the subclass's renderFixedBackground, with an
 * optional outline. The vertex buffer is built once in local coordinates with the origin at one
 * corner. render translates by _x,_y inside a push and pop, so moving the background needs no new
 * buffer. The width and height setters only change the fields; the buffers keep their constructor
 * size.
 */
package com.mirarix.sengine.background;

import com.mirarix.sengine.common.SegUtil;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public abstract class FixedBackground extends BaseBackground {

	protected float _x;
	protected float _y;
	protected float _width;
	protected float _height;
	private float[] _colorBorder = { 0, 0, 1 };
	protected boolean _drawBorder = false;
	
	protected FloatBuffer _fVertexBuffer;
	private ShortBuffer _iIndexBorderBuffer;
	
	public FixedBackground(float x, float y, float width, float height) {
		_x = x;
		_y = y;
		_width = width;
		_height = height;
		// The corner order (0,0),(w,0),(0,h),(w,h) forms two triangles when drawn as a triangle
		// strip.
		_fVertexBuffer = SegUtil.createFloatBuffer(new float[] {
				0, 0, 
				_width, 0, 
				0, _height,
				_width, _height});
		// The indices 0,1,3,2 walk the perimeter for GL_LINE_LOOP, because strip order would cross
		// the diagonal.
		short[] border = new short[] { 0, 1, 3, 2 };
		_iIndexBorderBuffer = SegUtil.createShortBuffer(border);
	}
	
	@Override
	public void render(GL10 gl) {
		gl.glPushMatrix();
		gl.glTranslatef(_x, _y, 0);
		// Catching here lets glPopMatrix still run, which keeps the matrix stack balanced even
		// when a subclass throws.
		try {
			renderFixedBackground(gl);
		}
		catch (Exception ex) {
			ex.printStackTrace();
		}
		if (_drawBorder) {
			drawBorder(gl);
		}
		gl.glPopMatrix();
	}
	
	public abstract void renderFixedBackground(GL10 gl);
	
	protected void drawBorder(GL10 gl) {
		// Texturing is turned off so the line takes the plain color. It is switched back on
		// afterwards, which assumes it was on before.
		gl.glDisable(GL10.GL_TEXTURE_2D);
		gl.glColor4f(_colorBorder[0], _colorBorder[1], _colorBorder[2], 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, _fVertexBuffer);
		gl.glDrawElements(GL10.GL_LINE_LOOP, 4, 
				GL10.GL_UNSIGNED_SHORT, _iIndexBorderBuffer);
		gl.glEnable(GL10.GL_TEXTURE_2D);
	}
	
	public void setBorderColor(float r, float g, float b) {
		_colorBorder[0] = r;
		_colorBorder[1] = g;
		_colorBorder[2] = b;
		// Setting a color also turns the outline on.
		_drawBorder = true;
	}
	
	public float getX() {
		return _x;
	}

	public void setX(float x) {
		this._x = x;
	}

	public float getY() {
		return _y;
	}

	public void setY(float y) {
		this._y = y;
	}

	public float getWidth() {
		return _width;
	}

	public void setWidth(float width) {
		this._width = width;
	}

	public float getHeight() {
		return _height;
	}

	public void setHeight(float height) {
		this._height = height;
	}

}
