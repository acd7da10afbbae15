/*
 * Creates the game's activity so MapDefine can load, then checks each of the 39 maps: a full grid
 * of cells, cell types 0 to 4 only, at least one cell of type 1 to 3, and speed-up switched on
 * from level 5.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Every level file passes the checks MapDefine makes and can be cleared. */
@RunWith(RobolectricTestRunner.class)
public class MapFilesTest {
	private final ActivityController<BreakBrick> controller = Robolectric.buildActivity(BreakBrick.class).create();

	@After
	public void destroyActivity() {
		controller.destroy();
	}

	@Test
	public void allThirtyNineLevelsLoadAndCanBeCleared() {
		MapDefine maps = MapDefine.getInstance();
		assertEquals(39, maps.getTotalLevel());
		for (int level = 1; level <= 39; level++) {
			BrickMap map = maps.getMap(level - 1);
			assertEquals(MapBuilder.MAP_COLUMN * MapBuilder.MAP_ROW, map.arrBrick.length);
			int breakable = 0;
			for (int cell : map.arrBrick) {
				assertTrue("cell type of level " + level, cell >= 0 && cell <= 4);
				// Only types 1 to 3 are counted as bricks to clear; 0 and 4 are not.
				if (cell >= 1 && cell <= 3) breakable++;
			}
			assertTrue("level " + level + " has bricks to clear", breakable > 0);
			assertEquals("speed-up of level " + level, level >= 5, map.enableSpeedUp);
		}
	}
}
