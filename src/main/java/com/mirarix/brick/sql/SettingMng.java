/*
 * Keeps game settings and small saved values as text rows in the Config table, each row keyed by
 * one of the KEY_ integer ids. Typed getters read through getConfigValue, which falls back to a
 * default and writes that default as a new row when the key has none. Setters go through
 * saveConfigValue, which only updates a row that already exists, so a save takes effect once the
 * key's row has been created by a read. Flags are stored as FlagDb YES or NO, numbers as decimal
 * strings, and the saved game as a JSON object.
 */
package com.mirarix.brick.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.data.SavedState;
import com.mirarix.sengine.SEngine;

import org.json.JSONObject;

public class SettingMng {
	/**
	 * These ids are the Id values of Config rows; changing one makes rows already stored under the
	 * old id unreachable.
	 */
	public static final int KEY_SOUND_ON = 1;
	public static final int KEY_COUNT_PLAY = 2;
	public static final int KEY_HAS_RATED = 3;
	public static final int KEY_PLAYER_NAME = 4;
	public static final int KEY_SAVED_GAME=5;
	public static final int KEY_VIBRATE_ON = 6;
	public static final int KEY_LOCAL_BEST = 7;
	public static final int KEY_BEST_24 = 8;
	
	/**
	 * Reading first also creates the row if it is missing, so the update has a row to change; an
	 * unparsable stored count restarts at 0, so the saved value becomes 1.
	 */
	public void addCountPlayed() {
		int count = getCountPlayed();
		count++;
		saveConfigValue(KEY_COUNT_PLAY, "" + count);
	}
	
	public void markAsRated() {
		saveConfigValue(KEY_HAS_RATED, DbDefine.FlagDb.YES);
	}

	public void saveSoundSetting(boolean soundOn) {
		saveConfigValue(KEY_SOUND_ON, soundOn ? DbDefine.FlagDb.YES : DbDefine.FlagDb.NO);
	}

	public void saveVibrateSetting(boolean vibrateOn) {
		saveConfigValue(KEY_VIBRATE_ON, vibrateOn ? DbDefine.FlagDb.YES : DbDefine.FlagDb.NO);
	}
	
	/**
	 * Null and empty names are ignored, keeping the previous name, or Unnamed by default.
	 */
	public void savePlayerName(String name) {
		if(name!=null && !name.equals("")){
			saveConfigValue(KEY_PLAYER_NAME, name);
		}
	}

	/**
	 * Sound defaults to on: a missing row is created as YES.
	 */
	public boolean getSoundSetting() {
		String value = getConfigValue(KEY_SOUND_ON, DbDefine.FlagDb.YES);
		return DbDefine.FlagDb.YES.equals(value);
	}

	public boolean getVibrateSetting() {
		String value = getConfigValue(KEY_VIBRATE_ON, DbDefine.FlagDb.YES);
		return DbDefine.FlagDb.YES.equals(value);
	}
	
	/**
	 * Any value other than YES, including a read failure, counts as not rated.
	 */
	public boolean isRated() {
		String value = getConfigValue(KEY_HAS_RATED, DbDefine.FlagDb.NO);
		return DbDefine.FlagDb.YES.equals(value);
	}

	public int getCountPlayed() {
		String value = getConfigValue(KEY_COUNT_PLAY, "0");
		int countPlayed = 0;
		try {
			// A non-numeric stored value is printed and counted as 0.
			countPlayed = Integer.parseInt(value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return countPlayed;
	}
	
	public String getPlayerName(){
		return getConfigValue(KEY_PLAYER_NAME, "Unnamed");
	}
	
	/**
	 * Same parse-or-0 rule as the play count.
	 */
	public int getLocalBest(){
		String value = getConfigValue(KEY_LOCAL_BEST, "0");
		int point = 0;
		try {
			point = Integer.parseInt(value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return point;
	}
	
	public void saveLocalBest(int point){
		saveConfigValue(KEY_LOCAL_BEST, ""+point);
	}
	
	public int get24Best(){
		String value = getConfigValue(KEY_BEST_24, "0");
		int point = 0;
		try {
			point = Integer.parseInt(value);
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return point;
	}
	
	public void save24Best(int point){
		saveConfigValue(KEY_BEST_24, ""+point);
	}
	
	public SavedState getSavedGame(){
		// The default has no score field, so for a new key getInt throws and the method returns
		// null; the same happens with the empty string stored by saveGameState(null).
		String strJSON= getConfigValue(KEY_SAVED_GAME, "{a:1}");
		SavedState saved;
		
		try {
			JSONObject jsonObj = new JSONObject(strJSON);
			int score=jsonObj.getInt("score");
			int loop=jsonObj.getInt("loop");
			int level=jsonObj.getInt("level");
			int life=jsonObj.getInt("life");
			// The constructor takes life, score, loop, level, an order unlike that of the JSON
			// reads above.
			saved=new SavedState(life, score, loop, level);
		} catch (Exception ex) {
			ex.printStackTrace();
			saved=null;
		}
		return saved;
	}
	
	public void saveGameState(SavedState saved){
		try {
			if(saved==null){
				// An empty string clears the saved game; getSavedGame then fails to parse it and
				// returns null.
				saveConfigValue(KEY_SAVED_GAME, "");				
			}else{
				JSONObject objJson = new JSONObject();
				objJson.put("score", saved.score);
				objJson.put("loop", saved.loop);
				objJson.put("level", saved.level);
				objJson.put("life", saved.life);
				
				String strJson= objJson.toString();
				
				saveConfigValue(KEY_SAVED_GAME, strJson);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void saveConfigValue(int key, String value) {
		DbHelper helper = null;
		try {
			try {
				helper = new DbHelper(SEngine.getEngine().getActivity());
				SQLiteDatabase db = helper.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put(DbDefine.TblConfig.Value, value);

				String whereClause = DbDefine.TblConfig.Id + "=?";
				// The key is bound as text and compared with the integer Id column.
				String[] whereArgs = new String[] { key + "" };

				// Changes only a row that already exists; a key with no row yet is left untouched.
				db.update(DbDefine.TableName.TblConfig, values, whereClause, whereArgs);

				BrickDebug.log(" --------- Save config " + key + ":" + value);
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (helper != null)
				helper.close();
		}
	}

	/**
	 * Reads a config value; when the key has no row yet, the default value is inserted for it
	 */
	private String getConfigValue(int key, String defaultValue) {
		String sql = "SELECT " + DbDefine.TblConfig.Value + " FROM " + DbDefine.TableName.TblConfig + " WHERE "
				+ DbDefine.TblConfig.Id + " = " + key;

		// Starts as the default, so both the insert below and the return use it when no row
		// exists.
		String result = defaultValue;
		
		DbHelper helper = null;
		try {
			try {
				helper = new DbHelper(SEngine.getEngine().getActivity());
				SQLiteDatabase db = helper.getWritableDatabase();
				
				Cursor cursor = db.rawQuery(sql, null);
				boolean hasInserted = false;
				
				if (cursor.moveToNext()) {
					result = cursor.getString(0);
					BrickDebug.log(" --------- Read config " + key + ":" + result);
					hasInserted = true;
				}
				
				cursor.close();
				
				// Inserting the default gives later saves to this key a row to update.
				if (!hasInserted) {
					ContentValues values = new ContentValues();
					values.put(DbDefine.TblConfig.Id, key);
					values.put(DbDefine.TblConfig.Value, result);
					
					db.insertOrThrow(DbDefine.TableName.TblConfig, null, values);
				}
			} catch (Exception ex) {
				ex.printStackTrace();
				// Any failure returns the default, even one that happens after a stored value was
				// read.
				result = defaultValue;
			}
		} finally {
			if(helper!=null){
				helper.close();				
			}
		}

		return result;
	}

	private SettingMng() {}
	public static SettingMng _instance = null;
	/**
	 * Created on the first call and shared by all callers after that.
	 */
	public static SettingMng getInstance() {
		if (_instance == null) {
			_instance = new SettingMng();
		}
		return _instance;
	}
}
