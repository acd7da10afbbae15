/*
 * Packs many textures into one or more atlas bitmaps that are maxTextureSize wide, placing them in
 * rows from left to right and top to bottom. Callers register textures with addTexture and then
 * call compute once. compute sorts the textures, assigns each its atlas position, draws it into a
 * shared ARGB bitmap, computes its texture coordinates and frees its source bitmap.
 * loadAtlasTexture then uploads every atlas to GL, so it must run after compute, which is the only
 * place _lstAtlas is filled.
 */
package com.mirarix.sengine;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.common.SegUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class SegTextureAtlasMng {
	
	private List<SegTextureAtlas> _lstAtlas = new ArrayList<SegTextureAtlas>();
	private List<BaseAtlasTexture> _lstTexture = new ArrayList<BaseAtlasTexture>();
	/**
	 * The default is always replaced, because the only constructor sets this value.
	 */
	private int maxTextureSize = 512;
	
	public SegTextureAtlasMng(int maxTextureSize) {
		this.maxTextureSize = maxTextureSize;
	}
	
	public void addTexture(BaseAtlasTexture texture)
	{
		_lstTexture.add(texture);
	}

	public void compute()
	{
		if (_lstTexture.size() == 0) {
			return;
		}
		
		Collections.sort(_lstTexture);

		// Row packing state: curAtlasX and curAtlasY are the free cursor, tmpMaxHeight is the
		// tallest texture in the current row, and offsetTexture is the first list index that
		// belongs to the atlas being built.
		int tmpMaxHeight = 0;
		int curAtlasX = 0;
		int curAtlasY = 0;
		int offsetTexture = 0;
		for (int i = 0; i < _lstTexture.size(); i++) {
			BaseAtlasTexture texture = _lstTexture.get(i);
			// if texture size exceed Max Texture size
			if (texture._imageWidth > maxTextureSize) {
				SegDebug.log("---- Bitmap size exceed MAX_TEXTURE_SIZE:" + texture._imageWidth);
				// A texture wider than the atlas can never be placed, so the whole process exits
				// here. Only the width is checked.
				System.exit(1);
				return;
			}
			// case texture width exceed current atlas
			int leftWidth = maxTextureSize - curAtlasX;
			if (texture._imageWidth <= leftWidth) {
				texture._xAtlas = curAtlasX;
				texture._yAtlas = curAtlasY;
				curAtlasX += texture._imageWidth;
				if (tmpMaxHeight < texture._imageHeight) {
					tmpMaxHeight = texture._imageHeight;
				}
			} else {
				// Starts a new row below the tallest texture of this one, and --i makes the loop
				// retry the same texture at x 0. For example, with a width of 512 and widths 300
				// then 300, the second texture moves down by the first texture's height.
				curAtlasX = 0;
				curAtlasY += tmpMaxHeight;
				tmpMaxHeight = 0;
				--i;
			}
			
			// case last texture or next texture doesn't fit, combine and begin new atlas
			boolean isNeedCreateNewAtlas = false;
			// The check below runs even after a row wrap; i was decremented then, so "next" is the
			// texture that is being retried.
			if (i == (_lstTexture.size() - 1)) {
				isNeedCreateNewAtlas = true;
			}
			else {
				// Closes the atlas when the next texture, placed at the top of the current row,
				// would pass the bottom edge. The test uses curAtlasY, not the cursor's x
				// position.
				if (_lstTexture.get(i + 1)._imageHeight + curAtlasY > maxTextureSize) {
					isNeedCreateNewAtlas = true;
				}
			}
			// set entire atlas
			if (isNeedCreateNewAtlas) {
				// calc final power of 2 texture size
				int textureHeight = SegUtil.findNextSmallestPower2(curAtlasY + tmpMaxHeight);				
				Bitmap bmp = Bitmap.createBitmap(maxTextureSize, textureHeight, Bitmap.Config.ARGB_8888);
				Canvas canvas = new Canvas(bmp);
				SegTextureAtlas atlas = new SegTextureAtlas();
				// Indexes offsetTexture through i inclusive are exactly the textures placed since
				// the last atlas was closed.
				for (int j = offsetTexture; j <= i; ++j) {
					BaseAtlasTexture textureRender = _lstTexture.get(j);
					canvas.drawBitmap(textureRender._bmp, textureRender._xAtlas, textureRender._yAtlas, null);
					// do not load texture, just calc uv
					textureRender.computeTextureCoord(maxTextureSize, textureHeight);
					// release memory
					textureRender.clearBitmap();
					// add texture into atlas
					atlas.addTexture(textureRender);
				}
				atlas.setBmp(bmp);
				_lstAtlas.add(atlas);				
				// reset temp data
				offsetTexture = i + 1;
				curAtlasX = 0;
				curAtlasY = 0;
				tmpMaxHeight = 0;
			} // end if
			
		} // end for
		
	}
	
    /**
     * Writes bmp as a full-quality PNG at filePath under the external storage directory; any
     * exception is printed and not rethrown.
     */
    private void storeBmpToSD(Bitmap bmp, String filePath) {
        String ex = Environment.getExternalStorageDirectory().toString();
        File file = new File(ex, filePath);
        try {
            OutputStream outStream = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, outStream);
            outStream.flush();
            outStream.close();
        } catch(Exception e) {
            e.printStackTrace(); 
        }               
    }

	/**
	 * Needs a current GL context and a finished compute.
	 */
	public void loadAtlasTexture(GL10 gl)
	{
		for (SegTextureAtlas atlas : _lstAtlas) {
			atlas.loadAtlasTexture(gl);
		}
	}
    
	public void clearAtlas() {
		for (SegTextureAtlas atlas : _lstAtlas) {
			atlas.clearAtlas();
		}
	}
	
}
