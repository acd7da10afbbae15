/*
 * Checks the saved game, the settings and the local score table. These are kept in SQLite through
 * the SettingMng and HighScoreMng shared instances. Before each test the SysConfig instance is
 * cleared by reflection, as in a fresh process, and a new BreakBrick activity is created;
 * afterwards it is destroyed. The tests expect empty storage at their start.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.mirarix.brick.common.SysConfig;
import com.mirarix.brick.data.HighScore;
import com.mirarix.brick.data.SavedState;
import com.mirarix.brick.sql.HighScoreMng;
import com.mirarix.brick.sql.SettingMng;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** The saved game, the settings and the local score table in SQLite. */
@RunWith(RobolectricTestRunner.class)
public class StorageTest {
	private ActivityController<BreakBrick> controller;
	/**
	 * This field is filled when the test object is built, before createActivity runs.
	 */
	private final SettingMng settings = SettingMng.getInstance();

	@Before
	public void createActivity() throws Exception {
		DeviceTestBase.setStatic(SysConfig.class, "_instance", null); // as in a fresh process
		controller = Robolectric.buildActivity(BreakBrick.class).create();
	}

	@After
	public void destroyActivity() {
		controller.destroy();
	}

	@Test
	public void theSavedGameIsKeptUntilCleared() {
		assertNull(settings.getSavedGame());
		// The four values come back as life, score, loop and level. Saving null clears the game,
		// so the next read gives null.
		settings.saveGameState(new SavedState(2, 300, 3, 7));
		SavedState saved = settings.getSavedGame();
		assertEquals(2, saved.life);
		assertEquals(300, saved.score);
		assertEquals(3, saved.loop);
		assertEquals(7, saved.level);
		settings.saveGameState(null);
		assertNull(settings.getSavedGame());
	}

	@Test
	public void settingsKeepTheirValues() {
		// On empty storage: sound is on, the played count is 0, the game is not rated, the name is
		// "Unnamed" and both bests are 0. Saving an empty name falls back to "Unnamed".
		assertTrue(settings.getSoundSetting());
		settings.saveSoundSetting(false);
		assertFalse(settings.getSoundSetting());
		settings.saveVibrateSetting(false);
		assertFalse(settings.getVibrateSetting());

		assertEquals(0, settings.getCountPlayed());
		settings.addCountPlayed();
		settings.addCountPlayed();
		assertEquals(2, settings.getCountPlayed());

		assertFalse(settings.isRated());
		settings.markAsRated();
		assertTrue(settings.isRated());

		assertEquals("Unnamed", settings.getPlayerName());
		settings.savePlayerName("");
		assertEquals("Unnamed", settings.getPlayerName());
		settings.savePlayerName("Bob");
		assertEquals("Bob", settings.getPlayerName());

		assertEquals(0, settings.getLocalBest());
		settings.saveLocalBest(900);
		assertEquals(900, settings.getLocalBest());
		assertEquals(0, settings.get24Best());
		settings.save24Best(1200);
		assertEquals(1200, settings.get24Best());
	}

	@Test
	public void theLocalTableListsTheBestFirstAndCountsTiesAgainstANewScore() {
		HighScoreMng table = HighScoreMng.getInstance();
		assertTrue(table.getTopPlayer(30).isEmpty());
		// Inserted as 300, 900, 500, the rows are read back best first: Ben 900, Cy 500, Ann 300.
		// The level string is kept as given, the limit of 2 cuts the list, and the top score is
		// 900.
		table.insertHighScore(new HighScore("Ann", "1-2", 300));
		table.insertHighScore(new HighScore("Ben", "1-5", 900));
		table.insertHighScore(new HighScore("Cy", "1-3", 500));

		List<HighScore> top = table.getTopPlayer(30);
		assertEquals("Ben Cy Ann", top.get(0).getPlayerName() + " " + top.get(1).getPlayerName() + " " + top.get(2).getPlayerName());
		assertEquals("1-5", top.get(0).getLevel());
		assertEquals(2, table.getTopPlayer(2).size());
		assertEquals(900, table.getTopScore());

		// isInTop compares a score with the n best. Against 900 and 500, 501 beats the second and
		// gets in, but 500 only ties it and does not. With n = 4 and three rows, even 10 gets in.
		assertTrue(table.isInTop(501, 2));
		assertFalse(table.isInTop(500, 2));
		assertTrue(table.isInTop(10, 4));
	}
}
