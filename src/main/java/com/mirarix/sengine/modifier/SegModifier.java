/*
 * Base for time-driven effects on a renderer. update batches frame time and hands it to the
 * subclass's doUpdate, and subclasses mark their own expiry and call the optional handler.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.handler.ModifierHandler;
import com.mirarix.sengine.renderer.BaseRenderer;

public abstract class SegModifier {
	protected int _id; 
	protected boolean _expired = false;
	protected long _tmpAmountElapsed = 0;
	protected long _intervalModifier = 50;	
	protected ModifierHandler _handler;
	
	public void setExpired(boolean value)
	{
		_expired = value;
	}
	
	public boolean isExpired()
	{
		return _expired;
	}
	
	public int getId()
	{
		return _id;
	}
	
	public void setId(int id)
	{
		_id = id;
	}
	
	public void setHandler(ModifierHandler handler) {
		_handler = handler;
	}
	
	public abstract void doUpdate(BaseRenderer obj, long amountElapsed);
	
	public void update(long elapsedTime, BaseRenderer obj) {
		_tmpAmountElapsed+=elapsedTime;
		// With 16 ms frames the total runs 16, 32, 48, 64, and doUpdate then gets 64; each call
		// receives at least _intervalModifier ms.
		if (_tmpAmountElapsed >= _intervalModifier) {
			doUpdate(obj, _tmpAmountElapsed);
			_tmpAmountElapsed = 0;
		}
	}
}
