/*
 * A text line that, when a second string is saved, flips between the two strings in a loop. It
 * shows one string for just over 5000 ms, slides it out over about 1000 ms, swaps it with the
 * saved string, slides the new one back in over about 1000 ms, and then starts again. Drawing is
 * clipped to a horizontal band one font-height tall, so the sliding text disappears at the band's
 * edge. With an empty saved string it never leaves the shown state.
 */
package com.mirarix.brick.object;

import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.renderer.SegText;

import javax.microedition.khronos.opengles.GL10;

public class BestScoreText extends SegText {
	private float yDest;
	int yScissor = 0;
	int hScissor = 10;
	int wScissor = 100;
	String textSave = "";
	private final int TIME_ON = 5000;
	private final int TIME_ANI = 1000;
	private int countOn = 0;
	private int countAni = 0;
	private final int STATE_ON = 1;
	private final int STATE_HIDE = 2;
	private final int STATE_SHOW = 3;
	private int state = STATE_ON;
	private float speedAni = 1;
	private float yAni;
	private float distanceTrans;
	public BestScoreText(BaseFont font, String text, String saveText, float x, float y, int align, int yScissor) {
		super(font, text, x, y, align);
		this.yScissor = yScissor;
		wScissor = SEngine.getEngine().getViewWidth();
		hScissor = font.getFontHeight();
		yAni = 0;
		// The slide distance is a little more than the band height, so the text fully clears the
		// band. For example, a font height of 20 gives 22 pixels, moved at 22 / 1000 = 0.022 per
		// ms.
		distanceTrans = hScissor * 1.1f;
		speedAni = distanceTrans / TIME_ANI;
		textSave = saveText;
	}

	@Override
	public void render(GL10 gl) {
		// GL scissor y counts from the bottom of the view, so the top-based yScissor is flipped.
		// For example, a view height of 800, yScissor 100 and hScissor 20 give 680. The full-view
		// scissor is restored afterwards so other drawing is not clipped.
		gl.glScissor(0, SEngine.getEngine().getViewHeight() - yScissor - hScissor, wScissor, hScissor);
		gl.glPushMatrix();
		gl.glTranslatef(0, yAni, 0);
		super.render(gl);
		gl.glPopMatrix();
		gl.glScissor(0, 0, SEngine.getEngine().getViewWidth(), SEngine.getEngine().getViewHeight());
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
		if(this.state == STATE_ON){
			countOn += elapsedTime;
			// With nothing saved, countOn keeps growing and the text stays where it is.
			if(countOn > TIME_ON && "".equals(textSave) == false){
				countOn = 0;
				this.state = STATE_HIDE;
				yDest = -distanceTrans;
			}
		}
		else if(this.state == STATE_HIDE){
			countAni += elapsedTime;
			yAni += -speedAni * elapsedTime;
			// The elapsed time can overshoot TIME_ANI, so the offset is snapped to its target
			// instead of relying on the accumulated steps.
			if(countAni > TIME_ANI){
				yAni = yDest;
				countAni = 0;
				state = STATE_SHOW;
				// Swaps the shown and saved strings, so the next cycle brings the first string
				// back.
				String tmp = getText();
				setText(textSave);
				textSave = tmp;
				yDest = 0;
			}
		}
		else if(this.state == STATE_SHOW){
			countAni += elapsedTime;
			yAni += speedAni * elapsedTime;
			if(countAni > TIME_ANI){
				yAni = yDest;
				countAni = 0;
				state = STATE_ON;
			}
		}
	}
	/**
	 * The new strings take effect at once, and the cycle in progress carries on with them.
	 */
	public void updateText(String text, String saveText){
		this.textSave = saveText;
		this.setText(text);
	}
}
