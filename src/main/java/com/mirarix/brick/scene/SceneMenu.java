/*
 * Builds and runs the main menu: a tiled background and one bordered layer holding best-score
 * text, a logo and four tap buttons. init builds this layout once. onOpenScene replays a scale-in
 * on the buttons and refreshes the best scores. It also lets the activity run a pending server
 * action, a rate check and a 24h-best update. Taps reach onItemClick because the scene is the menu
 * layer's touch handler, and each tap is routed by button id. The Play button and the back key
 * open DialogConfirm with this scene as listener, and the confirm callbacks branch on the dialog
 * id.
 */
package com.mirarix.brick.scene;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.data.SavedState;
import com.mirarix.brick.dialog.DialogConfirm;
import com.mirarix.brick.dialog.DialogConfirmListener;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.object.BestScoreText;
import com.mirarix.brick.object.ButtonTap;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.modifier.ScaleModifier;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegText;

import java.util.ArrayList;
import java.util.List;

public class SceneMenu extends BaseBrickScene implements TouchHandler, DialogConfirmListener {
	/**
	 * Dialog ids reuse the values 1 and 2 of the button ids. They are compared only in the confirm
	 * callbacks, and button ids only in onItemClick, so the overlap never mixes them.
	 */
	public static final int ID_COFIRM_RESUME = 1;
	public static final int ID_COFIRM_EXIT = 2;
	public static final int ID_MENU_HELP = 1;
	public static final int ID_MENU_PLAY = 2;
	public static final int ID_MENU_OPTIONS = 3;
	public static final int ID_MENU_HIGHSCORE = 4;
	
	/**
	 * Created in createItemInMenuLayer, so it is null until init runs; update checks for this, and
	 * reloadBestScore needs init to have run.
	 */
	BestScoreText textBest;
	
	/**
	 * Holds only the four buttons, not the logo, so onOpenScene can animate them.
	 */
	public List<SegObject> lstButton=new ArrayList<SegObject>();
	
	public SceneMenu(float x, float y, float width, float height) {
		super(x, y, width, height);
		init();
	}

	@Override
	public void onOpenScene(Object[] params) {
		// Each opening snaps every button to 0.8 scale and adds a modifier growing it back to 1.0,
		// with 100 as its duration argument.
		for(SegObject menu : lstButton){
			menu.addModifier(new ScaleModifier(0.8f, 1.0f, 100));
			menu.setScale(0.8f);
		}

		BreakBrick activity=(BreakBrick)SEngine.getEngine().getActivity();
		activity.showAd(false);
		reloadBestScore();
		
		// server action
		if(activity.serverActionReady){
			// The flag is cleared before processing so a single ready signal triggers the action
			// only once.
			activity.serverActionReady=false;
			activity.processServerAction();
		}
		
		// Check require rate app
		activity.checkRequireRate();
		
		// Check if best score is empty
		if(SettingMng.getInstance().get24Best()==0){
			((BreakBrick)SEngine.getEngine()
					.getActivity()).updateBest24();
		}
	}
	
	/**
	 * A stored value of 0 counts as "no score" and becomes an empty line. For example, 12345
	 * becomes "Local best: " followed by formatCurrency("12345").
	 */
	public void reloadBestScore(){
		int pointLocal=SettingMng.getInstance().getLocalBest();
		int point24=SettingMng.getInstance().get24Best();
		String bestLocal=pointLocal==0? "":
			"Local best: "+SysUtil.formatCurrency(pointLocal+"");
		String best24=point24==0? "":
			"Best global 24h: "+SysUtil.formatCurrency(point24+"");
		
		BrickDebug.log("------ Update best score render:"+bestLocal+","+best24);
		
		textBest.updateText(bestLocal, best24);
	}
	
	private void createMenuLayer(){
		float padding=_width/100*5;
		float xLayer=padding;
		float yLayer=padding;
		float paddingBottom=padding;
		
		float needSpace=SysGlobal.AD_HEIGHT*SEngine.getEngine().getScaleDensity();
		
		// Same density-scaled minimum bottom padding as the other scenes.
		if(paddingBottom<needSpace) paddingBottom=needSpace;
		
		// With a 480-wide scene: padding=24, so wLayer=432, and the top inset is 24 while the
		// bottom one is at least the ad height.
		float wLayer=_width-2*padding;
		float hLayer=_height-padding-paddingBottom;

		SegLayer layerMenu=new SegLayer(xLayer, yLayer, wLayer, hLayer);
		SegObject objBackground=new SegObject(0, 0, wLayer, hLayer);
		objBackground.addSpritePart(new SegSprite(res.texGameBgr));
		layerMenu.addRenderer(objBackground);
		
		// pile
		createPileRectangeRenderer(layerMenu, 0, 0, 
				layerMenu._width, layerMenu._height);
		createItemInMenuLayer(layerMenu);

		addLayer(layerMenu);
	}
	
	private void createItemInMenuLayer(SegLayer layerMenu){
		int LOGO_WIDTH=(int)_width/2;
		int LOGO_HEIGHT=(int)(LOGO_WIDTH/1.7f);
		int MENU_BTN_WIDTH=(int)_width/2;
		int MENU_BTN_HEIGHT=(int)(MENU_BTN_WIDTH/3.37f);
		int BTN_SPACING=MENU_BTN_HEIGHT/10;
		
		int numMenu=4;
		
		// With width 480: buttons are 240x71 with spacing 7, so heightMenu=4*71+3*7=305. The logo
		// is 240x141, so heightAll=446.
		int heightMenu=numMenu*MENU_BTN_HEIGHT+BTN_SPACING*(numMenu-1);
		int heightAll=LOGO_HEIGHT+heightMenu;

		// Leftover height is split into thirds with a floor of 10. A 700-high layer gives
		// (700-446)/3=84. Only the logo-to-button gap is then capped at twice the button width.
		int tmpSpacing=(int)(layerMenu._height-heightAll)/3;
		if(tmpSpacing<10)tmpSpacing=10;
		int logoBtnSpacing=tmpSpacing;
		if(logoBtnSpacing>2*MENU_BTN_WIDTH) logoBtnSpacing=2*MENU_BTN_WIDTH;
		
		// best score
		float yTextBest=res.fontNormal.getFontHeight()*2.0f/3.0f;
		// The scissor y adds the layer's own y, putting the text's y in the parent's coordinates
		// rather than the layer's.
		int yBestScissor=(int)(layerMenu._y+yTextBest);
		BrickDebug.log("------ yScissor: "+yBestScissor);
		textBest=new BestScoreText(res.fontNormal, "", "", layerMenu._width/2, yTextBest, SegText.HCENTER, yBestScissor);
		layerMenu.addText(textBest);
		
		// logo
		int yLogo=tmpSpacing;
		SegObject objLogo=new SegObject((layerMenu._width-LOGO_WIDTH)/2, yLogo, LOGO_WIDTH, LOGO_HEIGHT);
		objLogo.addSpritePart(new SegSprite(ResLoader.getInstance().texLogo));
		
		// buttons
		int yMenuButton=yLogo+LOGO_HEIGHT+logoBtnSpacing;
		ButtonTap btnPlay=new ButtonTap((layerMenu._width-MENU_BTN_WIDTH)/2, yMenuButton, 
				MENU_BTN_WIDTH, MENU_BTN_HEIGHT, 
				ResLoader.getInstance().texTextPlay);
		btnPlay.setHotSpot(true);
		btnPlay.setName("Menu play");
		btnPlay.setId(ID_MENU_PLAY);
		
		yMenuButton+=MENU_BTN_HEIGHT+BTN_SPACING;
		ButtonTap btnHighScore=new ButtonTap((layerMenu._width-MENU_BTN_WIDTH)/2, yMenuButton, 
				MENU_BTN_WIDTH, MENU_BTN_HEIGHT, 
				ResLoader.getInstance().texTextHighScore);
		btnHighScore.setHotSpot(true);
		btnHighScore.setName("Menu highscore");
		btnHighScore.setId(ID_MENU_HIGHSCORE);
		
		yMenuButton+=MENU_BTN_HEIGHT+BTN_SPACING;
		ButtonTap menuOptions=new ButtonTap((layerMenu._width-MENU_BTN_WIDTH)/2, yMenuButton, 
				MENU_BTN_WIDTH, MENU_BTN_HEIGHT, 
				ResLoader.getInstance().texTextOptions);
		menuOptions.setHotSpot(true);
		menuOptions.setId(ID_MENU_OPTIONS);

		yMenuButton+=MENU_BTN_HEIGHT+BTN_SPACING;
		ButtonTap menuHelp=new ButtonTap((layerMenu._width-MENU_BTN_WIDTH)/2, yMenuButton, 
				MENU_BTN_WIDTH, MENU_BTN_HEIGHT, 
				ResLoader.getInstance().texTextHelp);
		menuHelp.setHotSpot(true);
		menuHelp.setName("Menu help");
		menuHelp.setId(ID_MENU_HELP);
		
		layerMenu.addObject(objLogo);
		layerMenu.addObject(btnPlay);
		layerMenu.addObject(btnHighScore);
		layerMenu.addObject(menuHelp);
		layerMenu.addObject(menuOptions);
		
		lstButton.add(btnPlay);
		lstButton.add(btnHighScore);
		lstButton.add(menuHelp);
		lstButton.add(menuOptions);

		layerMenu.setName("Layer_menu");
		// Without this registration, button taps would not reach onItemClick.
		layerMenu.setTouchHandler(this);
	}

	@Override
	public void update(long elapsedTime) {
		super.update(elapsedTime);
		if(textBest!=null) textBest.update(elapsedTime);
	}
	
	public void init() {
		createTiledBackgroundLayer();
		createMenuLayer();
	}

	@Override
	public void onItemClick(BaseRenderer obj) {
		BrickDebug.log("--- Click on:" + obj.getName());
		switch(obj.getId()){
			case ID_MENU_PLAY:
				// When a map is already loaded, Play goes straight to the game. Otherwise a stored
				// saved game triggers the resume prompt, with the SavedState carried to
				// confirmYesTap as the dialog's tag.
				if(!LayerBrick.instance.loadedMap){
					SavedState saved=SettingMng.getInstance().getSavedGame();
					if(saved!=null){
						DialogConfirm dlg=new DialogConfirm(_width, _height,
								this, "Do you want to resume to last abandoned game?");
						dlg.setId(ID_COFIRM_RESUME);
						dlg.setTag(saved);
						showDialog(dlg);
					}else{
						SEngine.getEngine().setActiveScene(SysGlobal.SCENE_GAME);
					}
				}else{
					SEngine.getEngine().setActiveScene(SysGlobal.SCENE_GAME);
				}
				break;
				
			case ID_MENU_OPTIONS:
				SEngine.getEngine().setActiveScene(SysGlobal.SCENE_OPTIONS);
				break;
				
			case ID_MENU_HELP:
				SEngine.getEngine().setActiveScene(SysGlobal.SCENE_HELP);
				break;
				
			case ID_MENU_HIGHSCORE:
				((BreakBrick)SEngine.getEngine().getActivity()).showHighScore();
				break;
		}
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float offsetX, float offsetY) {
	}
	
	@Override
	public boolean onKeyBack(){
		// The back key never leaves directly; it always asks for confirmation first.
		DialogConfirm dlg=new DialogConfirm(_width, _height,
				this, "Do you really want to quit?");
		dlg.setId(ID_COFIRM_EXIT);
		showDialog(dlg);
		return true;
	}

	@Override
	public void confirmNoTap(DialogConfirm dlg) {
		hideDialog();
		// Declining the resume opens the game scene with no saved state. Declining exit only
		// closes the dialog.
		if(dlg.getId()==ID_COFIRM_RESUME){
			// start a new game
			SEngine.getEngine().setActiveScene(SysGlobal.SCENE_GAME);
		}
	}

	@Override
	public void confirmYesTap(DialogConfirm dlg) {
		hideDialog();
		// Accepting the resume passes the saved state as the game scene's only parameter.
		// Accepting exit frees loaded resources and calls showAdIfPossible; this scene switches to
		// no other scene.
		if(dlg.getId()==ID_COFIRM_RESUME){
			SavedState saved=(SavedState)dlg.getTag();
			// resume the saved game in the game scene
			SEngine.getEngine().setActiveScene(SysGlobal.SCENE_GAME, 
					new Object[]{saved});
		}else if(dlg.getId()==ID_COFIRM_EXIT){
			ResLoader.getInstance().clearMemory();

			((BreakBrick)SEngine.getEngine().getActivity()).showAdIfPossible();
		}
	}
}
