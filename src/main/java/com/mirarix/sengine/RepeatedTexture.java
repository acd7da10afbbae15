/*
 * Builds an OpenGL ES texture from the bitmap held by the base class, letting the caller choose
 * per axis whether texture coordinates outside 0..1 repeat the image or clamp to its edge.
 * loadTexture must run on the GL thread and stores the generated texture name in _glTextureId.
 */
package com.mirarix.sengine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import javax.microedition.khronos.opengles.GL10;

/**
 * Repeated texture 
 */
public class RepeatedTexture extends BaseTexture 
{
	private boolean _repeatX;	// Repeat in x direction
	private boolean _repeatY;	// Repeat in y direction
	
	public RepeatedTexture(Bitmap bmp,boolean repeatX,boolean repeatY) {
		super(bmp);
		_repeatX=repeatX;
		_repeatY=repeatY;
	}
	
	/**
	 * Load texture and create texture ID
	 */
	public void loadTexture(GL10 gl) 
	{
		int[] tmp_tex=new int[1];
		gl.glGenTextures(1, tmp_tex, 0);	
		_glTextureId=tmp_tex[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _glTextureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
		// S is the x axis and T the y axis; with repeat, a coordinate of 2.5 samples the same
		// texel as 0.5, while clamping holds it at the edge pixel.
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, _repeatX?GL10.GL_REPEAT:GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, _repeatY?GL10.GL_REPEAT:GL10.GL_CLAMP_TO_EDGE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bmp, 0);
	}

	public boolean isRepeatX() {
		return _repeatX;
	}

	public boolean isRepeatY() {
		return _repeatY;
	}
}
