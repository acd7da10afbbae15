/*
 * Lays out one legend row: an item icon centred in a left column that takes 20% of the width, and
 * wrapped legend text in the other 80%. The row is as tall as the taller of the two, plus 3 above
 * and 3 below.
 */
package com.mirarix.brick.renderer;

import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

public class ItemLegendRenderer extends SegLayer {
	private final float PADDING_TB = 3.0f;
	private final float WIDTH_ITEM_MAX;
	
	private SegObject objItem;
	private TextRenderer txtLegend;

	private final float WIDTH_LEGEND;
	
	public ItemLegendRenderer(SegSprite spriteItem, float x, float itemWidth,
			float itemHeight, String legends, float width) {
		WIDTH_ITEM_MAX = width * 0.2f;
		WIDTH_LEGEND = width * 0.8f;
	
		// The icon column width is also the text's x offset, so the text starts where the icon
		// column ends.
		txtLegend = new TextRenderer((int) WIDTH_ITEM_MAX, (int) WIDTH_LEGEND, legends,  ResLoader.getInstance().fontSmall);

		_x = x;
		// Uses the itemHeight passed in, before any scaling below.
		_height = Math.max(txtLegend.getHeight(), itemHeight)  + (PADDING_TB * 2);

		txtLegend.setY((_height - txtLegend.getHeight()) / 2);
		
 		// make icon in center
		if (itemWidth >= WIDTH_ITEM_MAX - (WIDTH_ITEM_MAX / 5f)) {
			// An icon at least 80% as wide as its column is shrunk to that width, keeping its
			// aspect ratio. For example, width 200 gives a 40 column and a 32 limit, so a 64x32
			// icon becomes 32x16 and sits at x 4.
			float tmpWidth = WIDTH_ITEM_MAX - (WIDTH_ITEM_MAX / 5f);
			float tmpHeight = ( tmpWidth / itemWidth ) * itemHeight;
			itemWidth = tmpWidth;
			itemHeight = tmpHeight;
		}
		
		float xItem = (WIDTH_ITEM_MAX - itemWidth) / 2;
		float yItem = (_height - itemHeight ) / 2;

		objItem = new SegObject(xItem, yItem, itemWidth, itemHeight);
		objItem.addSpritePart(spriteItem);

		addRenderer(objItem);
		addRenderer(txtLegend);
	}
}
