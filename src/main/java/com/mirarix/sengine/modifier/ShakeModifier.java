/*
 * Jitters a renderer's real position at random around where it stood when the effect started, then
 * puts it back once the duration has passed.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.common.SegUtil;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.renderer.BaseRenderer;

public class ShakeModifier extends SegModifier {

	private int _distance;
	private int _duration;
	private long elapsedTime = 0;
	private final int SHAKE_INTERVAL = 10;
	private long lastShakeElapsed = 0;
	private boolean firstUpdate = true;
	private SegPosition savedObjPosition;

	public ShakeModifier(int distance, int duration) {
		_distance = distance;
		_duration = duration;
	}

	@Override
	public void doUpdate(BaseRenderer obj, long amountElapsed) {
		// The position is captured at the first doUpdate rather than in the constructor, so the
		// shake centres on wherever the object is when the effect starts running.
		if (firstUpdate) {
			savedObjPosition = new SegPosition(obj._x, obj._y);
			firstUpdate = false;
		}
		lastShakeElapsed += amountElapsed;
		elapsedTime += amountElapsed;
		// Under the default 50 ms batching every call passes the 10 ms threshold, so a new offset
		// is picked on each update.
		if (lastShakeElapsed > SHAKE_INTERVAL) {
			lastShakeElapsed = 0;
			int shakeX = SegUtil.genRandom(-_distance, _distance);
			int shakeY = SegUtil.genRandom(-_distance, _distance);
			// Offsets are taken from the saved position and not added up, so the object stays
			// within distance of its start.
			obj._x = savedObjPosition.x + shakeX;
			obj._y = savedObjPosition.y + shakeY;

		}

		if (elapsedTime >= _duration) {
			obj._x = savedObjPosition.x;
			obj._y = savedObjPosition.y;
			setExpired(true);
			if (_handler != null)
				_handler.modifierFinish(this);
		}
	}
}
