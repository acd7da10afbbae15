/*
 * Builds the header of a score table: Level and Score images centred over the second and third of
 * three columns split 35/30/35, the same split the score rows use.
 */
package com.mirarix.brick.renderer;

import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

public class ScoreHeaderRenderer extends SegLayer {
	private static final ResLoader res = ResLoader.getInstance();
	private SegObject objLevel, objScore;
	
	public ScoreHeaderRenderer(float width) {
		super();

		BaseFont font = ResLoader.getInstance().fontNormal;
		
		float widthIdx = width * 35f / 100;
		float widthLevel = width * 30f / 100;
		float widthScore = width * 35f / 100;
		
		// Images are 1.5 font heights tall and 2.42 times that wide. For example, width 300 and
		// font height 20 give columns 105/90/105 and a 72.6x30 level image at x 113.7.
		float hObject = (font.getFontHeight() * 3) / 2;
		float wScore = hObject * 2.42f;
		float wLevel = hObject * 2.42f;
		
		float xLevel = widthIdx + (widthLevel - wLevel) / 2;
		objLevel = new SegObject(xLevel, 0, wLevel, hObject);
		objLevel.addSpritePart(new SegSprite(res.texHudLevel));
		
		float xScore = widthIdx + widthLevel + (widthScore - wScore) / 2;
		objScore = new SegObject(xScore, 0, wScore, hObject);
		objScore.addSpritePart(new SegSprite(res.texHudScore));
		
		addObject(objLevel);
		addObject(objScore);

		_height = 3 + hObject;
	}
}
