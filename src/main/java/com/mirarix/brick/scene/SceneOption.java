/*
 * Shows the options screen, where two toggle buttons turn sound and vibration on or off. init
 * builds a title layer and a bordered layer holding the toggles, using the same title and padding
 * arithmetic as the high-score screen. Each time the scene opens, the toggles are set from the
 * SysConfig flags. A tap flips the matching flag, saves it through SettingMng, updates the button,
 * and writes the flag back to SysConfig.
 */
package com.mirarix.brick.scene;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysConfig;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.object.ButtonToggle;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

public class SceneOption extends BaseBrickScene implements TouchHandler {
	private static final ResLoader res=ResLoader.getInstance();
	private ButtonToggle btnSound;
	private ButtonToggle btnVibrate;
	/**
	 * onItemClick compares these ids against the tapped object's id.
	 */
	private final int MENU_TOGGLE_SOUND=1;
	private final int MENU_TOGGLE_VIBRATE=2;

	public SceneOption(float x, float y, float width, float height) {
		super(x, y, width, height);
		init();
	}

	public void init() {
		createTiledBackgroundLayer();

		float heightLabel=MapBuilder.getInstance().BRICK_H * 3.3f;
		float widthLabel=heightLabel*4.37f;
		float PADDING_TOP=heightLabel/4;
		float PADDING_BOTTOM=heightLabel;
		float needSpace=SysGlobal.AD_HEIGHT*SEngine.getEngine().getScaleDensity();
		// The bottom padding is the title height, raised to the density-scaled ad height when that
		// is larger.
		if(PADDING_BOTTOM < needSpace) PADDING_BOTTOM=needSpace;
		float SPACING=heightLabel/4;
		
		SegObject objOptions=new SegObject((_width-widthLabel)/2, 0, widthLabel, heightLabel);
		objOptions.addSpritePart(new SegSprite(ResLoader.getInstance().texTitleOptions));

		SegLayer layerTitle=new SegLayer(0, PADDING_TOP, _width, heightLabel);
		layerTitle.addRenderer(objOptions);
		
		float yLayerOptions=PADDING_TOP+heightLabel+SPACING;
		
		float PADDING_PILE_LR=_width/100*5;
		
		// layer options
		SegLayer layerOptions=new SegLayer(PADDING_PILE_LR, yLayerOptions, 
				_width-2*PADDING_PILE_LR, _height-yLayerOptions-PADDING_BOTTOM);
		SegObject objBackground=new SegObject(0, 0, layerOptions._width, layerOptions._height);
		objBackground.addSpritePart(new SegSprite(res.texGameBgr));
		layerOptions.addRenderer(objBackground);
		
		// Registering the scene here is what routes toggle taps to onItemClick.
		layerOptions.setTouchHandler(this);
		
		createPileRectangeRenderer(layerOptions, 0, 0, layerOptions._width, layerOptions._height);

		int MENU_BTN_WIDTH=(int)_width/2;
		int MENU_BTN_HEIGHT=(int)(MENU_BTN_WIDTH/3.37f);
		int BTN_SPACING=MENU_BTN_HEIGHT/10;
		
		// Centres the pair of buttons vertically. With a layer height of 600, buttons 71 high and
		// spacing 7: (600-142-7)/2=225.5.
		float yMenuButton=(layerOptions._height-MENU_BTN_HEIGHT*2-BTN_SPACING)/2;

		btnSound=new ButtonToggle((layerOptions._width-MENU_BTN_WIDTH)/2, yMenuButton,
				MENU_BTN_WIDTH, MENU_BTN_HEIGHT,
				ResLoader.getInstance().texTextSoundOn, ResLoader.getInstance().texTextSoundOff);
		btnSound.setId(MENU_TOGGLE_SOUND);

		btnVibrate=new ButtonToggle((layerOptions._width-MENU_BTN_WIDTH)/2,
				yMenuButton+MENU_BTN_HEIGHT+BTN_SPACING,
				MENU_BTN_WIDTH, MENU_BTN_HEIGHT,
				ResLoader.getInstance().texTextVibrateOn, ResLoader.getInstance().texTextVibrateOff);
		btnVibrate.setId(MENU_TOGGLE_VIBRATE);
		
		layerOptions.addObject(btnSound);
		layerOptions.addObject(btnVibrate);

		addLayer(layerTitle);
		addLayer(layerOptions);
	}
	
	@Override
	public void onOpenScene(Object[] params) {
		((BreakBrick)SEngine.getEngine().getActivity()).showAd(false);

		// The toggles are set explicitly from SysConfig on every opening rather than keeping their
		// own state.
		if(SysConfig.getInstance().vibrateOn) btnVibrate.setOn();
		else btnVibrate.setOff();
		
		if(SysConfig.getInstance().soundOn) btnSound.setOn();
		else btnSound.setOff();
	}

	@Override
	public void onItemClick(BaseRenderer obj) {
		BrickDebug.log("--- Click on:" + obj.getName());
		if(obj.getId()==MENU_TOGGLE_SOUND){
			boolean soundOn=SysConfig.getInstance().soundOn;
			// The new value is computed first and then drives the save, the button image and
			// SysConfig. Each stays in step because the button is set from this value instead of
			// toggling itself.
			soundOn=soundOn?false:true;
			
			SettingMng.getInstance().saveSoundSetting(soundOn);
			
			if(soundOn) btnSound.setOn();
			else btnSound.setOff();
			
			SysConfig.getInstance().soundOn=soundOn;
			
		}else if(obj.getId()==MENU_TOGGLE_VIBRATE){
			boolean vibrateOn=SysConfig.getInstance().vibrateOn;
			vibrateOn=vibrateOn?false:true;
			
			SettingMng.getInstance().saveVibrateSetting(vibrateOn);
			
			if(vibrateOn) btnVibrate.setOn();
			else btnVibrate.setOff();
			
			SysConfig.getInstance().vibrateOn=vibrateOn;
		}
	}	

	@Override
	public boolean onKeyBack() {
		// back to the menu scene
		SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
		return true;
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float offsetX, float offsetY) {
	}
}
