/*
 * Clears levels by breaking every brick directly on the render thread, then checks the next-level
 * dialog and what the next level loads. Expected brick counts come from MapDefine, so they follow
 * the map data rather than fixed numbers.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.dialog.DialogNextLevel;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.object.Brick;
import com.mirarix.sengine.renderer.Probe;
import com.mirarix.sengine.renderer.SegText;

import org.junit.Test;

/** Jobs 6 and 7: clearing a level, the next level and loop, and the map moving down. */
public class LevelTest extends DeviceTestBase {

	@Test
	public void clearingALevelOffersTheNextOne() {
		LayerBrick layer = startGame();
		breakAllBricks(layer);
		DialogNextLevel dialog = waitForDialog(DialogNextLevel.class);
		assertEquals("Level 1-1 completed", ((SegText) Probe.field(DialogNextLevel.class, "textLevel", dialog)).getText());
		tap(button(dialog, 1));
		device.waitFor("level 2", 5000, () -> LayerHUD.instance.getLevel() == 2 && device.engineDialog() == null);
		assertEquals(1, LayerHUD.instance.getLevelLoop());
		assertEquals(bricksOfMap(2), Probe.objects(layer, Brick.class).size());
	}

	@Test
	public void afterTheLastMapTheLoopCountRises() {
		// Level 39 is the last map, so the next level wraps to level 1 of loop 2.
		LayerBrick layer = resumeGame(6, 0, 1, 39);
		breakAllBricks(layer);
		tap(button(waitForDialog(DialogNextLevel.class), 1));
		device.waitFor("loop 2", 5000, () -> LayerHUD.instance.getLevelLoop() == 2);
		assertEquals(1, LayerHUD.instance.getLevel());
		assertEquals(bricksOfMap(1), Probe.objects(layer, Brick.class).size());
	}

	@Test
	public void theMapMovesDownOnTheTimingOfItsFile() {
		LayerBrick layer = resumeGame(6, 0, 1, 39); // Map_39 moves down after 5 seconds
		Brick brick = Probe.objects(layer, Brick.class).get(0);
		float startY = brick._y;
		// Four seconds in, short of the five-second move, no brick has moved.
		device.waitMs(4000);
		assertEquals(startY, brick._y, 0.01f);
		device.waitFor("the map moving down", 4000, () -> brick._y >= startY + SysGlobal.DISTANCE_MAP_MOVE_DOWN - 0.01f);
		// The move down also vibrates the device for one second.
		assertTrue(device.events().contains("vibrate 1000 ms"));
	}

	/**
	 * Counts the nonzero cells of a map; getMap takes a zero-based index, so level 1 is map 0.
	 */
	private static int bricksOfMap(int level) {
		int count = 0;
		for (int cell : MapDefine.getInstance().getMap(level - 1).arrBrick) {
			if (cell != 0) count++;
		}
		return count;
	}
}
