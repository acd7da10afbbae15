/*
 * Plays the game through the device helpers and checks the states it reaches: the first map's
 * layout, paddle movement and scoring, a gun item, and game over. Most checks read engine
 * singletons such as the HUD and paddle controller, or find objects of a type in a layer, after
 * waiting for a condition rather than a fixed time.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.layer.LayerHUD;
import com.mirarix.brick.layer.LayerPaddleController;
import com.mirarix.brick.object.Brick;
import com.mirarix.brick.object.Bullet;
import com.mirarix.brick.object.Paddle;
import com.mirarix.brick.object.PowerItem;
import com.mirarix.brick.scene.SceneGameOver;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.sengine.math.SegMath;
import com.mirarix.sengine.renderer.Probe;
import com.mirarix.sengine.renderer.SegObject;
import com.mirarix.sengine.renderer.SegText;

import java.io.InputStream;
import java.util.List;
import java.util.Random;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;

/** Jobs 2 to 5: a new game, playing it, power items, and losing the last life. */
public class GameTest extends DeviceTestBase {

	@Test
	public void playOpensLevelOneWithSixLivesAndTheBricksOfTheFirstMap() throws Exception {
		LayerBrick layer = startGame();
		assertEquals("1-1", LayerHUD.instance.getLevelLoop() + "-" + LayerHUD.instance.getLevel());
		assertEquals(6, LayerPaddleController.instance.getLife());

		// Each nonzero cell of the map file should become a brick of that type; zero cells stay
		// empty.
		JSONArray cells = mapFile(1).getJSONArray("maps");
		List<Brick> bricks = Probe.objects(layer, Brick.class);
		MapBuilder size = MapBuilder.getInstance();
		int expected = 0;
		for (int i = 0; i < cells.length(); i++) {
			if (cells.getInt(i) == 0) continue;
			expected++;
			// Cells run row by row, nine to a row: cell 10 sits in column 1, row 1, one brick
			// width and one brick height past the border.
			float x = MapBuilder.BORDER_WIDTH + (i % 9) * size.BRICK_W;
			float y = MapBuilder.BORDER_WIDTH + (i / 9) * size.BRICK_H;
			boolean found = false;
			for (Brick brick : bricks) {
				// A brick matches when it lies within half a unit on both axes and has the cell's
				// type; the count check after the loop then rules out extra bricks.
				found |= Math.abs(brick._x - x) < 0.5f && Math.abs(brick._y - y) < 0.5f && brick.getType() == cells.getInt(i);
			}
			assertTrue("brick of cell " + i, found);
		}
		assertEquals(expected, bricks.size());
	}

	@Test
	public void dragMovesThePaddleAndTheBallBreaksBricksForPoints() throws Exception {
		LayerBrick layer = startGame();
		int bricksAtStart = Probe.objects(layer, Brick.class).size();
		// The first tap releases the ball from the paddle.
		device.tap(240, 400);
		float startX = layer._paddle._x;
		device.drag(60, 740, 420, 740, 300);
		assertTrue("the paddle follows the finger", layer._paddle._x > startX + 100);

		device.waitFor("a brick hit", 8000, () -> LayerHUD.instance.getScore() > 0);
		// Each hit is expected to score in steps of ten.
		assertEquals(0, LayerHUD.instance.getScore() % 10);
		assertTrue(Probe.objects(layer, Brick.class).size() < bricksAtStart);
	}

	@Test
	public void aCaughtGunItemArmsThePaddleAndTapsFire() throws Exception {
		// A Random whose nextInt always returns zero; it is installed only after the level has
		// loaded and put back in finally, so later tests draw normal numbers.
		Random rigged = new Random() {
			@Override
			public int nextInt(int bound) {
				return 0; // every broken brick drops an item, and the item is a gun
			}
		};
		Random normal = SegMath.random;
		LayerBrick layer = startGame();
		try {
			SegMath.random = rigged;
			launchStraightUp(layer);
			device.waitFor("an item falling", 8000, () -> !Probe.objects(layer, PowerItem.class).isEmpty());
			device.waitFor("the gun caught", 15000, () -> layer._paddle.getType() == Paddle.TYPE_BULLET);
		} finally {
			SegMath.random = normal;
		}
		// A caught gun gives twenty shots, and each fire tap spends one.
		assertEquals(20, LayerPaddleController.instance.getAmmo());
		device.tap(240, 400);
		assertFalse("a bullet flies", Probe.objects(layer, Bullet.class).isEmpty());
		assertEquals(19, LayerPaddleController.instance.getAmmo());
	}

	@Test
	public void losingTheLastBallEndsTheGameWithItsScoreAndANewBest() throws Exception {
		SceneGameOver over = loseLastLife(40);
		assertEquals(0, LayerPaddleController.instance.getLife());
		int score = LayerHUD.instance.getScore();
		assertTrue(score >= 40);
		// A player who never entered a name is shown as Unnamed.
		assertEquals("Unnamed", text(over, "txtName"));
		assertEquals("1-1", text(over, "txtLevel"));
		assertEquals(score + "", text(over, "txtScore"));
		assertEquals(score + "", text(over, "txtBest"));
		// With no earlier best, this score becomes the local best, both shown and stored.
		assertTrue(((SegObject) Probe.field(SceneGameOver.class, "objNewBest", over)).isVisible());
		assertEquals(score, SettingMng.getInstance().getLocalBest());
	}

	/**
	 * Reads a scene's SegText field by name through Probe; GameOverTest uses it too.
	 */
	static String text(Object scene, String field) {
		return ((SegText) Probe.field(scene.getClass(), field, scene)).getText();
	}

	JSONObject mapFile(int level) throws Exception {
		// Level 1 opens maps/Map_01.dat; the \A delimiter makes the whole stream a single token.
		try (InputStream in = device.activity.getAssets().open(String.format("maps/Map_%02d.dat", level));
				Scanner scanner = new Scanner(in).useDelimiter("\\A")) {
			return new JSONObject(scanner.next());
		}
	}
}
