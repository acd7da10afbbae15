/*
 * Builds the pause menu for SceneGame, with three stacked buttons (Resume, Menu, New Game) sized
 * from the scene width and centered in the scene. Each tap is routed by button id to a SceneGame
 * method. New Game only asks the scene for a confirmation instead of restarting. On open the
 * dialog slides in from the scene's right edge to the center.
 */
package com.mirarix.brick.dialog;

import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.object.ButtonTap;
import com.mirarix.brick.scene.SceneGame;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.math.SegPosition;
import com.mirarix.sengine.modifier.TransitionModifier;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegDialog;
import com.mirarix.sengine.renderer.SegObject;

public class DialogInGameMenu extends SegDialog implements TouchHandler
{
	private final int MENU_ID_RESUME = 1;
	private final int MENU_ID_MENU = 2;
	private final int MENU_ID_NEW_GAME = 3;
	
	private SceneGame _sceneGame;
	
	public DialogInGameMenu(SceneGame scene)
	{
		// _x, _y, _width and _height are reassigned below from the computed layout.
		super(20, 20, 200, 200);
		
		// Example: scene width 800 gives buttons 320 by about 95, padding about 47.5 and spacing
		// about 19.
		float btnWidth = scene._width / 2.5f;
		float btnHeight = btnWidth / 3.37f;
		
		float PADDING_TB = btnHeight / 2;
		float PADDING_LR = btnHeight / 2;
		
		float SPACING = btnHeight / 5;
		
		// With those numbers the dialog is about 415 wide and 418 tall: two paddings, three
		// buttons and two gaps.
		float wDlg = btnWidth + PADDING_LR*2;
		float hDlg = PADDING_TB*2 + btnHeight*3 + SPACING*2;
		float xDlg = (scene._width - wDlg) / 2;
		float yDlg = (scene._height - hDlg) / 2;
		
		_sceneGame = scene;
		_width = wDlg;
		_height = hDlg;
		_x = xDlg;
		_y = yDlg;
		
		// bgr
		SegObject objBgr = new SegObject(0, 0, _width, _height);
		objBgr.addSpritePart(new SegSprite(ResLoader.getInstance().texScoreBgr));
		addRenderer(objBgr);

		// Centering the buttons makes this equal to PADDING_LR.
		float xBtn = (wDlg - btnWidth) / 2;
		// buttons
		float yBtn = PADDING_TB;
		
		// yBtn is the running y. Each following button moves down one button height plus SPACING.
		ButtonTap menuResume = new ButtonTap(xBtn, yBtn, btnWidth, btnHeight, ResLoader.getInstance().texTextResume);
		menuResume.setHotSpot(true);
		menuResume.setId(MENU_ID_RESUME);
		addObject(menuResume);
		
		yBtn += btnHeight + SPACING;
		ButtonTap menuBack = new ButtonTap(xBtn, yBtn, btnWidth, btnHeight, ResLoader.getInstance().texTextMenu);
		menuBack.setHotSpot(true);
		menuBack.setId(MENU_ID_MENU);
		addObject(menuBack);
		
		yBtn += btnHeight + SPACING;
		ButtonTap menuNewGame = new ButtonTap(xBtn, yBtn, btnWidth, btnHeight, ResLoader.getInstance().texTextNewGame);
		menuNewGame.setHotSpot(true);
		menuNewGame.setId(MENU_ID_NEW_GAME);
		addObject(menuNewGame);
		
		setTouchHandler(this);
	}

	@Override
	public void onItemClick(BaseRenderer obj)
	{
		BrickDebug.log("------------ on tap:" + obj.getId());
		
		// Any other id, such as the background's, matches no case and is ignored.
		switch(obj.getId())
		{
			case MENU_ID_RESUME:
			{
				_sceneGame.resumeGame();
				break;
			}
			
			case MENU_ID_MENU:
			{
				_sceneGame.backToMainMenu();
				break;
			}
			
			case MENU_ID_NEW_GAME:
			{
				// The restart goes through a confirmation shown by the scene, not done here.
				_sceneGame.showConfirmNewGame();
				break;
			}
		}
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float offsetX, float offsetY)
	{
		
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
		
		// Moves the dialog to the start point now, so the first frame is drawn off screen rather
		// than centered.
		_x = xFrom;
	}

}
