/*
 * Game-wide tuning numbers, timings, capacities and scene identifiers shared as static constants.
 * DISTANCE_MAP_MOVE_DOWN is the one computed value. It calls MapBuilder.getInstance() when this
 * class is first initialized, so touching any field here can create the map builder. Scene IDs are
 * not consecutive: 3 is unassigned, and HELP (4) comes before HIGHSCORE (5).
 */
package com.mirarix.brick.common;

import com.mirarix.brick.MapBuilder;

public class SysGlobal {
	public static final float PERCENT_INCREASE_BALL_LEVEL_LOOP_SPEED=7;
	public static final float SLOW_PADDLE_FACTOR=0.5f;
	/**
	 * This is half a brick height. It is read once when the class initializes and stays fixed
	 * after that.
	 */
	public static final float DISTANCE_MAP_MOVE_DOWN=MapBuilder.getInstance().BRICK_H/2.0f;
	public static final int PERCENT_GOT_ITEM=25;
	public static final int INIT_LIFE=6;
	
	public static final float BALL_SLOW_FACTOR=0.8f;
	public static final float BALL_FAST_FACTOR=1.2f;
	
	public static final int INTERVAL_FIRE=300;
	
	public static final int CAPACITY_GUN=20;
	public static final int CAPACITY_ROCKET=5;
	public static final int TIME_VIBRATE_DIE=500;
	public static final int TIME_VIBRATE_BALL_HOT=500;

	public static final int TIME_MOVE_MAP=1000;
	
	public static final int SCENE_SPLASH=0;
	public static final int SCENE_MENU=1;
	public static final int SCENE_GAME=2;
	public static final int SCENE_HIGHSCORE=5;
	public static final int SCENE_HELP=4;
	public static final int SCENE_GAME_OVER=6;
	public static final int SCENE_OPTIONS=7;
	
	public static final int TIME_DIALOG_TRANSITION=200;
	public static final int AD_HEIGHT=52;
	
	public static final int COUNT_PLAYED_TO_RATE=20;
	
	public static final int TOP_HIGH_SCORE=30;
	
	public static final boolean CHEAT_ON=false;
}
