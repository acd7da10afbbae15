/*
 * Callback giving a score submission's outcome: a success flag and a message.
 */
package com.mirarix.highscore;

public interface SubmitScoreListener {
	public void scoreSubmitDone(boolean success, String msg);
}
