/*
 * Builds a toggle button from a blank button background plus a centred label part whose sprite
 * flips between the on and off textures. The constructor sizes the label from the on texture's
 * frame aspect ratio, then calls setOn, so every new button starts on. setOn and setOff swap only
 * the label sprite and the isOn flag, and releasing a touch plays the tap sound.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.GameSound;
import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.FrameTexture;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

public class ButtonToggle extends SegObject {
	/**
	 * Writing this field directly leaves the label sprite unchanged; setOn and setOff keep the two
	 * in step.
	 */
	public boolean isOn = false;
	private final SegSprite spriteOn;
	private final SegSprite spriteOff;
	private final FrameObjectPart partText;

	public ButtonToggle(float x, float y, float width, float height,
			FrameTexture texOn, FrameTexture texOff) {
		super(x, y, width, height);
		setHotSpot(true);

		spriteOn = new SegSprite(texOn);
		spriteOff = new SegSprite(texOff);

		final FrameObjectPart partButton = new FrameObjectPart(0, 0, width,
				height, new SegSprite(ResLoader.getInstance().texButtonEmpty));
		addPart(partButton);
		// The label is centred in a box 5.1% narrower and 12.5% shorter than the button, e.g.
		// 100x40 gives 94.9x35.
		float btnWidth = width - 0.051f * width;
		float btnHeight = height - 0.125f * height;
		// The label keeps the on texture's frame aspect ratio, so with a 2:1 frame and a 35 high
		// box the label is about 23.3 high and 46.7 wide.
		float ratioTexture = texOn.getFrameWidth() * 1.0f
				/ texOn.getFrameHeight();
		float textHeight = btnHeight / 3 * 2;
		float textWidth = textHeight * ratioTexture;
		partText = new FrameObjectPart((btnWidth - textWidth) / 2,
				(btnHeight - textHeight) / 2, textWidth, textHeight, spriteOn);
		addPart(partText);

		setOn();
	}

	public void setOn() {
		partText.setSprite(spriteOn);
		isOn = true;
	}

	public void setOff() {
		partText.setSprite(spriteOff);
		isOn = false;
	}

	@Override
	public void onDownMotion() {
		super.onDownMotion();
	}

	@Override
	public void onUpMotion() {
		super.onUpMotion();
		// click sound
		GameSound.getInstance().playSound(GameSound.SOUND_BUTTON_TAP);
	}
}
