/*
 * Shares one GL texture, uploaded from a single bitmap, among several atlas textures. Textures are
 * registered with addTexture. loadAtlasTexture then runs on the GL thread with the bitmap set: it
 * uploads the bitmap, writes the new texture name into each registered texture and recycles the
 * bitmap. The bitmap is null afterwards, so a second call needs a new bitmap from setBmp.
 */
package com.mirarix.sengine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import java.util.ArrayList;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SegTextureAtlas 
{
	private Bitmap _bmp=null;
	private List<BaseAtlasTexture> _listTexture;

	public SegTextureAtlas() {
		_listTexture=new ArrayList<BaseAtlasTexture>();
	}
	
	public SegTextureAtlas(Bitmap bmp) {
		_listTexture=new ArrayList<BaseAtlasTexture>();
		_bmp=bmp;
	}
	
	public void addTexture(BaseAtlasTexture texture) {
		_listTexture.add(texture);
	}
	
	public void loadAtlasTexture(GL10 gl) {
		int[] tmp_tex=new int[1];
		gl.glGenTextures(1, tmp_tex, 0);
		int tex=tmp_tex[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, tex);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER,GL10.GL_NEAREST);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_S,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_WRAP_T,GL10.GL_CLAMP_TO_EDGE);
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV,GL10.GL_TEXTURE_ENV_MODE,GL10.GL_MODULATE);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bmp, 0);

		// Only textures added before this call receive the texture name.
		for(int i=0;i<_listTexture.size();i++) {
			BaseAtlasTexture texture=_listTexture.get(i);
			texture._glTextureId=tex;
		}

		_bmp.recycle();
		_bmp=null;
	}
	
	/**
	 * Clear Bitmap
	 */
	public void clearBitmap() {
		if(_bmp!=null) {
			_bmp.recycle();
			_bmp=null;
		}
	}
	
	/**
	 * Clear all atlas information include all bitmap and atlas texture
	 */
	public void clearAtlas() {
		clearBitmap();
		_listTexture.clear();
	}
	
	public Bitmap getBmp() {
		return _bmp;
	}
	public void setBmp(Bitmap bmp) {
		this._bmp = bmp;
	}
	
}
