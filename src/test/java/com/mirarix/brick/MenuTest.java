/*
 * Moves through the main menu, the in-game menu and the option and help screens with taps, keys
 * and drags, and checks game state, stored settings and platform services. Dialog buttons are
 * found by id: in the in-game menu 1 resumes, 2 goes to the main menu and 3 starts anew, and in a
 * confirm dialog 1 is yes and 2 is no.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.SoundPool;
import android.os.Vibrator;

import com.mirarix.brick.common.SysConfig;
import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.dialog.DialogConfirm;
import com.mirarix.brick.dialog.DialogInGameMenu;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.layer.LayerPaddleController;
import com.mirarix.brick.object.ButtonToggle;
import com.mirarix.brick.scene.SceneGame;
import com.mirarix.brick.scene.SceneHelp;
import com.mirarix.brick.scene.SceneMenu;
import com.mirarix.brick.scene.SceneOption;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.sengine.SoundManager;
import com.mirarix.sengine.renderer.Probe;
import com.mirarix.sengine.renderer.ScrollableLayer;

import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowSoundPool;

/** Jobs 8, 9, 11 and 12: the in-game menu, resuming a saved game, options and help. */
public class MenuTest extends DeviceTestBase {

	@Test
	public void backInPlayOpensTheMenuThatResumesLeavesOrStartsAnew() {
		LayerBrick layer = startGame();
		device.tap(240, 400); // the ball leaves the paddle
		device.waitFor("points", 8000, () -> LayerHUD.instance.getScore() > 0);
		device.key("BACK");
		DialogInGameMenu menu = waitForDialog(DialogInGameMenu.class);
		tap(button(menu, 1)); // Resume
		// Resume only closes the dialog, and play goes on.
		device.waitFor("no dialog", 2000, () -> device.engineDialog() == null);

		device.key("BACK");
		tap(button(waitForDialog(DialogInGameMenu.class), 2)); // Menu
		waitForScene(SceneMenu.class);
		// Going back to play from the menu brings the in-game menu up again without a BACK press.
		tapMenu(SceneMenu.ID_MENU_PLAY);
		waitForScene(SceneGame.class);
		tap(button(waitForDialog(DialogInGameMenu.class), 3)); // New game
		tap(button(waitForDialog(DialogConfirm.class), 1)); // Yes
		device.waitFor("a new game", 3000, () -> LayerHUD.instance.getScore() == 0 && device.engineDialog() == null);
		assertEquals(6, LayerPaddleController.instance.getLife());
		// A new game resets score and lives and puts the ball back on the paddle.
		assertTrue(layer._paddle.isBallStickOn());
	}

	@Test
	public void theActivityPausingOpensTheInGameMenu() {
		startGame();
		device.pause();
		device.resume();
		waitForDialog(DialogInGameMenu.class);
	}

	@Test
	public void openingTheAppAgainResumesTheLevelThatWasLeftAsItBegan() {
		// The saved game is loop 2, level 5, score 1234 and 3 lives; the final check expects this
		// starting state, not the points won later.
		resumeGame(3, 1234, 2, 5);
		device.tap(240, 400); // the ball leaves the paddle
		device.waitFor("points", 8000, () -> LayerHUD.instance.getScore() > 1234);
		device.key("BACK");
		tap(button(waitForDialog(DialogInGameMenu.class), 2)); // Menu
		waitForScene(SceneMenu.class);
		device.key("BACK");
		// Quitting shows the ads dialog, and its quit button ends this run before launch starts
		// the app again.
		tap(button(waitForDialog(DialogConfirm.class), 1)); // Yes: quit
		device.waitFor("the ads dialog", 3000, () -> device.topDialog() instanceof AdsPopupDialog);
		device.click("btnQuit");

		device.launch();
		waitForScene(SceneMenu.class);
		tapMenu(SceneMenu.ID_MENU_PLAY);
		tap(button(waitForDialog(DialogConfirm.class), 1)); // Yes: resume
		waitForLevel();
		assertEquals("2-5 1234 3", LayerHUD.instance.getLevelLoop() + "-" + LayerHUD.instance.getLevel() + " "
				+ LayerHUD.instance.getScore() + " " + LayerPaddleController.instance.getLife());
	}

	@Test
	public void noStartsANewGameInsteadOfTheSavedOne() {
		startToMenu();
		SettingMng.getInstance().getSavedGame();
		SettingMng.getInstance().saveGameState(new com.mirarix.brick.data.SavedState(3, 1234, 2, 5));
		tapMenu(SceneMenu.ID_MENU_PLAY);
		tap(button(waitForDialog(DialogConfirm.class), 2));
		waitForLevel();
		// No discards the saved state: loop 1, level 1, no score and six lives.
		assertEquals("1-1 0 6", LayerHUD.instance.getLevelLoop() + "-" + LayerHUD.instance.getLevel() + " "
				+ LayerHUD.instance.getScore() + " " + LayerPaddleController.instance.getLife());
	}

	@Test
	public void optionsAreKeptAndObeyed() throws Exception {
		startToMenu();
		tapMenu(SceneMenu.ID_MENU_OPTIONS);
		waitForScene(SceneOption.class);
		// The sound pool is read from the sound manager by reflection so that played sounds can be
		// counted.
		ShadowSoundPool sounds = shadowOf((SoundPool) Probe.field(SoundManager.class, "mSoundPool", GameSound.getInstance()));
		sounds.clearPlayed();
		tap(1); // sound: off, so this very tap is silent
		tap(2); // vibrate: off
		assertFalse(SettingMng.getInstance().getSoundSetting());
		assertFalse(SettingMng.getInstance().getVibrateSetting());
		assertFalse(((ButtonToggle) Probe.hotSpot(device.scene(), 1)).isOn);
		assertTrue("no click sound while sound is off", played(sounds).isEmpty());

		// A direct vibrate call must do nothing once vibration is off.
		SysUtil.vibrate(500);
		assertFalse(shadowOf((Vibrator) device.activity.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());

		tap(1); // sound on again: the click is heard
		// Exactly one sound has been recorded since the list was cleared, so both earlier taps
		// were silent.
		assertEquals(1, played(sounds).size());
		assertTrue(SysConfig.getInstance().soundOn);

		device.key("BACK");
		waitForScene(SceneMenu.class);
	}

	@Test
	public void helpScrollsAndBackReturnsToTheMenu() {
		startToMenu();
		tapMenu(SceneMenu.ID_MENU_HELP);
		waitForScene(SceneHelp.class);
		ScrollableLayer page = Probe.layer(device.scene(), ScrollableLayer.class);
		// The help page starts unscrolled.
		assertEquals(0f, Probe.scrollY(page), 0f);
		// A 400-pixel upward drag moves the content up, which makes the scroll offset negative, so
		// anything past -50 counts as scrolled.
		device.drag(240, 650, 240, 250, 300);
		device.waitMs(300);
		assertTrue("the page scrolled down", Probe.scrollY(page) < -50);
		device.key("BACK");
		waitForScene(SceneMenu.class);
		assertNull(device.engineDialog());
	}

	/**
	 * Reads the pool shadow's private list of played sounds; the cast is unchecked.
	 */
	@SuppressWarnings("unchecked")
	private static List<Object> played(ShadowSoundPool sounds) {
		return (List<Object>) Probe.field(ShadowSoundPool.class, "playedSounds", sounds);
	}
}
