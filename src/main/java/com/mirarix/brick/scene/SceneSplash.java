/*
 * Displays a centered logo on a white background, loads the remaining resources, and builds the
 * menu, game, help, high-score, options and game-over scenes on a separate thread that registers
 * each one with the engine. The update loop waits until at least SPLASH_TIME of elapsed time has
 * built up and the worker has set finishedLoading. It then refreshes the 24 best once and starts a
 * fade-out modifier on the logo. When that modifier reports completion through modifierFinish, the
 * engine switches to the menu scene.
 */
package com.mirarix.brick.scene;

import android.app.Activity;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.background.SolidColorBackground;
import com.mirarix.sengine.handler.ModifierHandler;
import com.mirarix.sengine.modifier.AlphaModifier;
import com.mirarix.sengine.modifier.SegModifier;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegScene;

import javax.microedition.khronos.opengles.GL10;

/**
 * Shows the logo on a white background while the other scenes are built on a worker thread, then
 * fades the logo out and switches to the menu scene.
 */
public class SceneSplash extends SegScene implements ModifierHandler {
	/**
	 * Id that marks the fade-out modifier, so modifierFinish can tell it apart from any other
	 * modifier reporting to this scene.
	 */
	private static final int MODIFIER_FADE_OUT = 1;
	/**
	 * Minimum time the logo stays fully visible, in the same unit as the elapsed time passed to
	 * update.
	 */
	private final long SPLASH_TIME = 2000;

	private SegObject objSplash;
	private int _tmpElapsed = 0;
	private int _splashElapsed = 0;
	/**
	 * Set by the worker thread when it ends, whether scene creation succeeded or threw, and read
	 * by update.
	 */
	private boolean finishedLoading = false;
	/**
	 * Makes the fade-out start only once, even though update keeps being called during and after
	 * the fade.
	 */
	private boolean startedFadeOut=false;
	
	private Activity _activity;
	private GL10 _gl;
	
	public SceneSplash(float x, float y, float width, float height, Activity activity, GL10 gl) {
		super(x, y, width, height);

		_activity=activity;
		_gl=gl;

		init();
	}

	
	/**
	 * Builds the splash logo, loads the remaining resources and creates the other scenes in the background
	 */
	public void init() {
		SegLayer layer = new SegLayer(0, 0, _width, _height);
		addLayer(layer);

		SolidColorBackground bgr = new SolidColorBackground(0, 0, getWidth(), getHeight());
		bgr.setSolidBgrColor(1, 1, 1);
		this.setBackground(bgr);

		// The cast applies to _width before the arithmetic, so this is integer division: a width
		// of 1080 gives 1080 * 2 / 3 = 720, and the height below becomes (int)(720 / 1.77) = 406.
		int LOGO_WIDTH = (int) _width * 2 / 3;
		int LOGO_HEIGHT = (int) (LOGO_WIDTH / 1.77f);
		
		float tmpY = (_height - LOGO_HEIGHT) / 2f;
		// Centered on both axes; in a 1080 by 1920 scene the logo starts at x = 180, y = (1920 -
		// 406) / 2 = 757.
		objSplash = new SegObject((_width - LOGO_WIDTH) / 2f, tmpY, //
				LOGO_WIDTH, LOGO_HEIGHT);
		objSplash.addSpritePart(new SegSprite(ResLoader.getInstance().texSplash));
		
		tmpY += LOGO_HEIGHT + 10;

		layer.addObject(objSplash);

		final int viewW=SEngine.getEngine().getViewWidth();
		final int viewH=SEngine.getEngine().getViewHeight();
		
		// The map builder and remaining resources are set up here on the constructing thread
		// before the worker starts, so they are in place before any scene constructor below runs.
		MapBuilder.createInstance(viewW, viewH);
		ResLoader.getInstance().loadTheRest(_activity, _gl);

		new Thread(){
			public void run(){
				try {
					SceneMenu sceneMnu = new SceneMenu(0, 0, viewW, viewH);
					SEngine.getEngine().addScene(SysGlobal.SCENE_MENU, sceneMnu);				

					SceneGame sceneGame = new SceneGame(0, 0, viewW, viewH);
					SEngine.getEngine().addScene(SysGlobal.SCENE_GAME, sceneGame);

					SceneHelp sceneHelp = new SceneHelp(0, 0, viewW, viewH);
					SEngine.getEngine().addScene(SysGlobal.SCENE_HELP, sceneHelp);
					
					SceneHighScore sceneHs = new SceneHighScore(0, 0, viewW, viewH);
					SEngine.getEngine().addScene(SysGlobal.SCENE_HIGHSCORE, sceneHs);

					SceneOption sceneOpt = new SceneOption(0, 0, viewW, viewH);
					SEngine.getEngine().addScene(SysGlobal.SCENE_OPTIONS, sceneOpt);
					
					SceneGameOver sceneGameOver = new SceneGameOver(0, 0, viewW, viewH);
					SEngine.getEngine().addScene(SysGlobal.SCENE_GAME_OVER, sceneGameOver);
					
					finishedLoading = true;
				} catch (Exception ex) {
					// Still marked finished on failure so the splash goes on to the fade-out
					// instead of waiting; scenes registered before the exception stay registered.
					finishedLoading = true;
					ex.printStackTrace();
				}
			}
		}.start();
	}


	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);

		_splashElapsed += elapsedTime;
		_tmpElapsed += elapsedTime;
		// Both conditions must hold: if loading finishes at 3500 the fade starts on the next
		// update after that, and if loading finishes at 800 it waits until the accumulated time
		// reaches 2000.
		if (_splashElapsed >= SPLASH_TIME && finishedLoading && !startedFadeOut) {
			
			//Update 24 best
			BreakBrick activity=((BreakBrick)SEngine.getEngine().getActivity());
			activity.updateBest24();
			
			//Fade out the splash logo
			startedFadeOut = true;
			// Alpha goes from 1 to 0 with duration 1100; this scene is the handler, so
			// modifierFinish is called when the fade ends.
			SegModifier modifier = new AlphaModifier(1, 0, 1100);
			modifier.setId(MODIFIER_FADE_OUT);
			modifier.setHandler(this);
			objSplash.addModifier(modifier);
		}
	}

	@Override
	public void modifierFinish(SegModifier modifier) {
		// The menu scene becomes active only after the fade ends; on the success path the worker
		// registered it before setting finishedLoading.
		if (modifier.getId() == MODIFIER_FADE_OUT) {
			SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
		}
	}
}
