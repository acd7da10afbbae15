/*
 * Runs the playing screen. The constructor stacks a tiled background, the HUD, the brick layer
 * with its frame, and a bottom paddle controller, links them together, and hides the next-level
 * and menu dialogs. Dialog callbacks route back into the brick layer to pause, resume, advance or
 * restart.
 */
package com.mirarix.brick.scene;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.data.SavedState;
import com.mirarix.brick.dialog.DialogConfirm;
import com.mirarix.brick.dialog.DialogConfirmListener;
import com.mirarix.brick.dialog.DialogInGameMenu;
import com.mirarix.brick.dialog.DialogNextLevel;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.layer.LayerPaddleController;
import com.mirarix.sengine.SEngine;

public class SceneGame extends BaseBrickScene implements DialogConfirmListener {
	private DialogNextLevel dlgNextLevel;
	private DialogInGameMenu dlgMenu;

	private LayerHUD layerHud;
	private LayerBrick layerBrick;
	private LayerPaddleController layerController;

	public SceneGame(float x, float y, float width, float height) {
		super(x, y, width, height);
		
		createTiledBackgroundLayer();
		
		layerHud = new LayerHUD();
		addLayer(layerHud);
		
//		border is inside layer map
		layerBrick = new LayerBrick(MapBuilder.getInstance().MAP_X, 
				MapBuilder.getInstance().MAP_Y, 
				MapBuilder.getInstance().MAP_W, 
				MapBuilder.getInstance().MAP_H);
		
		// The frame is placed at 0,0 in the brick layer's own coordinates, so its position is
		// relative to that layer.
		createPileRectangeRenderer(layerBrick, 0, 0, layerBrick._width, layerBrick._height);
		
		layerBrick.setLayerHUD(layerHud);
		layerBrick.setSceneGame(this);
		addLayer(layerBrick);
		
		// The controller spans the full width in a CONTROLLER_HEIGHT band at the bottom of the
		// scene.
		layerController = new LayerPaddleController(0, 
				height - MapBuilder.getInstance().CONTROLLER_HEIGHT,
				width,
				MapBuilder.getInstance().CONTROLLER_HEIGHT,
				layerBrick);
		
		addLayer(layerController);
		
		layerBrick.setLayerControl(layerController);
		
		dlgNextLevel = new DialogNextLevel(width, height, this);
		dlgNextLevel.setVisible(false);
		
		dlgMenu = new DialogInGameMenu(this);
		dlgMenu.setVisible(false);
	} 
	
	@Override
	public void onOpenScene(Object[] args) {
		BreakBrick activity = (BreakBrick) SEngine.getEngine().getActivity();
		activity.hideAd();
		
		// With a map already loaded, the game restarts only when no lives remain. Otherwise
		// args[0], if given, must be a SavedState that restores score, level, lives and map. Any
		// failure, such as a wrong type or an empty array, falls back to a fresh start.
		if (layerBrick.loadedMap) {
			if (layerController.getLife() <= 0) {
				layerBrick.startGame(1 , 1);
			}
		} else {
			if (args == null) {
				layerBrick.startGame(1 , 1);
			} else {
				try {
					SavedState saved = (SavedState) args[0];
					
					layerHud.setScore(saved.score);
					layerHud.setLevel(saved.loop, saved.level);
					layerController.setLife(saved.life);
					layerBrick.loadLevel(saved.level);
				} catch(Exception ex) {
					ex.printStackTrace();
					layerBrick.startGame(1 , 1);
				}
			}
		}
	}
	
	@Override
	public void onPause() {
		pauseGame();
	};

	@Override
	public boolean onKeyBack() {
		// Returning true consumes the back key even when the level has ended and no menu is shown.
		if (layerBrick.checkLevelEnd() == false) {
			showDialog(dlgMenu);
			layerBrick.pauseGame();
		}
		
		return true;
	}

	public void levelEnd() {
		String curLevel = LayerHUD.instance.getLevelLoop() + "-" + LayerHUD.instance.getLevel(); 
		// For example, loop 2 and level 5 give "Level 2-5 completed".
		dlgNextLevel.setText("Level " + curLevel + " completed");
		
		showDialog(dlgNextLevel);
	}
	
	public void nextLevel() {
		hideDialog();
		layerBrick.nextLevel();
	}
	
	public void pauseGame() {
		if (layerBrick.checkLevelEnd() == false){
			showDialog(dlgMenu);
			layerBrick.pauseGame();
		}
	}
	
	public void resumeGame() {
		hideDialog();
		layerBrick.resumeGame();
		
		// Level end is checked again once play resumes; its result is not used here.
		layerBrick.checkLevelEnd();
	}
	
	public void backToMainMenu() {
		SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
	}
	
	
	public void showConfirmNewGame() {
		// A new confirm dialog is built on each call, and its answer comes back through
		// confirmNoTap or confirmYesTap.
		DialogConfirm dlgConfirm = new DialogConfirm(_width, _height, this, "Do you want to start new game?");
		showDialog(dlgConfirm);
	}

	@Override
	public void confirmNoTap(DialogConfirm dlg) {
		// Declining closes the confirm and shows the in-game menu again.
		hideDialog();
		showDialog(dlgMenu);
	}

	@Override
	public void confirmYesTap(DialogConfirm dlg) {
		hideDialog();
		
		layerBrick.startGame(1, 1);
	}
}
