package com.mirarix.brick;

import com.mirarix.brick.common.SysConfig;
import com.mirarix.brick.data.SavedState;
import com.mirarix.brick.dialog.DialogConfirm;
import com.mirarix.brick.scene.SceneGameOver;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.object.Brick;
import com.mirarix.brick.scene.SceneGame;
import com.mirarix.brick.scene.SceneMenu;
import com.mirarix.highscore.ScoreManager;
import com.mirarix.sengine.renderer.Probe;
import com.mirarix.sengine.renderer.SegDialog;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegScene;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.device.Device;
import standin.server.GameServer;

/**
 * Starts the game through the device stand-in for each test. The game's singletons outlive one
 * test in a Robolectric sandbox, so they are set back as a fresh process would have them.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class DeviceTestBase {
	protected Device device;
	protected GameServer server;

	@Before
	public void startServer() throws Exception {
		freshProcess();
		server = GameServer.start();
	}

	/** Sets the singletons back as a new process of the app has them. */
	protected static void freshProcess() throws Exception {
		ResLoader.getInstance().clearMemory();
		setStatic(SysConfig.class, "_instance", null);
		ScoreManager.getInstance().markNeedUpdate();
	}

	@After
	public void closeDevice() {
		closeActivity();
		server.stop();
	}

	protected void closeActivity() {
		if (device != null && !device.activity.isDestroyed()) device.controller.pause().stop().destroy();
	}

	protected Device startToMenu() {
		device = Device.start();
		waitForScene(SceneMenu.class);
		return device;
	}

	/** From the start, Play on the menu, up to a loaded level. */
	protected LayerBrick startGame() {
		startToMenu();
		tapMenu(SceneMenu.ID_MENU_PLAY);
		return waitForLevel();
	}

	/** From the start, a saved game given to SQLite, then Play and Yes to resume it. */
	protected LayerBrick resumeGame(int life, int score, int loop, int level) {
		startToMenu();
		SettingMng settings = SettingMng.getInstance();
		settings.getSavedGame();
		settings.saveGameState(new SavedState(life, score, loop, level));
		tapMenu(SceneMenu.ID_MENU_PLAY);
		tap(button(waitForDialog(DialogConfirm.class), 1));
		return waitForLevel();
	}

	/** Fires the held ball as a tap on the field does, with the aiming arrow straight up. */
	protected void launchStraightUp(LayerBrick layer) {
		device.onRenderThread(() -> {
			layer._paddle.resetArrow();
			layer._paddle.fire();
		});
	}

	/** Plays a resumed game with one life until the ball is lost and the game-over screen shows. */
	protected SceneGameOver loseLastLife(int score) {
		LayerBrick layer = resumeGame(1, score, 1, 1);
		launchStraightUp(layer);
		device.drag(300, 740, 0, 740, 200);
		waitForScene(SceneGameOver.class);
		return (SceneGameOver) device.scene();
	}

	/** Every brick but the rocket-only ones takes ball hits until it breaks, as if the ball had cleared the level. */
	protected void breakAllBricks(LayerBrick layer) {
		device.onRenderThread(() -> {
			for (Brick brick : Probe.objects(layer, Brick.class)) {
				while (!brick.isDead() && brick.getType() != Brick.TYPE_UNBREAKABLE) brick.onBallCollide(false);
			}
		});
	}

	protected LayerBrick waitForLevel() {
		waitForScene(SceneGame.class);
		device.waitFor("a loaded level", 5000, () -> LayerBrick.instance.loadedMap);
		return LayerBrick.instance;
	}

	protected void tapMenu(int id) {
		for (SegObject button : ((SceneMenu) device.scene()).lstButton) {
			if (button.getId() == id) {
				tap(button);
				return;
			}
		}
		throw new IllegalArgumentException("no menu button " + id);
	}

	/** A finger tap on the tappable object with the given id that the active scene shows. */
	protected void tap(int id) {
		tap(Probe.hotSpot(device.scene(), id));
	}

	/** A finger tap on the middle of an object the active scene shows. */
	protected void tap(SegObject obj) {
		float[] at = Probe.middle(device.scene(), obj);
		device.tap(at[0], at[1]);
	}

	/** Waits for the engine dialog of the given type, then for its slide-in to end. */
	protected <T extends SegDialog> T waitForDialog(Class<T> type) {
		device.waitFor(type.getSimpleName(), 5000, () -> type.isInstance(device.engineDialog()));
		device.waitMs(400);
		return type.cast(device.engineDialog());
	}

	/** The button of an engine dialog with the given id. */
	protected static SegObject button(SegDialog dialog, int id) {
		for (SegObject obj : Probe.objects(dialog)) {
			if (obj.getId() == id) return obj;
		}
		throw new IllegalArgumentException("no button " + id + " in " + dialog);
	}

	protected void waitForScene(Class<? extends SegScene> type) {
		device.waitFor(type.getSimpleName(), 10000, () -> type.isInstance(device.scene()));
		device.waitMs(300); // the scene opens on the render thread once it is active
	}

	protected static void setStatic(Class<?> type, String name, Object value) throws Exception {
		Field field = type.getDeclaredField(name);
		field.setAccessible(true);
		field.set(null, value);
	}
}
