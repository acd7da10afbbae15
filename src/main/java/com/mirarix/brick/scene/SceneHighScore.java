/*
 * Builds the high-score screen and fills its list each time the screen opens. The constructor
 * calls init once to lay out three layers: a title image, a bordered background, and a scrollable
 * list placed inside the border's area. onOpenScene then clears and refills that list from the
 * stored top scores, so it depends on layerScroll already existing from init. The back key returns
 * to the menu scene.
 */
package com.mirarix.brick.scene;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.data.HighScore;
import com.mirarix.brick.renderer.ScoreHeaderRenderer;
import com.mirarix.brick.renderer.ScoreRenderer;
import com.mirarix.brick.sql.HighScoreMng;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.ScrollableLayer;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

import java.util.List;

public class SceneHighScore extends BaseBrickScene {
	private static final ResLoader res=ResLoader.getInstance();
	private static final MapBuilder mapBuilder=MapBuilder.getInstance();
	private ScrollableLayer layerScroll;
	public final int PADDING_RIGHT=5;
	/**
	 * Half a brick height, truncated to an int by the cast.
	 */
	public final int PADDING_LEFT=(int)mapBuilder.BRICK_H/2;
	public final int PADDING_ALL=PADDING_LEFT+5;

	/**
	 * Stays 0 until init sets it to the scroll layer's width minus PADDING_ALL.
	 */
	public int widthContent=0;
	
	public SceneHighScore(float x, float y, float width, float height) {
		super(x, y, width, height);
		init();
	}

	public void init() {
		createTiledBackgroundLayer();

		float heightLabel=MapBuilder.getInstance().BRICK_H * 3.3f;
		float widthLabel=heightLabel*4.37f;
		float PADDING_TOP=heightLabel/4;
		float PADDING_BOTTOM=heightLabel;
		// The bottom padding never drops below AD_HEIGHT density-scaled units, even when the title is
		// short; at scale density 2 it is at least 104.
		float needSpace=SysGlobal.AD_HEIGHT*SEngine.getEngine().getScaleDensity();
		if(PADDING_BOTTOM < needSpace) PADDING_BOTTOM=needSpace;
		float SPACING=heightLabel/4;
		
		SegObject objHighScore=new SegObject((_width-widthLabel)/2, 0, widthLabel, heightLabel);
		objHighScore.addSpritePart(new SegSprite(ResLoader.getInstance().texTitleHighScore));

		SegLayer layerTitle=new SegLayer(0, PADDING_TOP, _width, heightLabel);
		layerTitle.addRenderer(objHighScore);
		
		int PADDING_SCROLL_TOP=(int)mapBuilder.BRICK_H/2;
		int PADDING_SCROLL_BOTTOM=(int)mapBuilder.BRICK_H/2;
		// Top of the bordered area, one SPACING below the title. With BRICK_H=20: heightLabel=66,
		// PADDING_TOP=SPACING=16.5, so Y_SCROLL=99.
		float Y_SCROLL=PADDING_TOP+heightLabel+SPACING;
		
		float PADDING_PILE_LR=_width/100*5;
		// The scroll layer shares the border's 5% side insets but sits half a brick lower, and its
		// height loses half a brick at both top and bottom, so the list stays inside the border
		// frame.
		layerScroll=new ScrollableLayer(PADDING_PILE_LR, PADDING_SCROLL_TOP + Y_SCROLL, 
				_width-2*PADDING_PILE_LR, 
				_height-Y_SCROLL-PADDING_BOTTOM-PADDING_SCROLL_BOTTOM-PADDING_SCROLL_TOP);
		
		SegLayer layerBorder=new SegLayer(PADDING_PILE_LR, Y_SCROLL, _width-2*PADDING_PILE_LR, 
				_height-Y_SCROLL-PADDING_BOTTOM);
		SegObject objBackground=new SegObject(0, 0, layerBorder._width, layerBorder._height);
		objBackground.addSpritePart(new SegSprite(res.texGameBgr));
		layerBorder.addRenderer(objBackground);

		createPileRectangeRenderer(layerBorder, 0, 0, layerBorder._width, layerBorder._height);
		
		// width available for the scrollable content
		widthContent=(int)layerScroll._width-PADDING_ALL;

		addLayer(layerTitle);
		addLayer(layerBorder);
		addLayer(layerScroll);
	}
	
	@Override
	public void onOpenScene(Object[] params) {
		((BreakBrick)SEngine.getEngine().getActivity()).showAd(false);
		
		// Clearing first keeps rows from the previous opening from piling up when the scene is
		// reopened.
		layerScroll.clearLayer();
		layerScroll.setItemSpacing(2);
		
		ScoreHeaderRenderer header=new ScoreHeaderRenderer(layerScroll._width);
		layerScroll.addRenderer(header);
		
		List<HighScore> lstHs=HighScoreMng.getInstance().getTopPlayer(SysGlobal.TOP_HIGH_SCORE);
		// Ranks are assigned in list order, starting at 1.
		int count=1;
		
		if(lstHs!=null && lstHs.size()!=0){
			BrickDebug.log("----------- Top high score:" + lstHs.size());
			for(HighScore hs:lstHs){
				ScoreRenderer score=new ScoreRenderer(count, hs.getPlayerName(), 
						hs.getLevel(), hs.getScore(), layerScroll._width);
				layerScroll.addRenderer(score);
				count++;
			}
		}else{
			BrickDebug.log("----------- Null high score");
			// A null or empty result still yields one row: rank -1, empty name and level, and
			// score -1.
			ScoreRenderer score=new ScoreRenderer(-1, "", "", -1, layerScroll._width);
			layerScroll.addRenderer(score);
		}
		
		// Layout runs only after the header and every row have been added.
		layerScroll.doLayout();
	}

	@Override
	public boolean onKeyBack() {
		// back to the menu scene
		SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
		return true;
	}
}
