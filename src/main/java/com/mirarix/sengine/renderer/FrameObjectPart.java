/*
 * Draws a sprite at the part's position, rotated if set, and passes update time on to the sprite;
 * without a sprite, render and update do nothing.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.SegSprite;

import javax.microedition.khronos.opengles.GL10;

public class FrameObjectPart extends ObjectPart {	
	protected SegSprite _sprite;
	
	public FrameObjectPart(float x, float y, float width, float height){
		super(x, y, width, height);
	}
	
	public FrameObjectPart(float x, float y, float width, float height, SegSprite sprite){
		super(x, y, width, height);
		
		setSprite(sprite);
	}
	
	public void render(GL10 gl){
		if (_sprite != null) {
			gl.glPushMatrix();
			gl.glTranslatef(_x, _y, 0);
			
			try {
				if(_rotation != 0){
					// Translate, rotate about z by _rotation degrees, then translate back, so the
					// sprite turns around _rotateOrigin in local coordinates rather than around
					// (0,0).
					gl.glTranslatef(_rotateOrigin.x, _rotateOrigin.y, 0);
					
					gl.glRotatef(_rotation, 0, 0, 1);
					
					gl.glTranslatef(-_rotateOrigin.x, -_rotateOrigin.y, 0);
				}
				
			 	_sprite.render(gl, _fVertexBuffer);
	        } catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        
	        gl.glPopMatrix();
		}
	}
	
	public boolean isAnimationFinish(){
		// This needs a sprite to be set; unlike render and update, it has no null check.
		return _sprite.isAnimationFinish();
	}
	
	public void update(long elapsedTime) {
		if(_sprite != null){
			_sprite.update(elapsedTime);
		}
	}
	
	public void setSprite(SegSprite sprite){
		_sprite = sprite;
	}
}
