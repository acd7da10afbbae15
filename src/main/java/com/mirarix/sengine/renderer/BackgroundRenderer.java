/*
 * Abstract renderer that draws an optional background and then the subclass's content. Both are
 * drawn inside one pushed matrix, offset by the position and by the shake offset.
 */
package com.mirarix.sengine.renderer;

import com.mirarix.sengine.background.BaseBackground;
import com.mirarix.sengine.background.SolidColorBackground;

import javax.microedition.khronos.opengles.GL10;

public abstract class BackgroundRenderer extends BaseRenderer {
	protected BaseBackground _background;
	
	public BackgroundRenderer(float x, float y, float width, float height){
		_x = x;
		_y = y;
		_width = width;
		_height = height;
	}
	
	public void render(GL10 gl){
		gl.glPushMatrix();
		
		// The zero checks only skip translations that would do nothing; both offsets add, so _x =
		// 10 with a shake of 3 draws at x = 13.
		if(_x != 0 || _y != 0){
			gl.glTranslatef(_x, _y, 0);
		}
		
		if (_shakeVirtualX != 0 || _shakeVirtualY != 0) {
			gl.glTranslatef(_shakeVirtualX, _shakeVirtualY, 0);
        }
		
		try {
			if (_background != null) {
				_background.render(gl);
			}
			
			renderImplement(gl);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        
        gl.glPopMatrix();
	}
	
	protected abstract void renderImplement(GL10 gl);
	
	public void setBlackBackground(){
		// The background takes its size from _width and _height at call time, so it does not
		// follow later size changes.
		_background = new SolidColorBackground(0, 0, _width, _height, 0, 0, 0);
	}
	
	public void setWhiteBackground(){
		_background = new SolidColorBackground(0, 0, _width, _height, 1, 1, 1);
	}
	
	public void setBackground(BaseBackground background){
		_background = background;
	}
}
