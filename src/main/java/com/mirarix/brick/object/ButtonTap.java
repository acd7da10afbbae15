/*
 * A button drawn as an empty button sprite with a label texture on top of it. On press the button
 * grows slightly, and on release it returns to normal size and plays the tap sound.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.GameSound;
import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.FrameTexture;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;

public class ButtonTap extends SegObject{
	private static ResLoader res = ResLoader.getInstance();
	public ButtonTap(float x, float y, float width, float height, FrameTexture textureText){
		super(x, y, width, height);
		FrameObjectPart partButton = new FrameObjectPart(0, 0, width, height, new SegSprite(res.texButtonEmpty));
		this.addPart(partButton);
		// The label is centred inside an area slightly smaller than the button, starting at its
		// top-left corner.
		float btnWidth = width - 0.051f * width;
		float btnHeight = height - 0.125f * height;
		// Multiplying by 1f keeps the texture's aspect ratio from being cut off by integer
		// division.
		float ratioTexture = textureText.getFrameWidth() * 1f / (textureText.getFrameHeight());
		float textHeight = btnHeight / 3 * 2;
		float textWidth = textHeight * ratioTexture;
		// For example, a 200 by 80 button and a 300 by 100 label give a 140 by 46.7 label at
		// (24.9, 11.7).
		FrameObjectPart partText = new FrameObjectPart((btnWidth - textWidth) / 2, (btnHeight - textHeight) / 2,textWidth, textHeight, new SegSprite(textureText));
		this.addPart(partText);
	}
	
	@Override
	public void onDownMotion() {
		super.onDownMotion();
		
		this.setScale(1.04f);

	}

	@Override
	public void onUpMotion() {
		super.onUpMotion();
		this.setScale(1.f);
		GameSound.getInstance().playSound(GameSound.SOUND_BUTTON_TAP);
	}	
}
