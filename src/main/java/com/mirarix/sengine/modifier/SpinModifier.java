/*
 * Rotates a SegObject continuously at a fixed rate in degrees per second; it never expires by
 * itself.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegObject;

public class SpinModifier extends SegModifier{

	private float _frequencyMs;
	private float _angle;

	/**
	 * 
	 * @param frequency angle per 1 second
	 */
	public SpinModifier(float frequency)
	{
		// 90 degrees per second becomes 0.09 per ms, so a 50 ms step turns 4.5 degrees.
		_frequencyMs = frequency/1000;
		_angle = 0;
	}

	@Override
	public void doUpdate(BaseRenderer obj, long amountElapsed) {
		_angle += _frequencyMs * amountElapsed;
		// Keeps the angle below 360 in magnitude.
		_angle = _angle % 360;

		((SegObject) obj).setRotation(_angle);
	}

}
