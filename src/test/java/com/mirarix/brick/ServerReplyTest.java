/*
 * Checks how the app parses the server's action reply, caches the score lists and encodes its URLs
 * and forms, against a local GameServer. Before each test a BreakBrick activity is created (not
 * started) and the server is started; afterwards both are torn down. ScoreManager is a shared
 * instance that outlives each test, so setup marks it as needing an update, and the first
 * loadListScore of every test then fetches.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.data.ServerAction;
import com.mirarix.highscore.PostParam;
import com.mirarix.highscore.ScoreManager;

import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.GameServer;

/** How the app reads the server's replies and builds its requests. */
@RunWith(RobolectricTestRunner.class)
public class ServerReplyTest {
	private ActivityController<BreakBrick> controller;
	private GameServer server;

	@Before
	public void start() throws Exception {
		controller = Robolectric.buildActivity(BreakBrick.class).create();
		server = GameServer.start();
		ScoreManager.getInstance().markNeedUpdate();
	}

	@After
	public void stop() {
		server.stop();
		controller.destroy();
	}

	@Test
	public void aNoticeIsReadWithItsConfigAndAdsOrNotAtAll() {
		// A full reply holds an update block, a config block and an ads array, and each is mapped
		// to fields of the action.
		ServerAction action = ServerAction.parseAction("{\"update\":{\"action\":2,\"message\":\"New\",\"tag\":\"http://u.example\"},"
				+ "\"config\":{\"enableVote\":true},\"ads\":[{\"title\":\"T\",\"desc\":\"D\",\"icon\":\"http://i.example/1.png\",\"url\":\"http://a.example\"}]}");
		assertEquals(ServerAction.ACTION_UPDATE, action.actionType);
		assertEquals("New", action.message);
		assertEquals("http://u.example", action.tag);
		assertTrue(action.voteEnable);
		assertEquals(1, action.lstAds.size());
		assertEquals("http://i.example/1.png", action.lstAds.get(0).iconUrl);

		// A reply without config or ads still parses, with voting off and an empty ad list.
		ServerAction plain = ServerAction.parseAction("{\"update\":{\"action\":0,\"message\":\"\",\"tag\":\"\"}}");
		assertFalse(plain.voteEnable);
		assertTrue(plain.lstAds.isEmpty());

		// If any block is present but incomplete (config without enableVote, an ad with only a
		// title, update without message or tag), or the text is not JSON, the whole reply is
		// rejected with null rather than read in part.
		assertNull(ServerAction.parseAction("{\"update\":{\"action\":0,\"message\":\"\",\"tag\":\"\"},\"config\":{}}"));
		assertNull(ServerAction.parseAction("{\"update\":{\"action\":0,\"message\":\"\",\"tag\":\"\"},\"ads\":[{\"title\":\"T\"}]}"));
		assertNull(ServerAction.parseAction("{\"update\":{\"action\":1}}"));
		assertNull(ServerAction.parseAction("not json"));
	}

	@Test
	public void scoreListsAreFetchedAtMostOnceInFiveMinutesUnlessMarked() throws Exception {
		ScoreManager scores = ScoreManager.getInstance();
		SysUtil.sendHttpPostRequest(ScoreManager.URL_SUBMIT, form("Ann", "1234"));
		// Two loads in a row send one query to the server, because the second falls inside the
		// five-minute window. The score comes back formatted, so 1234 reads as "1.234".
		scores.loadListScore();
		scores.loadListScore();
		assertEquals(1, Collections.frequency(server.requests, "/score/query.php"));
		assertEquals("Ann", scores.lst24.get(0).name);
		assertEquals("1.234", scores.lst24.get(0).score);

		server.stop(); // a failed fetch keeps the lists and is tried again next time
		// With the server down, the forced fetch fails and the list still holds its one earlier
		// entry.
		scores.markNeedUpdate();
		scores.loadListScore();
		assertEquals(1, scores.lstAll.size());
		server = GameServer.start();
		SysUtil.sendHttpPostRequest(ScoreManager.URL_SUBMIT, form("Ben", "99"));
		// No new mark is made before this load, yet it fetches from the restarted server, which
		// holds only Ben's score. That is how the test sees that the failed fetch left the update
		// pending.
		scores.loadListScore();
		assertEquals("Ben", scores.lstAll.get(0).name);
		assertEquals(99, scores.getBest24Score());
	}

	@Test
	public void urlsAreEscapedAndFormsEncoded() throws Exception {
		// In the path a space becomes '+' and '#' becomes %23. An existing %20 is kept, é becomes
		// its UTF-8 bytes %C3%A9, and ?, & and = stay as separators. formatCurrency puts a dot
		// before each group of three digits, counted from the right.
		assertEquals("http://h.example/a+b%23c?x=1%20&y=%C3%A9", SysUtil.escapeUrlSpecialCharacters("http://h.example/a b#c?x=1%20&y=\u00e9"));
		assertEquals("1.234.567", SysUtil.formatCurrency("1234567"));
		assertEquals("1.234", SysUtil.formatCurrency("1234"));
		assertEquals("123", SysUtil.formatCurrency("123"));

		// A name holding &, a space and = comes back unchanged after form encoding, the server and
		// the list fetch.
		String reply = SysUtil.sendHttpPostRequest(ScoreManager.URL_SUBMIT, form("A&B C=1", "5"));
		assertTrue(reply, reply.contains("\"success\":true"));
		ScoreManager.getInstance().loadListScore();
		assertEquals("A&B C=1", ScoreManager.getInstance().lstAll.get(0).name);

		try {
			// A page the server does not have must throw; any Exception passes.
			SysUtil.getHtmlContent("http://h.example/nothing/here");
			fail("a page that is not there fails");
		} catch (Exception expected) {
		}
	}

	private static List<PostParam> form(String player, String score) {
		return List.of(new PostParam("game_id", "1"), new PostParam("player", player),
				new PostParam("score_type", "0"), new PostParam("score", score));
	}
}
