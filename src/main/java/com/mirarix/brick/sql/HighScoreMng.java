/*
 * Stores and queries high scores in the HighScore table through one shared instance. Each method
 * opens its own helper, runs one insert or query, and closes the helper in a finally block, so no
 * connection is held between calls. Failures are printed and turned into a neutral result: nothing
 * inserted, false, 0 or null.
 */
package com.mirarix.brick.sql;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.mirarix.brick.common.BrickDebug;
import com.mirarix.brick.data.HighScore;
import com.mirarix.sengine.SEngine;

import java.util.ArrayList;
import java.util.List;

public class HighScoreMng {

	public void insertHighScore(HighScore highscore) {
		DbHelper helper = null;
		try {
			try {
				helper = new DbHelper(SEngine.getEngine().getActivity());
				SQLiteDatabase db = helper.getWritableDatabase();

				ContentValues values = new ContentValues();
				values.put(DbDefine.TblHighScore.PlayerName, highscore.getPlayerName());
				values.put(DbDefine.TblHighScore.Level, highscore.getLevel());
				values.put(DbDefine.TblHighScore.Score, highscore.getScore());
				
				// insertOrThrow raises on failure, which lands in the catch below; Id is left out
				// so SQLite assigns it.
				db.insertOrThrow(DbDefine.TableName.TblHighScore, null, values);
				BrickDebug.log("-------------- Insert high score success");
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (helper != null){
				helper.close();
			}
		}
	}
	
	/**
	 * Returns true when fewer than topNum stored scores are at or above score, so a tie counts
	 * against the new score. With topNum 10 and ten rows at 500 or more, a score of 500 gives
	 * count 10 and returns false; with nine such rows it returns true.
	 */
	public boolean isInTop(int score, int topNum) {
		String sql="SELECT COUNT(*) FROM " + DbDefine.TableName.TblHighScore 
				+ " WHERE " + DbDefine.TblHighScore.Score + " >= " + score;

		DbHelper helper = null;
		try {
			try {
				helper = new DbHelper(SEngine.getEngine().getActivity());
				SQLiteDatabase db = helper.getWritableDatabase();

				Cursor cursor=db.rawQuery(sql, null);
				int count=0;
				// COUNT(*) yields one row, so the loop reads it once; count stays 0 if no row
				// comes back.
				while (cursor.moveToNext()) {
					count=cursor.getInt(0);
				}
				
				cursor.close();
				if(count<topNum){
					// The return is inside the try, so the finally still closes the helper.
					return true;
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (helper != null){
				helper.close();
			}
		}

		return false;
	}

	/**
	 * Highest stored score, or 0 when the table is empty or the query fails.
	 */
	public int getTopScore() {
		String sql="SELECT " + DbDefine.TblHighScore.Score + " FROM " + DbDefine.TableName.TblHighScore 
				+ " ORDER BY " + DbDefine.TblHighScore.Score + " DESC " + " LIMIT 0,10 ";

		DbHelper helper = null;
		try {
			try {
				helper = new DbHelper(SEngine.getEngine().getActivity());
				SQLiteDatabase db = helper.getWritableDatabase();

				Cursor cursor=db.rawQuery(sql, null);
				int result = 0;

				// Only the first row of the descending order is read, so the limit of 10 does not
				// change the result.
				if (cursor.moveToNext()) {
					result=cursor.getInt(0);
				}
				cursor.close();
				
				return result;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} finally {
			if (helper != null){
				helper.close();
			}
		}

		return 0;
	}
	
	/**
	 * Returns up to top entries ordered by score, highest first, an empty list if there are none,
	 * and null if the query fails.
	 */
	public List<HighScore> getTopPlayer(int top) {
		DbHelper helper = null;
		try {
			try {
				helper = new DbHelper(SEngine.getEngine().getActivity());
				SQLiteDatabase db = helper.getWritableDatabase();

				String [] columns={
						DbDefine.TblHighScore.Id,
						DbDefine.TblHighScore.PlayerName,
						DbDefine.TblHighScore.Level,
						DbDefine.TblHighScore.Score
				};
				
				List<HighScore> lstData=new ArrayList<HighScore>();
				
				String selection=null;
				String[] selectionArgs=null;
				String groupBy=null;
				String having=null;
				String orderBy=DbDefine.TblHighScore.Score+" DESC";
				String limit="" + top;
				
				HighScore scoreTmp;
				Cursor cursor=db.query(DbDefine.TableName.TblHighScore, columns, selection, 
						selectionArgs, groupBy, having, orderBy, limit);
				
				while(cursor.moveToNext()){
					scoreTmp=new HighScore();
					// Indices follow the columns array; column 0, Id, is selected but not copied
					// into HighScore.
					scoreTmp.setPlayerName(cursor.getString(1));
					scoreTmp.setLevel(cursor.getString(2));
					scoreTmp.setScore(cursor.getInt(3));
					lstData.add(scoreTmp);
				}
				cursor.close();
				
				return lstData;
			} catch (Exception ex) {
				ex.printStackTrace();
			}
			
			return null;
			
		} finally {
			if (helper != null){
				helper.close();
			}
		}
	}
	
	/**
	 * Created on the first call to getInstance and reused after that.
	 */
	public static HighScoreMng _instance = null;
	public static HighScoreMng getInstance() {
		if(_instance==null){
			_instance=new HighScoreMng();
		}
		
		return _instance;
	}
	private HighScoreMng() {		
	}
}
