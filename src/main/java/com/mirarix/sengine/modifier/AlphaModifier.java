/*
 * Fades a SegObject's alpha linearly between two values over a duration. When it reaches the
 * target it clamps, marks itself expired and notifies the handler.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegObject;

public class AlphaModifier extends SegModifier{
	
	private float _alphaMs;
	private float _alphaFrom;
	private float _alphaTo;
	private float _alphaCurrent;

	/**
	 * 
	 * @param alphaFrom: 0.0 -> 1.0
	 * @param alphaTo: 0.0 -> 1.0
	 * @param duration: ms
	 */
	public AlphaModifier(float alphaFrom, float alphaTo, long duration)
	{
		_alphaTo = alphaTo;
		_alphaFrom = alphaFrom;
		_alphaCurrent = alphaFrom;
		// Rate per millisecond; a fade from 0 to 1 over 500 ms gives 0.002, so a 50 ms step adds
		// 0.1.
		_alphaMs = (alphaTo - alphaFrom)/duration;
	}
	
	@Override
	public void doUpdate(BaseRenderer obj, long amountElapsed) {
		_alphaCurrent += _alphaMs * amountElapsed;
		// The endpoints fix the direction, which decides which crossing ends the fade; clamping to
		// alphaTo keeps any overshoot from being applied.
		if (_alphaFrom <= _alphaTo) {
			if (_alphaCurrent >= _alphaTo) {
				_alphaCurrent = _alphaTo;
				setExpired(true);
				if (_handler != null)
					_handler.modifierFinish(this);
			}
		}
		else {
			if (_alphaCurrent <= _alphaTo) {
				_alphaCurrent = _alphaTo;
				setExpired(true);
				if (_handler != null)
					_handler.modifierFinish(this);
			}
		}
		
		((SegObject) obj).setAlpha(_alphaCurrent);
	}

}
