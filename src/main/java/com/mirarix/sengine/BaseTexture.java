package com.mirarix.sengine;

import android.graphics.Bitmap;

/*
 * Base texture and contain a single bitmap for texture
 * Don't specify but using bmp to specify size
 */
public abstract class BaseTexture {
	protected Bitmap _bmp; // for reference
	protected int _imageWidth; // width of bitmap
	protected int _imageHeight;// height of bitmap
	protected int _glTextureId;
	
	/**
	 * The size is read from the bitmap here, so it stays valid after clearBitmap. bmp must not be
	 * null.
	 */
	public BaseTexture(Bitmap bmp) {
		_bmp = bmp;
		_imageWidth = bmp.getWidth();
		_imageHeight = bmp.getHeight();
	}
	public int getGLTextureId() {
		return this._glTextureId;
	}
	public int getImageWidth() {
		return _imageWidth;
	}
	public int getImageHeight() {
		return _imageHeight;
	}
	/**
	 * After the first call, further calls do nothing.
	 */
	public void clearBitmap() {
		if (_bmp != null) {
			_bmp.recycle();
			_bmp = null;
		}
	}
}
