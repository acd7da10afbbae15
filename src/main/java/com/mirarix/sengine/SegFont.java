/*
 * Draws every character of a fixed pattern string into one 256-pixel-wide bitmap and records each
 * character's texture-coordinate rectangle and pixel width at the same index it has in _pattern.
 * genFont, run by the constructor, first measures how many rows the pattern needs and sizes the
 * bitmap from that. It then draws the glyphs and leaves the bitmap in _bmp. drawTextPattern shows
 * the whole bitmap as one quad once _glTextureId holds a loaded texture.
 */
package com.mirarix.sengine;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Paint.FontMetrics;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.FloatMath;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.common.SegUtil;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

/**
 * SegFont Class
 * Segment engine font class, responsible for generating char texture and draw the texts pattern.
 * 
 * After call to <code>genFont</code> method, the font information will stored with the fields.
 * The method <code>drawTextPattern</code> will draw a rectangle with texture of the text pattern.
 */
public class SegFont extends BaseFont 
{
	private static final int TEX_WIDTH=256;
	/**
	 * This field is static and overwritten by every genFont call, so all SegFont instances share
	 * the height of the most recently generated font.
	 */
	private static int TEX_HEIGHT=128;
	private float[] _fontColor=new float[]{0.0f,0.0f,0.0f};

	private int _fontSize;
	private String _fileFont;
	private boolean _drawBgr=false;
	private boolean _bold=false;
	
	public SegFont(Activity activity,String fileFont,int fontSize,float[] fontColor,boolean drawBgr,boolean bold) 
	{
		_pattern = "ABCDEFGHIJKLMNOPQRSTUVWXYZ? abcdefghijklmnopqrstuvwxyz0123456789!,.:;-_()";
		if(fontColor!=null) {
			_fontColor[0]=fontColor[0];
			_fontColor[1]=fontColor[1];
			_fontColor[2]=fontColor[2];
		}
		_fileFont=fileFont;
		_fontSize=fontSize;
		_drawBgr=drawBgr;
		_bold=bold;
		genFont(activity);		
	}	

	public SegFont(Activity activity,String fileFont,int fontSize,float[] fontColor) 
	{
		this(activity, fileFont, fontSize, fontColor,false,false);
	}

	public SegFont(Activity activity,String fileFont,int fontSize) 
	{
		this(activity, fileFont, fontSize, null);
	}
	
	public void genFont(Activity activity) 
	{
		Typeface tf;
		if(_bold) {
			tf=Typeface.DEFAULT_BOLD;
		} else {
			tf=Typeface.DEFAULT;
		}
		// A font file from the assets replaces the default typeface, so the bold flag has no
		// effect when a file is given.
		if(_fileFont!=null) {
			tf=Typeface.createFromAsset(activity.getAssets(), _fileFont);
		}	
		Paint paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTypeface(tf);
		paint.setTextSize(_fontSize);
		paint.setARGB(255, (int)(255*_fontColor[0]), (int)(255*_fontColor[1]), (int)(255*_fontColor[2]));
		FontMetrics fontMetrics=paint.getFontMetrics();
		// The height spans ascent plus descent, rounded up; e.g. an ascent of -15.2 and a descent
		// of 4.1 give 20.
		_fontHeight=(int)(FloatMath.ceil(Math.abs(fontMetrics.ascent)+Math.abs(fontMetrics.descent)));
		//TODO: Yet to find a suitable way to to get the space character width
		_spaceWidth=calculateSpaceCharWidth(paint);
		_charSpacing=2;
		float fontDescent=fontMetrics.descent;
		float fontLeading=fontMetrics.leading;
		_lineSpacing=fontLeading;
		int lineHeight=_fontHeight+1;
		int curX=0;
		int curY=lineHeight;
		Rect bounds=new Rect();
		int charWidth;
		String strChar;
		int offsetY=_fontHeight;
		//First iteration, calculate the minimum texture height
		for(int i=0;i<_pattern.length();i++) {
			strChar=_pattern.substring(i, i+1);
			if(strChar.equals(" ")) {
				charWidth=_spaceWidth;
			}else {
				paint.getTextBounds(strChar, 0, 1, bounds);
				charWidth=bounds.width()+_charSpacing;
			}
			// Rows are counted by moving curX across the texture width, and curY ends at the
			// bottom of the last row; e.g. 3 rows of height 21 give 63.
			curX+=charWidth;
			if(curX+charWidth>TEX_WIDTH) {
				curY+=lineHeight;
				curX=0;
			}
		}
		//Create the character texture bitmap
		TEX_HEIGHT=SegUtil.findNextSmallestPower2(curY);
		float charTexX,charTexY,charTexWidth,charTexHeight;
		Bitmap textBitmap=Bitmap.createBitmap(TEX_WIDTH, TEX_HEIGHT, Bitmap.Config.ARGB_8888);
		SegDebug.log("-------- Create seg font:"+TEX_WIDTH+","+TEX_HEIGHT);
		Canvas canvas=new Canvas(textBitmap);
		if(_drawBgr) {
			textBitmap.eraseColor(Color.LTGRAY);
		} else {
			textBitmap.eraseColor(Color.TRANSPARENT);
		}
		curX=0;
		curY=_fontHeight;
		// xp and yp convert pixels to texture coordinates; with TEX_WIDTH 256, a glyph at curX 100
		// that is 12 pixels wide gets x 0.39 and width 0.047.
		float xp=(float)1/TEX_WIDTH;
		float yp=(float)1/TEX_HEIGHT;
		charTexHeight=yp*_fontHeight;
		_arrCharTexture=new CharTexture[_pattern.length()];
		_arrCharWidth=new int[_pattern.length()];
		//Draw the string on the canvas, record the coordinate of each character
		for(int i=0;i<_pattern.length();i++) {
			strChar=_pattern.substring(i, i+1);
			if(strChar.equals(" ")) {
				charWidth=_spaceWidth;
			}else {
				paint.getTextBounds(strChar, 0, 1, bounds);
				charWidth=bounds.width()+_charSpacing;
			}
			if(curX+charWidth>TEX_WIDTH) {
				curX=0;
				curY+=lineHeight;
				// If drawing runs past TEX_HEIGHT, the loop stops, and the remaining pattern
				// characters keep null entries in _arrCharTexture and zero widths.
				if(curY>TEX_HEIGHT) {
					SegDebug.log("---- Too much charactor of font:"+curY+", height = "+TEX_HEIGHT+", stop at char:"+strChar);
					break;
				}
			}
			// curY is the bottom of the row, so the baseline is raised by the descent to keep
			// descenders inside the row; the space is given a width but is not drawn.
			if(!strChar.equals(" ")) canvas.drawText(strChar, curX, curY-fontDescent, paint);
			offsetY=curY-_fontHeight;
			charTexX=xp*curX;
			charTexY=yp*offsetY;
			charTexWidth=xp*charWidth;
			_arrCharTexture[i]=new CharTexture(charTexX,charTexY,charTexWidth,charTexHeight,charWidth);
			_arrCharWidth[i]=charWidth;
			curX+=charWidth;
		}
		canvas.save();
		_bmp=textBitmap;
	}

	/**
	 * Draw text pattern
	 * @param gl
	 * @param posX
	 * @param posY
	 */
	public void drawTextPattern(GL10 gl,float posX,float posY) 
	{
		gl.glPushMatrix();
		gl.glTranslatef(posX, posY, 0);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, _glTextureId);
		// The quad is TEX_WIDTH by TEX_HEIGHT pixels and maps the whole texture, so the bitmap
		// appears at 1:1 scale from posX,posY; both buffers are rebuilt on every call.
		FloatBuffer vertexBuff=SegUtil.createFloatBuffer(new float[]{
				0,0,
				TEX_WIDTH,0,
				0,TEX_HEIGHT,
				TEX_WIDTH,TEX_HEIGHT
		});
		FloatBuffer texBuff=SegUtil.createFloatBuffer(new float[]{
				0,0,
				1,0,
				0,1,
				1,1
		});
		gl.glColor4f(1, 1, 1, 1);
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, vertexBuff);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, texBuff);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
	}

	/**
	 * Calculate the nominal space character width
	 * @param paint
	 * @return
	 */
	public int calculateSpaceCharWidth(Paint paint) {
		int width,w1,w2;
		Rect bounds=new Rect();
		paint.getTextBounds("A", 0, 1, bounds);
		w1=bounds.width();
		paint.getTextBounds("A A", 0, 3, bounds);
		w2=bounds.width();
		// The space width is how much "A A" is wider than two separate A's; e.g. an A 10 wide and
		// an "A A" 26 wide give 6, and a negative result becomes 0.
		width=w2-w1*2;
		if(width<0) width=0;
		return width;
	}
}
