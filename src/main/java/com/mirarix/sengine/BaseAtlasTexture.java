/*
 * Base for textures packed into a shared atlas, holding their position there. Instances sort by
 * image height, and subclasses compute texture coordinates from the atlas size.
 */
package com.mirarix.sengine;

import android.graphics.Bitmap;

public abstract class BaseAtlasTexture extends BaseTexture implements Comparable<BaseAtlasTexture> {
	protected int _xAtlas, _yAtlas; //(x, y) postion in atlas
	public BaseAtlasTexture(Bitmap bmp) {
		super(bmp);
	}

	@Override
	public int compareTo(BaseAtlasTexture another) {
		// order by image height
		return (this._imageHeight - another._imageHeight);
	}

	abstract public void computeTextureCoord(int atlasSizeWidth, int atlasSizeHeight);
}
