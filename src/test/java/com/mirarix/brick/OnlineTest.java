/*
 * Runs the online features against a local GameServer and checks what the device recorded:
 * dialogs, intents, views and server requests. Server data is handed over as temporary files named
 * by system properties, and each property is cleared in a finally block so later starts do not see
 * it. Several tests call device.events() once just before the step they check and then compare its
 * next result to an exact list, so only events from that step are expected.
 */
package com.mirarix.brick;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;

import com.mirarix.brick.dialog.DialogConfirm;
import com.mirarix.brick.dialog.DialogNextLevel;
import com.mirarix.brick.layer.LayerBrick;
import com.mirarix.brick.object.BestScoreText;
import com.mirarix.brick.scene.SceneGameOver;
import com.mirarix.brick.scene.SceneMenu;
import com.mirarix.brick.scene.SceneOption;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.highscore.HighScoreActivity;
import com.mirarix.sengine.renderer.Probe;
import com.mirarix.sengine.renderer.SegObject;

import java.io.File;
import java.lang.ref.SoftReference;
import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import standin.device.Device;
import standin.server.GameServer;

/** Jobs 13 to 17 and the score submission, against the server stand-in. */
public class OnlineTest extends DeviceTestBase {

	@Test
	public void theHighScoreScreenListsTheLast24HoursAndAllTime() throws Exception {
		// Each line is name, score and a third number; the 24-hour tab lists Cy and Ann but not
		// Ben.
		seedServer("Ann,900,1\nBen,1500,30\nCy,1200,2\n");
		startToMenu();
		tapMenu(SceneMenu.ID_MENU_HIGHSCORE);
		assertTrue(device.events().contains("intent " + HighScoreActivity.class.getName()));
		device.open();
		// Rows are rank, name and score, highest first, with a dot as thousands separator, so 1200
		// shows as 1.200.
		assertEquals(List.of("1 . Cy 1.200", "2 . Ann 900"), rows("tab_24"));
		TabWidget tabs = ((TabHost) device.topWindow().findViewById(android.R.id.tabhost)).getTabWidget();
		// Both tab indicators must have been laid out with a width.
		assertTrue(tabs.getChildTabViewAt(0).getWidth() > 0 && tabs.getChildTabViewAt(1).getWidth() > 0);
		device.tab(1); // a click on the all-time indicator
		assertEquals(List.of("1 . Ben 1.500", "2 . Cy 1.200", "3 . Ann 900"), rows("tab_all"));
		// After the activity is recreated, the all-time tab shows the same rows.
		device.recreate();
		assertEquals(List.of("1 . Ben 1.500", "2 . Cy 1.200", "3 . Ann 900"), rows("tab_all"));
	}

	/**
	 * Waits until no dialog covers the screen and the list has an adapter, then builds each row's
	 * view and joins its three texts.
	 */
	private List<String> rows(String tab) {
		ListView list = (ListView) device.view(tab).findViewById(R.id.lstView);
		device.waitFor("the list of " + tab, 5000, () -> device.topDialog() == null && list.getAdapter() != null);
		List<String> rows = new java.util.ArrayList<>();
		for (int i = 0; i < list.getAdapter().getCount(); i++) {
			View row = list.getAdapter().getView(i, null, list);
			rows.add(text(row, "txtId") + text(row, "txtName") + " " + text(row, "txtScore"));
		}
		return rows;
	}

	private String text(View row, String id) {
		// View ids are looked up by name in the app's resources.
		return ((TextView) row.findViewById(device.activity.getResources().getIdentifier(id, "id", device.activity.getPackageName()))).getText().toString();
	}

	@Test
	public void offlineTheHighScoreButtonSaysThereIsNoConnection() {
		startToMenu();
		// Discards the events from startup so only the tap's events are compared.
		device.events();
		device.offline();
		tapMenu(SceneMenu.ID_MENU_HIGHSCORE);
		// With no connection the tap shows this dialog instead of opening the high-score activity.
		assertEquals(List.of("dialog Brick Breaker | " + BreakBrick.NO_INTERNET_MESSAGE), device.events());
	}

	@Test
	public void theMenuShowsTheLocalBestAndTheBestOfTheLast24Hours() throws Exception {
		seedServer("Ann,2000,3\nBen,5000,40\n");
		device = Device.start();
		// The local best is stored before the menu is reached, so the menu shows 1500.
		SettingMng.getInstance().getLocalBest();
		SettingMng.getInstance().saveLocalBest(1500);
		waitForScene(SceneMenu.class);
		BestScoreText best = (BestScoreText) Probe.field(SceneMenu.class, "textBest", device.scene());
		// The 24-hour best is Ann's 2000; Ben's higher 5000 is not counted.
		device.waitFor("the best of 24 hours", 5000, () -> "Best global 24h: 2.000".equals(Probe.field(BestScoreText.class, "textSave", best)));
		assertEquals("Local best: 1.500", best.getText());
	}

	@Test
	public void serverNoticesShowWhenTheMenuOpens() throws Exception {
		// Action 1 shows a plain message.
		notice(1, "Hello players");
		assertEquals(List.of("dialog Message | Hello players"), device.events());
		device.dialog("yes");

		// Action 2 offers an update, and Yes opens the notice's tag as a link.
		notice(2, "A new version is out");
		assertEquals(List.of("dialog Update | A new version is out"), device.events());
		device.dialog("yes");
		assertEquals(List.of("intent android.intent.action.VIEW http://games.example/notice"), device.events());

		notice(3, "Please update to go on");
		assertEquals(List.of("dialog Update | Please update to go on"), device.events());
		// Action 3 is a required update, so its dialog must not be cancelable while it is shown.
		assertFalse(device.topDialog().isShowing() && shadowCancelable());
		device.dialog("yes");
		assertEquals(List.of("intent android.intent.action.VIEW http://games.example/notice"), device.events());

		// Action 4 asks to go to the tag, and No opens nothing.
		notice(4, "See our site");
		assertEquals(List.of("dialog Goto | See our site"), device.events());
		device.dialog("no");
		assertEquals(List.of(), device.events());
	}

	private boolean shadowCancelable() {
		return org.robolectric.Shadows.shadowOf(device.topDialog()).isCancelable();
	}

	/**
	 * Each notice needs a new app start, so the running activity is closed and the singletons are
	 * reset before the property points at the notice file.
	 */
	private void notice(int action, String message) throws Exception {
		closeActivity();
		freshProcess();
		System.setProperty("server.update", tempFile("{\"update\":{\"action\":" + action + ",\"message\":\"" + message
				+ "\",\"tag\":\"http://games.example/notice\"}}"));
		try {
			startToMenu();
			device.waitFor("the notice", 3000, () -> device.topDialog() != null);
		} finally {
			// Cleared even if the menu never opens, so later starts read no notice file.
			System.clearProperty("server.update");
		}
	}

	@Test
	public void afterTwentyPlaysTheMenuAsksForARating() {
		// Twenty-one plays, one past the twenty that the prompt waits for.
		ratePromptAfterPlays(21);
		assertTrue(device.events().get(0).startsWith("dialog Brick breaker | If you like Brick Breaker"));
		device.dialog("yes");
		assertEquals(List.of("intent android.intent.action.VIEW market://details?id=com.mirarix.brick"), device.events());
		// Yes opens the store page and marks the game as rated.
		assertTrue(SettingMng.getInstance().isRated());
	}

	@Test
	public void laterPutsTheRatingOffWithoutMarkingIt() {
		ratePromptAfterPlays(21);
		// Later leaves the rated flag off, and a trip to options and back does not show the prompt
		// again.
		device.dialog("later");
		device.events();
		tapMenu(SceneMenu.ID_MENU_OPTIONS);
		waitForScene(SceneOption.class);
		device.key("BACK");
		waitForScene(SceneMenu.class);
		assertNull(device.topDialog());
		assertFalse(SettingMng.getInstance().isRated());
	}

	/** Starts the app after the given number of plays and waits for the menu's rate prompt. */
	private void ratePromptAfterPlays(int plays) {
		device = Device.start();
		SettingMng settings = SettingMng.getInstance();
		settings.getCountPlayed();
		// The plays are added before the test waits for the menu, where the prompt appears.
		for (int i = 0; i < plays; i++) settings.addCountPlayed();
		waitForScene(SceneMenu.class);
		device.waitFor("the rate prompt", 3000, () -> device.topDialog() != null);
	}

	@Test
	public void quittingShowsTheServerAdsAndATappedAdOpensIt() {
		quitFromMenu();
		device.waitFor("the ads dialog", 3000, () -> device.topDialog() instanceof AdsPopupDialog);
		ListView ads = (ListView) device.view("lsvContent");
		// The ad list is expected to hold two rows.
		assertEquals(2, ads.getAdapter().getCount());
		waitForIcon(ads);
		// memory pressure clears the kept icons: a row shown again downloads its icon anew
		Object images = Probe.field(AdsPopupDialog.class, "imageManager", device.topDialog());
		((Map<?, ? extends SoftReference<?>>) Probe.field(ImageManager.class, "imageMap", images)).values().forEach(SoftReference::clear);
		waitForIcon(ads);
		// Tapping the first ad opens its link and finishes the activity.
		device.item("lsvContent", 0);
		List<String> events = device.events();
		assertTrue(events.contains("intent android.intent.action.VIEW http://games.example/block-tower"));
		assertTrue(device.activity.isFinishing());
	}

	private void waitForIcon(ListView ads) {
		// Builds a fresh view of the first row and waits until it holds a bitmap 48 pixels wide.
		ImageView icon = (ImageView) ads.getAdapter().getView(0, null, ads).findViewById(R.id.imgIcon);
		device.waitFor("the icon", 5000, () -> icon.getDrawable() instanceof BitmapDrawable
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap() != null
				&& ((BitmapDrawable) icon.getDrawable()).getBitmap().getWidth() == 48);
	}

	@Test
	public void quitOnTheAdsDialogCloses() {
		quitFromMenu();
		device.waitFor("the ads dialog", 3000, () -> device.topDialog() instanceof AdsPopupDialog);
		device.click("btnQuit");
		assertTrue(device.activity.isFinishing());
		assertNull(device.topDialog());
	}

	@Test
	public void withoutServerAdsQuittingClosesAtOnce() throws Exception {
		// With action 0 and empty fields, quitting is expected to show no ads dialog.
		System.setProperty("server.update", tempFile("{\"update\":{\"action\":0,\"message\":\"\",\"tag\":\"\"}}"));
		try {
			quitFromMenu();
		} finally {
			System.clearProperty("server.update");
		}
		device.waitFor("the app closing", 3000, () -> device.activity.isFinishing());
		assertNull(device.topDialog());
	}

	private void quitFromMenu() {
		startToMenu();
		device.waitMs(500); // the update check has answered
		device.key("BACK");
		// Yes in the quit confirmation.
		tap(button(waitForDialog(DialogConfirm.class), 1));
	}

	@Test
	public void theBannerHidesInPlayAndSlidesInOnMenusAndBetweenLevels() {
		startToMenu();
		View banner = device.activity.findViewById(R.id.adView);
		device.waitFor("the banner on the menu", 3000, () -> banner.getVisibility() == View.VISIBLE);
		// On the menu the banner sits at the bottom of the screen.
		assertTrue(bannerRule(RelativeLayout.ALIGN_PARENT_BOTTOM));

		tapMenu(SceneMenu.ID_MENU_PLAY);
		LayerBrick layer = waitForLevel();
		device.waitFor("no banner in play", 3000, () -> banner.getVisibility() == View.GONE);

		breakAllBricks(layer);
		device.waitFor("the banner between levels", 3000, () -> banner.getVisibility() == View.VISIBLE);
		// Between levels the banner moves to the top.
		assertTrue(bannerRule(RelativeLayout.ALIGN_PARENT_TOP));
		tap(button(waitForDialog(DialogNextLevel.class), 1));
		device.waitFor("no banner in play", 3000, () -> banner.getVisibility() == View.GONE);
	}

	private boolean bannerRule(int rule) {
		View layout = device.activity.findViewById(R.id.layoutAd);
		// A RelativeLayout rule is set when its slot in the rules array holds TRUE.
		return ((RelativeLayout.LayoutParams) layout.getLayoutParams()).getRules()[rule] == RelativeLayout.TRUE;
	}

	@Test
	public void submitSendsTheScoreAndHidesTheButton() {
		SceneGameOver over = loseLastLife(70);
		int score = com.mirarix.brick.layer.LayerHUD.instance.getScore();
		nameAs("Alice");
		SegObject submit = Probe.hotSpot(over, 2);
		tap(submit);
		// The answer is a dialog that names the submitted score.
		device.waitFor("the answer", 5000, () -> device.events().contains("dialog Brick Breaker | Your score " + score + " is submitted"));
		device.waitFor("submit hidden", 2000, () -> !submit.isVisible());
		assertNotEquals(0, server.requests.size());
		// The server records each request path, including the score upload.
		assertTrue(server.requests.contains("/score/upscore.php"));
	}

	@Test
	public void aFailedSubmitSaysSoAndKeepsTheButton() {
		SceneGameOver over = loseLastLife(70);
		nameAs("Alice");
		// With the server stopped, the upload fails.
		server.stop();
		SegObject submit = Probe.hotSpot(over, 2);
		tap(submit);
		device.waitFor("the error", 5000, () -> device.events().contains("dialog Brick Breaker | Error submiting score. Please try again"));
		// The button stays, so the player can try again.
		assertTrue(submit.isVisible());
	}

	/**
	 * Taps the name panel (id 3), types the name, confirms, and discards the recorded events.
	 */
	private void nameAs(String name) {
		tap(3);
		device.waitFor("the name dialog", 3000, () -> device.topDialog() != null);
		device.type(name);
		device.dialog("yes");
		device.events();
	}

	/**
	 * Restarts the server so it loads the scores file named by the property, then clears the
	 * property.
	 */
	private void seedServer(String scores) throws Exception {
		server.stop();
		System.setProperty("server.scores", tempFile(scores));
		try {
			server = GameServer.start();
		} finally {
			System.clearProperty("server.scores");
		}
	}

	/**
	 * Writes the content to a new temporary file and returns its path for a system property.
	 */
	private static String tempFile(String content) throws Exception {
		File file = File.createTempFile("server", ".txt");
		Files.writeString(file.toPath(), content);
		return file.getPath();
	}
}
