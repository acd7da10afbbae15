/*
 * Shows a level-complete dialog with one line of text above a single Next Level button, centered
 * in the SceneGame view. The dialog is sized from a sample string, and setText later replaces the
 * shown text without resizing. Any tap in the dialog calls the scene's nextLevel. On open it
 * slides in from the right edge of the scene.
 */
package com.mirarix.brick.dialog;

import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.object.ButtonTap;
import com.mirarix.brick.scene.SceneGame;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.modifier.TransitionModifier;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.FixedText;
import com.mirarix.sengine.renderer.SegDialog;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegText;

public class DialogNextLevel extends SegDialog implements TouchHandler
{
	private final int MENU_ID_NEXT_LEVEL = 1;
	
	private SceneGame _sceneGame;
	private FixedText textLevel = null;
	
	public DialogNextLevel(float viewWidth, float viewHeight, SceneGame scene)
	{
		// _x, _y, _width and _height are reassigned below from the computed layout.
		super(20, 20, 200, 200);
		
		_sceneGame = scene;
		
		float btnWidth = scene._width / 2.5f;
		float btnHeight = btnWidth / 3.37f;
		
		float PADDING_TB = btnHeight / 2;		
		float PADDING_LR = btnHeight / 2;
		
		float SPACING = btnHeight / 3;		
		
		BaseFont font = ResLoader.getInstance().fontNormal;
		// A sample string used only to measure width and to size the FixedText. Text passed later
		// to setText should fit this width, because the dialog keeps the size computed here.
		String text = "Level 112 completed";
		
		float textWidth = font.getStringWidth(text);
		// The wider of the text and the button, plus side padding. Example: with scene width 800
		// the button is 320, so a narrower text gives about 415.
		float wDlg = Math.max(textWidth, btnWidth) + PADDING_LR*2;
		float hDlg = PADDING_TB*2 + btnHeight + font.getFontHeight() + SPACING;
		
		float xDlg = (scene._width - wDlg) / 2;
		float yDlg = (scene._height - hDlg) / 2;
		
		// For this 19-character sample the length argument passed is 22.
		textLevel = new FixedText(font, text, wDlg / 2, PADDING_TB, (text.length()+3), SegText.HCENTER);
		addText(textLevel);
		
		float xBtn = (wDlg - btnWidth) / 2;
		// The button sits one font height plus SPACING below the top padding, under the text.
		float yBtn = PADDING_TB + font.getFontHeight() + SPACING;
		
		_width = wDlg;
		_height = hDlg;
		_x = xDlg;
		_y = yDlg;
		
		// bgr
		SegObject objBgr = new SegObject(0, 0, _width, _height);
		objBgr.addSpritePart(new SegSprite(ResLoader.getInstance().texScoreBgr));
		addRenderer(objBgr);

		// buttons
		ButtonTap btnNextLevel = new ButtonTap(xBtn, yBtn, btnWidth, btnHeight, ResLoader.getInstance().texTextNextLevel);
		btnNextLevel.setHotSpot(true);
		btnNextLevel.setId(MENU_ID_NEXT_LEVEL);
		addObject(btnNextLevel);
		
		setTouchHandler(this);
	}

	@Override
	public void onItemClick(BaseRenderer obj)
	{
		BrickDebug.log("------------ on tap:" + obj.getId());
		
		// The button id is not checked, so every tapped object advances the level.
		_sceneGame.nextLevel();
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float offsetX, float offsetY)
	{
		
	}

	public void setText(String text)
	{
		// Only changes the text object built in the constructor. Width and position stay as
		// measured from the sample string.
		textLevel.setText(text);
	}
	
	@Override
	public void onOpen()
	{
		// Begins fully off the right edge and slides to the centered x over the transition time,
		// keeping y.
		float xFrom = _sceneGame._width;
		float xTo = (_sceneGame._width - _width)/2;
		
		float yFrom = _y;
		float yTo = _y;
		
		addModifier(new TransitionModifier(new SegPosition(xFrom, yFrom), new SegPosition(xTo, yTo), SysGlobal.TIME_DIALOG_TRANSITION));
		
		_x = xFrom;
	}

}
