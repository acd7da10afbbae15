/*
 * Runs the end-of-game screen, which has a title image, a panel with the player's name, level,
 * score and best score, and a pair of Done and Submit buttons. init builds the three layers once,
 * from the constructor. onOpenScene fills the panel from a HighScore passed as the first parameter
 * and updates the stored local best. Key presses then edit the name, and onLeaveScene saves that
 * name and stores the score locally when it ranks in the top 33. Submit hands the name and score
 * to the activity with this scene as listener, and on success scoreSubmitDone hides Submit and
 * centres Done using the x positions kept from createLayerButton.
 */
package com.mirarix.brick.scene;

import android.view.KeyEvent;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.data.HighScore;
import com.mirarix.brick.object.ButtonTap;
import com.mirarix.brick.sql.HighScoreMng;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.highscore.ScoreManager;
import com.mirarix.highscore.SubmitScoreListener;
import com.mirarix.sengine.BaseFont;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.FixedText;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegText;

import javax.microedition.khronos.opengles.GL10;

public class SceneGameOver extends BaseBrickScene implements TouchHandler, SubmitScoreListener{

	private static final ResLoader res = ResLoader.getInstance();
	private static final MapBuilder mapBuilder = MapBuilder.getInstance();
	
	private BaseFont fontText = ResLoader.getInstance().fontNormal;
	
	public SceneGameOver(float x, float y, float width, float height) {
		super(x, y, width, height);
		init();
	}
	
	@Override
	public void renderImplement(GL10 gl) {
		super.renderImplement(gl);
	}
	
	private SegText txtName, txtScore, txtLevel, txtBest;
	private SegObject objNewBest;
	/**
	 * The three ids are compared with getId of the touched object in onItemClick, and
	 * MAX_NAME_LENGTH caps typed names in onKeyDown.
	 */
	private final int BTN_DONE = 1, BTN_SUBMIT = 2, OBJ_TTC = 3, MAX_NAME_LENGTH = 12;
	
	public void init() {
		createTiledBackgroundLayer();
		float heightLabel = MapBuilder.getInstance().BRICK_H * 3.3f;
		float widthLabel = heightLabel * 4.37f;
		float PADDING_TOP = heightLabel / 4;
		final float SPACING = heightLabel / 4;
		SegObject objGo = new SegObject((_width - widthLabel) / 2, 0, widthLabel, heightLabel);
		objGo.addSpritePart(new SegSprite(ResLoader.getInstance().texTitleGameOver));
		SegLayer layerTitle = new SegLayer(0, PADDING_TOP, _width, heightLabel);
		layerTitle.addRenderer(objGo);
		// y tracks the top of the next layer. It starts below the title, and the returned panel
		// height plus spacing then places the buttons below the panel.
		float y = PADDING_TOP + SPACING + heightLabel;
		y += createLayerInputScore(y) + SPACING;
		createLayerButton(y);
		addLayer(layerTitle);
	}
	
	/**
	 * xBtn0 centres a lone button, while xBtn1 and xBtn2 are the left and right slots of the pair.
	 * They are written here and read by onOpenScene and scoreSubmitDone.
	 */
	float xBtn0 = 0, xBtn1 = 0, xBtn2 = 0;
	SegObject btnDone, btnSubmit;
	private void createLayerButton(float yLayer) {
		// The cast applies to _width before the multiply and divide, so the layer width is a whole
		// number. With _width 480 it is 360, and wLayer / 2 is integer division, giving buttons
		// 180 wide.
		int wLayer = (int)_width * 3 / 4;
		float wButton = wLayer / 2, 
			 hButton = wButton / 3.37f;
		final float BTN_SPACING = hButton / 2;
		float xButton = (wLayer - 2 * wButton - BTN_SPACING) / 2;
		float hLayer = hButton,
			  xLayer = (_width - wLayer) / 2;
		// Centring one button: (360 - 180) / 2 = 90.
		xBtn0 = (wLayer - wButton) / 2;
		xBtn1 = xButton; xBtn2 = xButton + wButton + BTN_SPACING;
		
		btnDone = new ButtonTap(xButton,0, wButton, hButton, res.texTextDone);
		btnDone.setHotSpot(true);
		btnDone.setId(BTN_DONE);
		btnSubmit = new ButtonTap(xButton + wButton + BTN_SPACING,0, wButton, hButton, res.texTextSubmit);
		btnSubmit.setHotSpot(true);
		btnSubmit.setId(BTN_SUBMIT);
		SegLayer layerBtn = new SegLayer(xLayer, yLayer, wLayer, hLayer);
		// Taps on either button reach onItemClick through this scene as touch handler.
		layerBtn.setTouchHandler(this);
		layerBtn.addObject(btnDone);
		layerBtn.addObject(btnSubmit);
		addLayer(layerBtn);
	}

	private float createLayerInputScore(float yLayer) {
		// Again the width is truncated first: 480 gives 320.
		int wLayer = (int)_width * 2 / 3;
		final float PADDING_TB = mapBuilder.BRICK_H * 2f,
					SPACING = mapBuilder.BRICK_H / 2;
		float hLabel = fontText.getFontHeight();
		float wLabel = hLabel * 2.56f;
		// The width of the sample string sets the value column, so that label plus value can be
		// centred through xLbl.
		float wTextMax = fontText.getStringWidth("super man cra");
		float TEXT_WIDTH = (wLabel + wTextMax);
		float xLbl = (wLayer - TEXT_WIDTH) / 2;
		float yLblName = PADDING_TB;
		float yLblLevel = yLblName + hLabel + SPACING;
		float yLblScore = yLblLevel + hLabel + SPACING;
		float yLblBest = yLblScore + hLabel + SPACING;
		float xText = xLbl + wLabel;
		float yTextName = yLblName;
		float yTextLevel = yLblLevel;
		float yTextScore = yLblScore;
		float yTextBest = yLblBest;
		
		//ttc indicator
		float hTtc = hLabel * 1.5f;
		float wTtc = hTtc * 4.1f;
		float xTtc = wLayer - wTtc - hTtc / 2;
		float yTtc = yTextName - 2 * hTtc / 3;
		SegObject objTtcIndicator = new SegObject(xTtc, yTtc, wTtc, hTtc);
		objTtcIndicator.addSpritePart(new SegSprite(res.texTtc));
		
		SegObject lblName = new SegObject(xLbl, yLblName, wLabel, hLabel);
		lblName.addSpritePart(new SegSprite(res.texLblName));
		
		SegObject lblLevel = new SegObject(xLbl, yLblLevel, wLabel, hLabel);
		lblLevel.addSpritePart(new SegSprite(res.texLblLevel));
		
		SegObject lblScore = new SegObject(xLbl, yLblScore, wLabel, hLabel);
		lblScore.addSpritePart(new SegSprite(res.texLblScore));
		
		SegObject lblBest = new SegObject(xLbl, yLblBest, wLabel, hLabel);
		lblBest.addSpritePart(new SegSprite(res.texLblBest));
		
		//new best notification
		float xNewBest = hTtc / 3, yNewBest = hTtc / 3, sizeNewBest = hTtc * 2;
		objNewBest = new SegObject(xNewBest, yNewBest, sizeNewBest, sizeNewBest);
		objNewBest.addSpritePart(new SegSprite(res.texNewBest));
		
		// The texts start with placeholder strings that onOpenScene replaces.
		txtName = new FixedText(fontText, "player", xText, yTextName, 15);
		txtLevel = new FixedText(fontText, "1-1", xText, yTextLevel, 8);
		txtScore = new FixedText(fontText, "1234567", xText, yTextScore, 15);
		txtBest = new FixedText(fontText, "1234567", xText, yTextBest, 15);
		
		
		float xLayer = (_width - wLayer) / 2;
		// The height covers padding above and below, three gaps between four rows, and four rows.
		// With BRICK_H 20 and font height 24 that is 80 + 30 + 96 = 206.
		float hLayer = (PADDING_TB * 2) + (3 * SPACING) + (4 * hLabel); 
		SegLayer layerInput = new SegLayer(xLayer, yLayer, wLayer, hLayer);
		SegObject objBgr = new SegObject(0, 0, wLayer, hLayer);
		objBgr.addSpritePart(new SegSprite(res.texScoreBgr));
		// This invisible object covers the whole panel and is a hot spot with id OBJ_TTC, so a tap
		// anywhere on the panel asks the activity for name input.
		SegObject objTtc = new SegObject(0, 0, wLayer, hLayer);
		objTtc.setHotSpot(true);
		objTtc.setId(OBJ_TTC);
		layerInput.addRenderer(objBgr);
		layerInput.addRenderer(objTtcIndicator);
		layerInput.addRenderer(objNewBest);
		layerInput.addRenderer(lblName);
		layerInput.addRenderer(lblScore);
		layerInput.addRenderer(lblLevel);
		layerInput.addRenderer(lblBest);
		layerInput.addText(txtName);
		layerInput.addText(txtScore);
		layerInput.addText(txtBest);
		layerInput.addText(txtLevel);
		layerInput.addObject(objTtc);
		layerInput.setTouchHandler(this);
		addLayer(layerInput);
		
		// init adds this to y so the button layer starts below the panel.
		return hLayer;
	}
	private HighScore curHighScore = null;
	@Override
	public void onOpenScene(Object[] parameters) {
		BreakBrick activity = (BreakBrick)SEngine.getEngine().getActivity();
		activity.showAd(false);
		
		// Every opening restores the two-button layout and shows Submit again, undoing what
		// scoreSubmitDone changed after an earlier game.
		btnDone.setX(xBtn1);
		btnSubmit.setX(xBtn2);
		btnSubmit.setVisible(true);
		
		// With null parameters the texts and curHighScore keep their previous values. Any
		// exception, such as an empty array or a wrong type, is printed and leaves the rest
		// unchanged.
		if(parameters !=null)
			try {
				HighScore hs = (HighScore)parameters[0];
				curHighScore = hs;
				txtName.setText(SettingMng.getInstance().getPlayerName());
				txtLevel.setText(hs.getLevel());
				txtScore.setText(hs.getScore() + "");
				
				int lastBest = SettingMng.getInstance().getLocalBest();
				boolean newBest = false;
				String strBest = lastBest + "";
				// Only a strictly higher score replaces the stored best, so a tie shows the old
				// best without the badge. For example, with lastBest 500 and a score of 700, 700
				// is saved and shown with the badge.
				if(lastBest < hs.getScore()) {
					newBest = true;
					strBest = hs.getScore() + "";
					SettingMng.getInstance().saveLocalBest(hs.getScore());
				}
				objNewBest.setVisible(newBest);
				txtBest.setText(strBest);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
	}
	
	@Override
	public void onLeaveScene() {
		String playerName = txtName.getText();
		// Nothing is saved when the name is empty or no score was received while opening.
		if(playerName == null || playerName.equals("") || curHighScore == null) return;
		try {
			SettingMng.getInstance().savePlayerName(playerName);
			// The name is attached and the record inserted only when HighScoreMng reports the
			// score within the top 33.
			if(HighScoreMng.getInstance().isInTop(curHighScore.getScore(), 33)) {
				curHighScore.setPlayerName(playerName);
				HighScoreMng.getInstance().insertHighScore(curHighScore);
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float x, float y) {
		
	}

	@Override
	public void onItemClick(BaseRenderer obj) {
		// Submitting needs a trimmed name that is non-empty and not "unnamed" in any letter case,
		// otherwise the activity is asked for name input. The untrimmed text is the one sent.
		if(obj.getId() == BTN_SUBMIT) {
			String name = txtName.getText().trim();
			if(!name.equals("") && !name.toLowerCase().equals("unnamed")) {
				((BreakBrick)SEngine.getEngine().getActivity()).submitScore(txtName.getText(), curHighScore.getScore(), this);
			} else {
				((BreakBrick)SEngine.getEngine().getActivity()).sendMsgShowNameInput(txtName.getText());
			}
		} else if(obj.getId() == BTN_DONE){
			SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
		} else if(obj.getId() == OBJ_TTC){
			((BreakBrick)SEngine.getEngine().getActivity()).sendMsgShowNameInput(txtName.getText());
		}
	}
	
	/**
	 * Null or blank text is ignored and keeps the current name.
	 */
	public void changeName(String text) {
		if(text ==null || text.trim().equals("")) return;
		txtName.setText(text);
	}
	
	@Override
	public void onKeyDown(int keyCode, KeyEvent event) {
		// Only characters found in the font's pattern are appended, so every typed character can
		// be drawn.
		char ch = (char) event.getUnicodeChar();
		if(keyCode == KeyEvent.KEYCODE_DEL) {
			String old = txtName.getText();
			// Delete on an empty name does nothing.
			if(old.length() > 0) {
				txtName.setText(old.substring(0, old.length() - 1));
			}
		}else if(fontText.getPattern().indexOf(ch) >= 0) {
			String old = txtName.getText();
			// A character is appended while the name has fewer than 12 characters, so typed names
			// reach 12 at most.
			if(old.length() < MAX_NAME_LENGTH)
				txtName.setText(old + ch);
		}
	}

	@Override
	public boolean onKeyBack() {
		SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
		return true;
	}

	@Override
	public void scoreSubmitDone(boolean success, String msg) {
		BrickDebug.log("--------  Sumit score done");
		if(success) {
			btnSubmit.setVisible(false);
			btnDone.setX(xBtn0);
			((BreakBrick)SEngine.getEngine().getActivity()).updateBest24();
			ScoreManager.getInstance().markNeedUpdate();
		}
	}
}
