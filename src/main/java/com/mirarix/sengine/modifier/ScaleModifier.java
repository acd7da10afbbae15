/*
 * Changes a SegObject's scale linearly between two values over a duration, then clamps at the
 * target, expires and notifies the handler.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegObject;

public class ScaleModifier extends SegModifier{

	private float _scaleMs;
	private float _scaleFrom;
	private float _scaleTo;
	private float _scaleCurrent;

	public ScaleModifier(float scaleFrom, float scaleTo, long duration)
	{
		_scaleTo = scaleTo;
		_scaleFrom = scaleFrom;
		_scaleCurrent = scaleFrom;
		// A scale from 1 to 2 over 1000 ms gives 0.001 per ms, so each 50 ms step adds 0.05.
		_scaleMs = (scaleTo - scaleFrom)/duration;
	}
	
	@Override
	public void doUpdate(BaseRenderer obj, long amountElapsed) {
		_scaleCurrent += _scaleMs * amountElapsed;

		// Growing and shrinking end on opposite crossings; both clamp to scaleTo.
		if (_scaleTo >= _scaleFrom) {
			if (_scaleCurrent >= _scaleTo) {
				_scaleCurrent = _scaleTo;
				setExpired(true);
				if (_handler != null)
					_handler.modifierFinish(this);
			}
		}
		else {
			if (_scaleCurrent <= _scaleTo) {
				_scaleCurrent = _scaleTo;
				setExpired(true);
				if (_handler != null)
					_handler.modifierFinish(this);
			}
		}

		((SegObject) obj).setScale(_scaleCurrent);
	}

}
