/*
 * Moves a renderer along a straight line at constant velocity, then snaps it onto the target
 * position.
 */
package com.mirarix.sengine.modifier;

import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.renderer.BaseRenderer;

public class TransitionModifier extends SegModifier {

	private float vX;
	private float vY;
	private int _duration;
	private int elapsedTime = 0;
	private SegPosition posTo = null;
	
	public TransitionModifier(SegPosition posFrom, SegPosition posTo,
			int duration) {
		_duration = duration;

		// Velocity per ms; going from x 0 to 1000 over 500 ms gives 2, so a 50 ms step moves 100.
		vX = (posTo.x - posFrom.x) / duration;
		vY = (posTo.y - posFrom.y) / duration;
		
		this.posTo = posTo;
	}

	@Override
	public void doUpdate(BaseRenderer obj, long amountElapsed) {
		elapsedTime += amountElapsed;
		
		obj.moveOffset(vX * amountElapsed, vY * amountElapsed);

		// Snapping to posTo removes the drift left when the last batch overshoots the duration.
		if (elapsedTime >= _duration) {
			obj.setPosition(posTo.x, posTo.y);
			setExpired(true);
			if (_handler != null)
				_handler.modifierFinish(this);
		}
	}

}
