/*
 * Lays out one heads-up display slot: an item picture above a numeric board whose text is set
 * through setText. The constructor measures the digit font and the HUD height to size both parts,
 * then replaces the provisional square height with the real stacked height. render draws the
 * sprite parts through the base class, then draws the text itself, because the text is not a part.
 */
package com.mirarix.brick.object;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.FrameTexture;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.FixedText;
import com.mirarix.sengine.renderer.FrameObjectPart;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegText;

import javax.microedition.khronos.opengles.GL10;

public class HUDItem extends SegObject {
	private final static ResLoader res = ResLoader.getInstance();
	private final BaseFont fontNumber = res.fontNumber;
	private final FixedText txtContent;
	private final FrameObjectPart partItem;
	private final FrameObjectPart partBoard;
	private MapBuilder mapBuilder = MapBuilder.getInstance();

	public HUDItem(float x, float width, FrameTexture textureItem,
			int maxTextLength) {
		super(x, 0, width, width);

		final float SPACING = 2f;
		final float HUD_TOP_PADDING = 2;
		final float HUD_BOTTOM_PADDING = 6;
		final float BOARD_PADDING = 3;

		float heightText = fontNumber.getFontHeight();
		float wItem, hItem, xItem, yItem, wBoard, hBoard, xBoard, yBoard, xText, yText;
		// Room left inside the HUD band after top and bottom padding, e.g. a HUD_HEIGHT of 50
		// leaves 42.
		float availHeight = mapBuilder.HUD_HEIGHT - HUD_TOP_PADDING
				- HUD_BOTTOM_PADDING;

		_y = HUD_TOP_PADDING;

		// board is sized to fit maxTextLength digits
		wBoard = fontNumber.getStringWidth("1") * maxTextLength
				+ 2 * BOARD_PADDING;
		hBoard = heightText + 2 * BOARD_PADDING;

		// item height fills the remaining space, clamped relative to brick height
		hItem = availHeight - hBoard - SPACING;
		if (hItem < (mapBuilder.BRICK_H * 2.0f / 3.0f)) {
			hItem = mapBuilder.BRICK_H * 2.0f / 3.0f;
		}
		if (hItem > mapBuilder.BRICK_H * 3.0f / 2.0f) {
			hItem = mapBuilder.BRICK_H * 3.0f / 2.0f;
		}
		// Fixed 2.41 width-to-height ratio for the picture, centred horizontally in the slot.
		wItem = hItem * 2.41f;
		xItem = (width - wItem) / 2.0f;
		yItem = _y;

		xBoard = (width - wBoard) / 2.0f;
		yBoard = yItem + hItem + SPACING;
		// Horizontal centre of the board, matching the HCENTER alignment given to the text.
		xText = xBoard + wBoard / 2.0f;
		yText = yBoard + BOARD_PADDING;

		txtContent = new FixedText(fontNumber, "1", xText, yText,
				maxTextLength, SegText.HCENTER);

		partItem = new FrameObjectPart(xItem, yItem, wItem, hItem);
		partItem.setSprite(new SegSprite(textureItem));
		addPart(partItem);

		partBoard = new FrameObjectPart(xBoard, yBoard, wBoard, hBoard);
		partBoard.setSprite(new SegSprite(res.texHudBoard));
		addPart(partBoard);

		// Height is set only after layout, so the width passed to super as height is just a
		// placeholder.
		_height = hItem + hBoard + SPACING;
	}

	@Override
	public void render(GL10 gl) {
		super.render(gl);
		gl.glPushMatrix();
		try {
			// Text coordinates are relative to the object, so they are shifted by its position;
			// the pop sits outside the try so the matrix stack stays balanced if rendering throws.
			gl.glTranslatef(_x, _y, 0);
			txtContent.render(gl);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		gl.glPopMatrix();
	}

	public void setText(String text) {
		txtContent.setText(text);
	}
}
