/*
 * Plays a game to its end through the device helpers and checks the game-over screen's name entry
 * and its buttons. The name is typed in a dialog, then edited with key presses on the screen, and
 * Done must store it as the player name and in the local table with the level and the HUD score.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;

import android.app.AlertDialog;

import com.mirarix.brick.data.HighScore;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.scene.SceneGameOver;
import com.mirarix.brick.scene.SceneMenu;
import com.mirarix.brick.sql.HighScoreMng;
import com.mirarix.brick.sql.SettingMng;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

/** Job 10: the game-over screen, its name entry, Done and the local score table. */
public class GameOverTest extends DeviceTestBase {
	/**
	 * Ids of the tappable objects on the game-over screen.
	 */
	private static final int BTN_DONE = 1, BTN_SUBMIT = 2, PANEL = 3;

	@Test
	public void aNameEnteredByDialogAndKeysIsKeptWithTheScoreOnDone() {
		SceneGameOver over = loseLastLife(70);
		// Read after the loss, because points won during the last ball can raise it above the
		// seeded 70.
		int score = LayerHUD.instance.getScore();
		tap(PANEL);
		nameDialog();
		device.type("Alicia");
		device.dialog("yes");
		device.waitFor("the new name", 2000, () -> GameTest.text(over, "txtName").equals("Alicia"));

		// Two deletions turn "Alicia" into "Alic", and the typed "e" makes "Alice".
		device.key("DEL");
		device.key("DEL");
		device.key("e");
		device.waitFor("the typed name", 2000, () -> GameTest.text(over, "txtName").equals("Alice"));


		tap(BTN_DONE);
		waitForScene(SceneMenu.class);
		assertEquals("Alice", SettingMng.getInstance().getPlayerName());
		List<HighScore> table = HighScoreMng.getInstance().getTopPlayer(30);
		assertEquals(1, table.size());
		assertEquals("Alice", table.get(0).getPlayerName());
		assertEquals("1-1", table.get(0).getLevel());
		assertEquals(score, table.get(0).getScore());
	}

	@Test
	public void submitWithoutANameAsksForOne() {
		loseLastLife(70);
		tap(BTN_SUBMIT);
		nameDialog();
	}

	private AlertDialog nameDialog() {
		device.waitFor("the name dialog", 3000, () -> device.topDialog() instanceof AlertDialog);
		AlertDialog dialog = (AlertDialog) device.topDialog();
		assertEquals("Your name", ((ShadowAlertDialog) org.robolectric.Shadows.shadowOf(dialog)).getTitle());
		return dialog;
	}
}
