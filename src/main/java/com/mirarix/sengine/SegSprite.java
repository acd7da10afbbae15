/*
 * Animates a quad by stepping through the frames of a FrameTexture, either all of its frames in
 * order or an explicit list of frame indices. update accumulates elapsed milliseconds, advances
 * one frame per interval and counts down finished loops. render binds the texture and draws the
 * current frame's texture coordinates over the vertex buffer the caller supplies.
 */
package com.mirarix.sengine;

import com.mirarix.sengine.common.SegDebug;
import com.mirarix.sengine.opengl.GLHelper;

import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class SegSprite 
{
	public static final int ANI_FAST=1;
	public static final int ANI_MEDIUM=2;
	public static final int ANI_SLOW=3;
	private FrameTexture _texture;
	private int _curFrameIdx;
	private int[] _arrFrameIdx;	
	private int _numFrame;
	private int _remainLoop;
	private long _tmpAmountElapsed;

	private final long INTEVAL_FAST=50;
	private final long INTEVAL_MEDIUM=100;
	private final long INTEVAL_SLOW=200;
	private long _intervalAnimate=INTEVAL_MEDIUM;
	private boolean _animateFinish=false;

	public SegSprite(FrameTexture texture,int[] arrFrameIdx) {
		_texture=texture;
		_arrFrameIdx=arrFrameIdx;
		_curFrameIdx=0;
		// With a frame list, _curFrameIdx indexes that list; without one, it is the frame number
		// itself.
		if(arrFrameIdx!=null) _numFrame=arrFrameIdx.length;
		else _numFrame=texture.getNumFrame();
		_initAnimation();
	}
	
	public SegSprite(FrameTexture texture,int aniSpeed) {
		this(texture, null);
		setAnimationSpeed(aniSpeed);
	}
	
	public SegSprite(FrameTexture texture) {
		this(texture,(int[])null);
	}
	
	private void _initAnimation() {
		// -1 means loop forever; setLoop(n) with n of 1 or more stops the animation after n
		// passes.
		_remainLoop=-1;						//No loop limit
		_intervalAnimate=INTEVAL_MEDIUM;	//Change 100 milisecond per frame
		_tmpAmountElapsed=0;				//Ellapsed time counter
		_animateFinish=false;				//Set default animation to false
	}

	public void setAnimationSpeed(int type) {
		switch(type) {
		case ANI_FAST:
			_intervalAnimate=INTEVAL_FAST;
			break;
		case ANI_MEDIUM:
			_intervalAnimate=INTEVAL_MEDIUM;
			break;
		case ANI_SLOW:
			_intervalAnimate=INTEVAL_SLOW;
			break;
		}
	}
	
	public void setLoop(int loop) {
		_remainLoop=loop;
	}
	
 
	public FrameTexture getFrameTexture() {
		return _texture;
	}

	public void render(GL10 gl,FloatBuffer fVertexBuffer) {
		FloatBuffer textureBuffer;
		if(_numFrame==0) return;
		GLHelper.bindGLTextureId(gl, _texture.getGLTextureId());
		gl.glVertexPointer(2, GL10.GL_FLOAT, 0, fVertexBuffer);
		if(_arrFrameIdx!=null) textureBuffer=_texture.getFrameTextureCoord(_arrFrameIdx[_curFrameIdx]);
		else textureBuffer=_texture.getFrameTextureCoord(_curFrameIdx);
		if(textureBuffer!=null) {
			gl.glTexCoordPointer(2,GL10.GL_FLOAT, 0, textureBuffer);
			gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		}else {
			SegDebug.log("-------- Null texture coord buffer:"+_curFrameIdx);
		}
	}

	public void update(long elapsedTime) {
		// A sprite with a single frame never advances.
		if(_animateFinish||_numFrame==1) return;
		_tmpAmountElapsed+=elapsedTime;
		if(_tmpAmountElapsed>=_intervalAnimate) {
			_tmpAmountElapsed-=_intervalAnimate;
			_curFrameIdx++;
			// After the last frame the index wraps to 0; when the loop count reaches zero, the
			// sprite stops and stays on its first frame.
			if(_curFrameIdx>_numFrame-1) {
				_curFrameIdx=0;
				if(_remainLoop!=-1||_remainLoop>=1) {
					_remainLoop--;
					if(_remainLoop==0) _animateFinish=true;
				}
			}
			// The counter is reset to zero, so at most one frame advances per call, however long
			// the elapsed time was.
			_tmpAmountElapsed=0;
		}
	}

	public boolean isAnimationFinish() {
		return _animateFinish;
	}

}
