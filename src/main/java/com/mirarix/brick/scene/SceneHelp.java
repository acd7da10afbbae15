/*
 * Builds a fixed help screen once, at construction. It holds a title image, a framed background
 * panel, and a scrollable list laid over the panel. The list holds an intro paragraph, a heading
 * with four brick legends, a heading and note with nine power-item legends, and a version line.
 * Renderers are appended to the ScrollableLayer in display order and laid out once at the end.
 * Opening the scene hides the ad, and back returns to the menu.
 */
package com.mirarix.brick.scene;

import com.mirarix.brick.BreakBrick;
import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.common.SysConfig;
import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.renderer.ItemLegendRenderer;
import com.mirarix.brick.renderer.TextRenderer;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.SegSprite;
import com.mirarix.sengine.renderer.ScrollableLayer;
import com.mirarix.sengine.renderer.SegLayer;
import com.mirarix.sengine.renderer.SegObject;

public class SceneHelp extends BaseBrickScene {

	private static final String intro = "Break the bricks to gain score and proceed to next rounds. "
										+"Use the paddle to parry the ball and make it bounce the way you like. "
										+"Slide your thumps right and left to control the paddle.";
	
	/**
	 * Each string is paired in addHelpBricks with one of the texBrick indexes 0 to 3, in order.
	 */
	private static final String legendBrick1 	= "break after one hit",
									legendBrick2 	= "harder than light bricks and require two hits to break",
									legendBrick3 	= "will be cleared after three hits",
									legendBrick4 	= "toughest and can only be cleared with rockets";
	
	/**
	 * Each string is paired in addHelpItems with the matching item texture.
	 */
	private static final String legendItemSticky 	= "Catch the ball and allowed you to adjust its bounce direction",
									legendItemSlow 	= "Make the paddle move slower but earn higher score",
									legendItemGun 	= "Provide you with ammo to shot down the bricks. Tap on screen to fire",
									legendItemRocket = "Very strong ammo that can break everything. Tap on screen to fire",
									legendItemLife 	= "Give you one more life",
									legendItemHot 	= "Provide the ball with explosives that can destroy not only "
															+ "where the ball hits but also nearby bricks",
									legendItemX4 	= "Add three more balls to the field",
									legendItemLong 	= "Make the paddle longer and easier to parry the ball",
									legendItemShort = "Make the paddle shorter, however give you higher score than normal after each successful break";
	
	private static final ResLoader res = ResLoader.getInstance();
	private static final MapBuilder mapBuilder = MapBuilder.getInstance();
	
	public SceneHelp(float x, float y, float width, float height) {
		super(x, y, width, height);
		init();
	}

	public final int PADDING_RIGHT = MapBuilder.BORDER_WIDTH;
	/**
	 * The cast applies to BRICK_W before integer division, so BRICK_W 45 gives 45 / 5 * 2 = 18.
	 * PADDING_ALL is later subtracted from the scroll width to get the content width.
	 */
	public final int PADDING_LEFT = (int)mapBuilder.BRICK_W / 5 * 2;
	public final int PADDING_ALL = PADDING_LEFT + PADDING_RIGHT;
	public void init() {
		createTiledBackgroundLayer();
		
		float heightLabel = MapBuilder.getInstance().BRICK_H * 3.3f;
		float widthLabel = heightLabel * 4.37f;
		float PADDING_TOP = heightLabel / 4;
		float PADDING_BOTTOM = heightLabel;
		float needSpace = SysGlobal.AD_HEIGHT * SEngine.getEngine().getScaleDensity(); //keep at least AD_HEIGHT dp free at the bottom
		// The bottom padding is the larger of the label height and AD_HEIGHT dp. At scale density 2
		// that minimum is 104.
		if(PADDING_BOTTOM < needSpace) PADDING_BOTTOM = needSpace;
		float SPACING = heightLabel / 4;
		
		SegObject objHelp = new SegObject((_width - widthLabel) / 2, 0, widthLabel, heightLabel);
		objHelp.addSpritePart(new SegSprite(ResLoader.getInstance().texTitleHelp));
		SegLayer layerTitle = new SegLayer(0, PADDING_TOP, _width, heightLabel);
		layerTitle.addRenderer(objHelp);
		
		int PADDING_SCROLL_TOP = (int)mapBuilder.BRICK_H / 2;
		int PADDING_SCROLL_BOTTOM = (int)mapBuilder.BRICK_H / 2;
		float Y_SCROLL = PADDING_TOP + heightLabel + SPACING;
		// Side inset of 5% of the width per side, so 480 gives 24.
		float PADDING_PILE_LR = _width / 100f * 5;
		
		// The scroll layer sits inside the border layer, inset by half a brick at top and bottom.
		// Its height is therefore the border height minus both insets.
		ScrollableLayer layerScroll = new ScrollableLayer(PADDING_PILE_LR, PADDING_SCROLL_TOP + Y_SCROLL, 
											_width - (2 * PADDING_PILE_LR), 
											_height - Y_SCROLL - PADDING_BOTTOM - PADDING_SCROLL_BOTTOM - PADDING_SCROLL_TOP);
		// The border layer runs from below the title down to the bottom padding. It holds the
		// background sprite and a pile frame over its full area.
		SegLayer layerBorder = new SegLayer(PADDING_PILE_LR, Y_SCROLL, _width - (2 * PADDING_PILE_LR), _height - Y_SCROLL - PADDING_BOTTOM);
		
		SegObject objBackground = new SegObject(0, 0, layerBorder._width, layerBorder._height);
		objBackground.addSpritePart(new SegSprite(res.texGameBgr));
		layerBorder.addRenderer(objBackground);
		
		createPileRectangeRenderer(layerBorder, 0, 0, layerBorder._width, layerBorder._height);
		
		// Content width is the scroll width less both side paddings, and every renderer in the
		// list wraps to it.
		int widthContent = (int)layerScroll._width - PADDING_ALL;
		
		TextRenderer textIntroduce = new TextRenderer(PADDING_LEFT, widthContent,intro, ResLoader.getInstance().fontSmall);
		layerScroll.addRenderer(textIntroduce);

		addHelpBricks(layerScroll, widthContent);
		
		addHelpItems(layerScroll, widthContent);
		
		TextRenderer textVersion = new TextRenderer(PADDING_LEFT, widthContent,"(Version " + SysConfig.VERSION + ")", ResLoader.getInstance().fontSmall);
		layerScroll.addRenderer(textVersion);
		
		// doLayout runs once, after every renderer has been appended, so the layout covers the
		// whole list.
		layerScroll.setItemSpacing(5);
		layerScroll.doLayout();
		
		// The border layer is added before the scroll layer that lies inside it.
		addLayer(layerTitle);
		addLayer(layerBorder);
		addLayer(layerScroll);
	}

	private void addHelpItems(ScrollableLayer layerScroll, int widthContent) {
		// Item icons are 1.5 times the small font height, with width 3.57 times that. A font
		// height of 16 gives 24 by about 85.7.
		final float ITM_HEIGHT = ResLoader.getInstance().fontSmall.getFontHeight() * 3 / 2,
					ITM_WIDTH = ITM_HEIGHT * 3.57f;
		TextRenderer textItem = new TextRenderer(PADDING_LEFT, widthContent,"Power item", ResLoader.getInstance().fontNormal);
		layerScroll.addRenderer(textItem);
		
		TextRenderer textNote = new TextRenderer(PADDING_LEFT, widthContent,"Will appear randomly inside broken bricks", ResLoader.getInstance().fontSmall);
		layerScroll.addRenderer(textNote);
		
		ItemLegendRenderer itemSticky = new ItemLegendRenderer(new SegSprite(res.texItemStick), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemSticky, widthContent);
		layerScroll.addRenderer(itemSticky);
		
		ItemLegendRenderer itemSlow = new ItemLegendRenderer(new SegSprite(res.texItemSlow), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemSlow, widthContent);
		layerScroll.addRenderer(itemSlow);
		
		ItemLegendRenderer itemGun = new ItemLegendRenderer(new SegSprite(res.texItemGun), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemGun, widthContent);
		layerScroll.addRenderer(itemGun);
		
		ItemLegendRenderer itemRocket = new ItemLegendRenderer(new SegSprite(res.texItemRocket), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemRocket, widthContent);
		layerScroll.addRenderer(itemRocket);
		
		ItemLegendRenderer itemLife = new ItemLegendRenderer(new SegSprite(res.texItemLife), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemLife, widthContent);
		layerScroll.addRenderer(itemLife);
		
		ItemLegendRenderer itemHot = new ItemLegendRenderer(new SegSprite(res.texItemHot), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemHot, widthContent);
		layerScroll.addRenderer(itemHot);
		
		ItemLegendRenderer itemX4 = new ItemLegendRenderer(new SegSprite(res.texItemX4), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemX4, widthContent);
		layerScroll.addRenderer(itemX4);
		
		ItemLegendRenderer itemLong = new ItemLegendRenderer(new SegSprite(res.texItemLong), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemLong, widthContent);
		layerScroll.addRenderer(itemLong);
		
		ItemLegendRenderer itemShort = new ItemLegendRenderer(new SegSprite(res.texItemShort), PADDING_LEFT, 
				ITM_WIDTH, ITM_HEIGHT, legendItemShort, widthContent);
		layerScroll.addRenderer(itemShort);
	}

	private void addHelpBricks(ScrollableLayer layerScroll, int widthContent) {
		TextRenderer textItem = new TextRenderer(PADDING_LEFT, widthContent,"Bricks", ResLoader.getInstance().fontNormal);
		layerScroll.addRenderer(textItem);
		
		// All four brick legends share texBrick and differ only in the single index passed, and
		// they use the real brick size from mapBuilder.
		ItemLegendRenderer itemBrick1 = new ItemLegendRenderer(new SegSprite(res.texBrick, new int[] {0}) , PADDING_LEFT, 
				mapBuilder.BRICK_W, mapBuilder.BRICK_H, legendBrick1, widthContent);
		layerScroll.addRenderer(itemBrick1);
		
		ItemLegendRenderer itemBrick2 = new ItemLegendRenderer(new SegSprite(res.texBrick, new int[] {1}) , PADDING_LEFT, 
				mapBuilder.BRICK_W, mapBuilder.BRICK_H, legendBrick2, widthContent);
		layerScroll.addRenderer(itemBrick2);
		
		ItemLegendRenderer itemBrick3 = new ItemLegendRenderer(new SegSprite(res.texBrick, new int[] {2}) , PADDING_LEFT, 
				mapBuilder.BRICK_W, mapBuilder.BRICK_H, legendBrick3, widthContent);
		layerScroll.addRenderer(itemBrick3);
		
		ItemLegendRenderer itemBrick4 = new ItemLegendRenderer(new SegSprite(res.texBrick, new int[] {3}) , PADDING_LEFT, 
				mapBuilder.BRICK_W, mapBuilder.BRICK_H, legendBrick4, widthContent);
		layerScroll.addRenderer(itemBrick4);
	}
	
	@Override
	public void onOpenScene(Object[] parameters) {
		((BreakBrick)SEngine.getEngine().getActivity()).showAd(false);
	}
	
	@Override
	public boolean onKeyBack() {
		SEngine.getEngine().setActiveScene(SysGlobal.SCENE_MENU);
		return true;
	}
}
