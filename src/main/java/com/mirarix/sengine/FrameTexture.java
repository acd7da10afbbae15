/*
 * Splits a bitmap into a grid of equal frames and builds a four-corner texture-coordinate buffer
 * for each frame, in row-major order. computeTextureCoord places the frames inside an atlas, using
 * the atlas offsets and the atlas size. loadNonAtlasTexture instead uploads the bitmap as its own
 * GL texture and maps the frames over the full 0..1 range. Without a frame size the whole bitmap
 * is one frame. Renderers fetch a frame's buffer by index.
 */
package com.mirarix.sengine;

import android.graphics.Bitmap;
import android.opengl.GLUtils;

import com.mirarix.sengine.common.SegUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class FrameTexture extends BaseAtlasTexture {
	private int _frameWidth;// width of 1 unit frame
	private int _frameHeight;// height of 1 unit frame
	private int _numFrame; // number of frame in this texture
	private FloatBuffer[] _arrTextureCoord;
	
	public FrameTexture(Bitmap bmp, int frameW, int frameH) {
		super(bmp);
		_frameHeight = frameH;
		_frameWidth = frameW;
	}
	public FrameTexture(Bitmap bmp) {
		this(bmp, bmp.getWidth(), bmp.getHeight());
	}
	
	@Override
	public void computeTextureCoord(int atlasSizeWidth, int atlasSizeHeight) {
		// Integer division drops partial frames: a 100x64 image with 32x32 frames gives 3 columns
		// and 2 rows, so 6 frames.
		int numCol = this._imageWidth / this._frameWidth;
		int numRow = this._imageHeight / this._frameHeight;
		
		_numFrame = numCol * numRow;
		
		// With zero frames no new array is made and the loop below does not run.
		if (_numFrame > 0) _arrTextureCoord = new FloatBuffer[_numFrame];
		
		int curRow;
		float ui, vi;
		float unitAtlasW = 1.0f / atlasSizeWidth;
		float unitAtlasH = 1.0f / atlasSizeHeight;
		// Example: a 512-wide atlas with the texture at x 128 gives uAtlas 0.25, and a 32-wide
		// frame is 0.0625. With 3 columns, frame 5 is column 2, so ui is 0.25 + 0.125 = 0.375.
		float uAtlas = unitAtlasW * this._xAtlas;
		float vAtlas = unitAtlasH * this._yAtlas;
		float uFrameSize = unitAtlasW * this._frameWidth;
		float vFrameSize = unitAtlasH * this._frameHeight;
		for (int i=0; i<this._numFrame; i++) {
			curRow = i / numCol;
			
			ui = uAtlas + (i % numCol) * uFrameSize;
			vi = vAtlas + curRow * vFrameSize; // just index, no matter
			
	        // init texture
			float[] arrTextureCoords = new float[] {
				    ui,                  vi,		// top left
				    ui + uFrameSize,     vi,	// top right
				    ui,                  vi + vFrameSize, 	// bottom left
				    ui + uFrameSize,     vi + vFrameSize, 		// bottom right
			};              

			// The corners go top-left, top-right, bottom-left, bottom-right, which is the order a
			// four-vertex triangle strip uses.
			_arrTextureCoord[i] = SegUtil.createFloatBuffer( arrTextureCoords );
		}
	}
	
	public void loadNonAtlasTexture(GL10 gl) {
		int numCol = this._imageWidth / this._frameWidth;
		int numRow = this._imageHeight / this._frameHeight;
		
		_numFrame = numCol * numRow;
		
		if (_numFrame > 0) _arrTextureCoord = new FloatBuffer[_numFrame];
		
		// load image to texture
		int[] tmp_tex = new int[1];		
		gl.glGenTextures(1, tmp_tex, 0);
		
		_glTextureId = tmp_tex[0];
		
		// bind to current texture id & load image
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _glTextureId);
		
		// set filter for texture, scale up & down
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_NEAREST); // to smaller
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_NEAREST); // to bigger

		// wrap (optional)
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);

		// texture environment mode
		gl.glTexEnvf(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_REPLACE);
		
		// load texture from bitmap into OpenGL Texture
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, _bmp, 0);
		
		int curRow;
		float ui, vi;
		// Frame size as a fraction of the image: 32 px of a 128 px image is 0.25 in u.
		float uFrameSize = (float) this._frameWidth / this._imageWidth;
		float vFrameSize = (float) this._frameHeight / this._imageHeight;
		for (int i=0; i<this._numFrame; i++) {
			curRow = i / numCol;
			
			ui = (i % numCol) * uFrameSize;
			vi = curRow * vFrameSize;
			
	        // init texture
			float[] arrTextureCoords = new float[] {
				    ui,                  vi,		// top left
				    ui + uFrameSize,     vi,	// top right
				    ui,                  vi + vFrameSize, 	// bottom left
				    ui + uFrameSize,     vi + vFrameSize, 		// bottom right
			};              

			_arrTextureCoord[i] = SegUtil.createFloatBuffer( arrTextureCoords );
		}		

	}
	
	public int getNumFrame() {
		return this._numFrame;
	}
	public FloatBuffer[] getArrTextureCoord() {
		return this._arrTextureCoord;
	}
	public FloatBuffer getFrameTextureCoord(int indexFrame) {
		// The index must be below getNumFrame, and one of the two coordinate methods must already
		// have filled the array.
		return this._arrTextureCoord[indexFrame];
	}
	public int getFrameWidth() {
		return this._frameWidth;
	}
	public int getFrameHeight() {
		return this._frameHeight;
	}
}
