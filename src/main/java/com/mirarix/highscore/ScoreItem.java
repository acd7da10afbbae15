package com.mirarix.highscore;

/**
 * One row of an online score list: 1-based rank, player name and formatted score.
 */
public class ScoreItem {
	public int id;
	public String name;
	public String score;
	
	public ScoreItem(int id, String name, String score) {
		this.id = id;
		this.name = name;
		this.score = score;
	}
}
