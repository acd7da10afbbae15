/*
 * Draws one score table row: rank and name in the first column, level centred in the second and
 * score centred in the third. It uses the same 35/30/35 column split as the header.
 */
package com.mirarix.brick.renderer;

import com.mirarix.brick.ResLoader;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.FixedText;
import com.mirarix.sengine.renderer.SegLayer;

public class ScoreRenderer extends SegLayer {
	private FixedText txtIndex, txtLevel, txtScore;
	public ScoreRenderer(int idx, String name, String level, int score, float width) {
		BaseFont font = ResLoader.getInstance().fontNormal;
		
		float widthName = width * 35f / 100;
		float widthLevel = width * 30f / 100;
		float widthScore = width * 35f / 100;
		
		// The rank and name start an eighth of the way into the first column.
		txtIndex = new FixedText(font, idx + "." + name , widthName / 8 , 0, 20 );
		txtLevel = new FixedText(font, level ,  widthName + (widthLevel / 2)  , 0, 20, BaseRenderer.HCENTER );
		txtScore = new FixedText(font, score + ""  , widthName + widthLevel + (widthScore / 2), 0, 10, BaseRenderer.HCENTER );
		
		// An idx of -1 replaces all three texts with dots, giving a placeholder row.
		if (idx == -1) {
			txtIndex.setText("........");
			txtLevel.setText("........");
			txtScore.setText("........");
		}

		addText(txtIndex);
		addText(txtLevel);
		addText(txtScore);

		_height = font.getFontHeight() + 3;
	}
}
