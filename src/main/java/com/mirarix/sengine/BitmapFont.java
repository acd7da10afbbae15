/*
 * Builds a font from a sprite-sheet asset whose cells hold the characters of pattern in row-major
 * order. The sheet is scaled so one cell is fontHeight pixels tall, then copied into a
 * power-of-two bitmap. Each character gets texture coordinates in that bitmap and an integer
 * width; every character gets the same width. The GL upload and text wrapping come from BaseFont,
 * so loadFontTexture must run before the font is drawn.
 */
package com.mirarix.sengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;

import com.mirarix.sengine.common.SegUtil;

import java.io.InputStream;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class BitmapFont extends BaseFont {
	public BitmapFont(Activity activity, String fileBitmap, String pattern, float charWidth, float charHeight, int fontHeight) {
		_pattern = pattern;
		genFont(activity, fileBitmap, charWidth, charHeight, fontHeight);
	}
	
	public void genFont(Activity activity, String fileBitmap, float charWidth, float charHeight, int fontHeight) {
		// Example: 32x32 cells with fontHeight 24 give a ratio of 0.75, so each character is 24 px
		// wide and a space is 8 px, one third of that.
		float ratio = fontHeight * 1.0f / charHeight;
		_fontHeight = fontHeight;
		_spaceWidth = (int) ((charWidth * ratio) / 3.0f); // guess
		_charSpacing = 0;
		_lineSpacing = 0;
		
		InputStream is;
		try {
			is = activity.getAssets().open(fileBitmap);
			_bmp = BitmapFactory.decodeStream(is);
			is.close();
			// The sheet size is read before resizing, because the grid count must come from the
			// unpadded image.
			int sheetWidth = _bmp.getWidth(), sheetHeight = _bmp.getHeight();
			_bmp = resizeImage(_bmp, ratio);
		
			float texUnitFontW,texUnitFontH;
			float fFontWidth, fFontHeight;
	
			fFontWidth = charWidth * ratio;
			fFontHeight = charHeight * ratio;			
			
			// Texture units use the padded bitmap, so the coordinates cover only the scaled cells
			// and not the transparent padding.
			texUnitFontW = 1.0f / _bmp.getWidth(); // u-axis
			texUnitFontH = 1.0f / _bmp.getHeight(); // v-axis
			
			float charTexH = fFontHeight * texUnitFontH;
			
			_arrCharTexture = new CharTexture[_pattern.length()];
			_arrCharWidth = new int[_pattern.length()];
			// Counts whole cells of the sheet itself, not of the transparent padding resizeImage adds.
			int numColumn = (int) (sheetWidth / charWidth);
			int numRow = (int) (sheetHeight / charHeight);
	
			int curRow, curColumn;
			for (int i=0; i<_pattern.length(); i++) {
				// Example: with 10 columns, character 23 sits in row 2, column 3, so charTexX = 3
				// * cell width and charTexY = 2 * cell height, both in texture units.
				curRow = i / numColumn;
				curColumn = i % numColumn;
				// Once curRow passes the last row, _pattern is cut at i, so later characters fall
				// back to "?".
				if (curRow >= numRow) {
					// find max row possible, error
					_pattern = _pattern.substring(0, i);
					break;
				}			
				float charTexX, charTexY, charTexW;
				charTexX = fFontWidth * curColumn * texUnitFontW;
				charTexY = fFontHeight * curRow * texUnitFontH;
				charTexW = fFontWidth * texUnitFontW;
				
				_arrCharTexture[i] = new CharTexture(charTexX, charTexY, charTexW, charTexH, (int)fFontWidth);
				_arrCharWidth[i] = (int)fFontWidth;
			}
			
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
	private Bitmap resizeImage(Bitmap bitmap, float ratio) {
		Bitmap resizedBitmap;
		// resize
		if (ratio != 1.0f) {
			int width = bitmap.getWidth();
			int height = bitmap.getHeight();
			float scaleWidth = ratio;
			float scaleHeight = ratio;
			Matrix matrix = new Matrix();
			matrix.postScale(scaleWidth, scaleHeight);
			resizedBitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
			bitmap.recycle();
		}
		else {
			resizedBitmap = bitmap;					
		}
		
		// re-new powwer of 2
		int newW = SegUtil.findNextSmallestPower2(resizedBitmap.getWidth());
		int newH = SegUtil.findNextSmallestPower2(resizedBitmap.getHeight());
		// The new ARGB_8888 bitmap starts transparent, and the image is drawn at the origin, so
		// cell positions from the top-left are unchanged.
		Bitmap newBmp = Bitmap.createBitmap(newW, newH, Bitmap.Config.ARGB_8888);
		
	    Canvas canvas = new Canvas(newBmp);
	    canvas.drawBitmap(resizedBitmap, 0, 0, null);
	    resizedBitmap.recycle();
	    return newBmp;
	}
	
	@Deprecated
	public void drawTextPattern(GL10 gl, float centerX, float centerY) {		
		gl.glPushMatrix();
		gl.glTranslatef(centerX, centerY, 0);
		
		// Draws with whatever texture id loadFontTexture set, so it only shows the font after that
		// upload.
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _glTextureId);

		FloatBuffer vertexBuff = SegUtil.createFloatBuffer( new float[] {
			0,  0,
			256,  0,
			0,  256,
			256,  256
		});         

		FloatBuffer texBuff = SegUtil.createFloatBuffer( new float[]{
		    0, 0,  // top left
		    1, 0,  // top right
		    0, 1,  // bottom left
		    1, 1,  // bottom right
		});              
		
		gl.glColor4f(1f, 1f, 1f, 1f);
		
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuff);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0 ,4);
		
		gl.glPopMatrix();
	}
}
