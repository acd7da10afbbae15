/*
 * Bundles life, score, loop and level as public mutable fields, all four set by the constructor.
 */
package com.mirarix.brick.data;

public class SavedState {
	public int life = 1;
	public int score = 0;
	public int loop = 1;
	public int level = 1;
	
	public SavedState(int life, int score, int loop, int level)
	{
		this.life = life;
		this.score = score;
		this.loop = loop;
		this.level = level;
	}
}
