/*
 * Abstract layer that adds a touch handler and a name to BackgroundRenderer; subclasses supply
 * clearing and the handling of motion events.
 */
package com.mirarix.sengine.renderer;

import android.view.MotionEvent;

import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.input.InputObject;

public abstract class BaseLayer extends BackgroundRenderer {
	protected TouchHandler _touchHandler;
	
	public BaseLayer(float x, float y, float width, float height){
		this("Unnamed", x, y, width, height);
	}
	
	public BaseLayer(String name, float x, float y, float width, float height){
		super(x, y, width, height);
		
		_name = name;
	}
	
	public void setTouchHandler(TouchHandler touchHandler){
		// Null is ignored here, so once a handler is set it cannot be cleared through this method.
		if(touchHandler != null){
			_touchHandler = touchHandler;
		}
	}
	
	abstract public void clearLayer();
	
	abstract public boolean onTouchEvent(MotionEvent e);
	
	abstract public boolean processMotionEvent(InputObject inputObject);
}
