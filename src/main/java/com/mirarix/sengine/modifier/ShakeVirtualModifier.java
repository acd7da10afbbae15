/*
 * Shakes a renderer by writing random offsets into its _shakeVirtualX and _shakeVirtualY fields
 * while leaving _x and _y untouched, and zeroes those fields when the duration ends.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.renderer.BaseRenderer;

public class ShakeVirtualModifier extends SegModifier {

	private int _distance;
	private int _duration;
	private long elapsedTime = 0;
	private final int SHAKE_INTERVAL = 10;
	private long lastShakeElapsed = 0;
	
	public ShakeVirtualModifier(int distance, int duration) {
		_distance = distance;
		_duration = duration;
	}

	@Override
	public void doUpdate(BaseRenderer obj, long amountElapsed) {
		
		lastShakeElapsed += amountElapsed;
		elapsedTime += amountElapsed;
		if (lastShakeElapsed > SHAKE_INTERVAL) {
			lastShakeElapsed = 0;
			// Each offset is drawn from [-distance, distance]; a distance of 5 gives values from
			// -5 to 5.
			int shakeX = SegUtil.genRandom(-_distance, _distance);
			int shakeY = SegUtil.genRandom(-_distance, _distance);
			obj._shakeVirtualX = shakeX;
			obj._shakeVirtualY = shakeY;

		}

		// Zeroing the offsets on expiry brings the renderer back to its unshaken place.
		if (elapsedTime >= _duration) {
			obj._shakeVirtualX = 0;
			obj._shakeVirtualY = 0;
			setExpired(true);
			if (_handler != null)
				_handler.modifierFinish(this);
		}
	}
}
