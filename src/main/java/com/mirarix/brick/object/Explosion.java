/*
 * Plays a texture animation once as a free-standing object and marks itself for removal when that
 * animation finishes, so callers only add it to a layer.
 */
package com.mirarix.brick.object;

import com.mirarix.sengine.FrameTexture;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

public class Explosion extends SegObject {
	private final FrameObjectPart part;

	public Explosion(float x, float y, float width, float height,
			FrameTexture texture) {
		super(x, y, width, height);
		part = new FrameObjectPart(0, 0, width, height);
		final SegSprite sprite = new SegSprite(texture);
		sprite.setAnimationSpeed(1);
		sprite.setLoop(1);
		part.setSprite(sprite);
		addPart(part);
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
		// Checked after super.update so the last frame has been advanced before removal.
		if (part.isAnimationFinish()) {
			markForRemoval();
		}
	}
}
