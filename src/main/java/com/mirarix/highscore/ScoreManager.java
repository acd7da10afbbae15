/*
 * Fetches online high-score data as JSON and keeps it in a process-wide singleton. loadListScore
 * refreshes at most once every five minutes: it fills lst24 and lstAll with ranked,
 * currency-formatted ScoreItems, saves the best last-24-hours score through SettingMng and asks
 * the menu scene to reload it. markNeedUpdate clears the timestamp, so the next load fetches
 * again. getBest24Score asks a separate endpoint for that one number. FragmentTab2 calls
 * loadListScore on a background thread and reads the lists afterwards.
 */
package com.mirarix.highscore;

import com.mirarix.brick.common.SysGlobal;
import com.mirarix.brick.common.SysUtil;
import com.mirarix.brick.scene.SceneMenu;
import com.mirarix.brick.sql.SettingMng;
import com.mirarix.sengine.SEngine;
import com.mirarix.sengine.renderer.SegScene;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ScoreManager {
	public static final String DOMAIN = "http://highscore.example/score";
	public static final String GAME_BRICK = "1";
	
	public static final String URL_BEST_24 = DOMAIN + "/best24.php?game_id=" + GAME_BRICK;
	public static final String URL_SUBMIT = DOMAIN + "/upscore.php";
	public static final String URL_QUERY = DOMAIN + "/query.php?game_id=" + GAME_BRICK;
	
	public static final String PARAM_GAME_ID = "game_id";
	public static final String PARAM_SCORE = "score";
	public static final String PARAM_PLAYER = "player";
	public static final String PARAM_SCORE_TYPE = "score_type";
	
	private static ScoreManager _instance;
	/**
	 * Zero makes the first age check measure from the epoch, far over 300 seconds, so the first
	 * load always fetches.
	 */
	private long timeLastUpdate = 0;
	
	public List<ScoreItem> lst24 = new ArrayList<ScoreItem>();
	public List<ScoreItem> lstAll = new ArrayList<ScoreItem>();
	
	/**
	 * Created lazily on the first call and kept for the life of the process.
	 */
	public static ScoreManager getInstance() {
		if (_instance == null) _instance = new ScoreManager();
		return _instance;
	}
	
	private ScoreManager() {
	}
	
	public int getBest24Score() {
		int score = 0;
		try {
			String strJson = SysUtil.getHtmlContent(URL_BEST_24);
			JSONObject jsonObj = new JSONObject(strJson);
			// A network, parse or missing-key failure is printed, and the method returns 0.
			score = jsonObj.getInt("best24");
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return score;
	}
	
	public void markNeedUpdate() {
		timeLastUpdate = 0;
	}
	public synchronized void loadListScore() {
		long curTime = System.currentTimeMillis();
		// Example: last success at 1,000,000 ms, now 1,250,000 ms gives 250 s, so nothing is
		// fetched; at 1,400,000 ms it is 400 s, which is over 300, so the lists are fetched.
		long diffTimeInSec = (curTime - timeLastUpdate) / 1000; 
		System.out.println("----------- Diff in sec:" + diffTimeInSec);
		
		// need to update!
		try {
			if (diffTimeInSec > 300) { // 5 minutes
				String strJson = SysUtil.getHtmlContent(URL_QUERY);
				JSONObject jsonObj = new JSONObject(strJson);
				boolean success = jsonObj.getBoolean("success");
				if (success) {
					// The timestamp moves only when the server reports success, so a failed reply
					// is retried on the next call.
					timeLastUpdate = curTime;
					JSONObject jsonRecords = jsonObj.getJSONObject("records");
					JSONArray jsonArrAll = jsonRecords.getJSONArray("all");
					JSONArray jsonArr24 = jsonRecords.getJSONArray("last24");
					
					// load list 24, into a new list, so a list that an adapter shows is never changed
					List<ScoreItem> list24 = new ArrayList<ScoreItem>();
					int best24 = -1;
					for (int i=0; i<jsonArr24.length(); i++) {
						JSONObject obj = jsonArr24.getJSONObject(i);
						// The first record of last24 is taken as the best score; -1 stays when the
						// array is empty, and then nothing is saved.
						if (i==0) best24 = obj.getInt("score");
						
						String score = SysUtil.formatCurrency(obj.getInt("score") + "");
						// The rank comes from array order, starting at 1.
						list24.add(new ScoreItem(i+1, obj.getString("player"), score));
					}
					lst24 = list24;
					// update best 24
					if (best24 != -1) {
						SettingMng.getInstance().save24Best(best24);
						
						// get scene menu and update if must
						SegScene scene = SEngine.getEngine().getScene(SysGlobal.SCENE_MENU);
						// instanceof is false for null, so the scene is only reloaded when the
						// menu scene exists and is a SceneMenu.
						if (scene!=null && scene instanceof SceneMenu) {
							SceneMenu sceneMenu = (SceneMenu) scene;
							sceneMenu.reloadBestScore();
						}
					}
					
					// load list all
					List<ScoreItem> listAll = new ArrayList<ScoreItem>();
					for (int i=0; i<jsonArrAll.length(); i++) {
						JSONObject obj = jsonArrAll.getJSONObject(i);
						String score = SysUtil.formatCurrency(obj.getInt("score") + "");
						listAll.add(new ScoreItem(i+1, obj.getString("player"), score));
					}
					// Assigned only after the whole array is parsed, so a parse error leaves the
					// previous all-time list in place.
					lstAll = listAll;
					
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}
}
