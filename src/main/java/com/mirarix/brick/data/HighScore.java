/*
 * Plain holder for one saved score row, filled by constructor or setters; the no-argument form
 * leaves both strings null and the score zero.
 */
package com.mirarix.brick.data;

/**
 * One local high-score row: player name, level as "loop-level" and score.
 */
public class HighScore {
	private String playerName;
	/**
	 * Loop and level joined by a dash, such as "1-1" for loop 1, level 1.
	 */
	private String level;
	private int score;
	
	public HighScore() {
	}
	
	public HighScore(String playerName, String level, int score) {
		this.playerName = playerName;
		this.level = level;
		this.score = score;
	}
	
	public String getPlayerName() {
		return playerName;
	}
	
	public void setPlayerName(String playerName) {
		this.playerName = playerName;
	}
	
	public String getLevel() {
		return level;
	}
	
	public void setLevel(String level) {
		this.level = level;
	}
	
	public int getScore() {
		return score;
	}
	
	public void setScore(int score) {
		this.score = score;
	}
}
