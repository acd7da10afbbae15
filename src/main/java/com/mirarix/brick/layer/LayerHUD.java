/*
 * A heads-up strip holding two side-by-side items, one showing the score and one showing the level
 * as "loop-level". Callers change the numbers through addScore, setScore and setLevel, and each
 * call rewrites the matching item's text at once, so the fields and the shown text stay in step.
 * The layer is its own touch handler, but both touch callbacks do nothing. The static instance
 * field points at the most recently built HUD.
 */
package com.mirarix.brick.layer;

import com.mirarix.brick.MapBuilder;
import com.mirarix.brick.ResLoader;
import com.mirarix.brick.object.HUDItem;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.handler.TouchHandler;
import com.mirarix.sengine.renderer.BaseRenderer;
import com.mirarix.sengine.renderer.SegLayer;

public class LayerHUD extends SegLayer implements TouchHandler{
	public static LayerHUD instance;
	private static final ResLoader res = ResLoader.getInstance();
	private HUDItem itemLevel, itemScore;
	private int score = 0;
	private int loop = 1;
	private int level = 1;
	private final int ITEM_SCORE = 2;
	private final int ITEM_LEVEL = 3;
	public LayerHUD(){
		// The layer starts at the origin, spans the full view width and takes its height from
		// MapBuilder. instance is set only after init, so it never refers to a HUD whose items are
		// still missing.
		super(0, 0, SEngine.getEngine().getViewWidth(), MapBuilder.getInstance().HUD_HEIGHT);
		setTouchHandler(this);
		init();
		instance = this;
	}

	private void init(){
		float SPACING_ITEM  = MapBuilder.getInstance().BRICK_H;
		float LAYER_PADDING_LR = 6;
		// Two equal items share the width left after the padding on both sides and one gap the
		// height of a brick. For example, a width of 480 and BRICK_H of 20 give (480 - 20 - 12) /
		// 2 = 224, so score sits at x 6 and level at 6 + 224 + 20 = 250, ending at 474.
		float widthHudItem = (_width - SPACING_ITEM - LAYER_PADDING_LR * 2) / 2;
		
		float xItem = LAYER_PADDING_LR;
		itemScore = new HUDItem(xItem, widthHudItem, res.texHudScore, 10);
		itemScore.setHotSpot(true);
		itemScore.setId(ITEM_SCORE);
		addObject(itemScore);

		xItem += widthHudItem + SPACING_ITEM;
		itemLevel = new HUDItem(xItem, widthHudItem, res.texHudLevel, 6);
		itemLevel.setHotSpot(true);
		addObject(itemLevel);
		itemLevel.setId(ITEM_LEVEL);
		// The level item starts out showing "1-1" from the initial field values; setLevel later
		// writes the same "loop-level" format.
		itemLevel.setText(loop + "-" + level);
	}

	public void addScore(int addScore){
		// Goes through setScore so the shown text is updated too; a negative amount lowers the
		// score.
		setScore(score + addScore);
	}

	public int getScore(){
		return score;
	}

	public void setScore(int score){
		// No clamping is done, so zero or negative scores are stored and shown as they are.
		this.score = score;
		itemScore.setText("" + score);
	}

	public void setLevel(int loop, int level){
		this.loop = loop;
		this.level = level;
		itemLevel.setText("" + loop + "-" + level);
	}

	public int getLevelLoop(){
		return loop;
	}

	public int getLevel(){
		return level;
	}

	/**
	 * Touches on the two hot-spot items are accepted but cause no action.
	 */
	@Override
	public void onItemClick(BaseRenderer obj) {
	}

	@Override
	public void onItemDrag(BaseRenderer obj, float offsetX, float offsetY) {

	}
}
