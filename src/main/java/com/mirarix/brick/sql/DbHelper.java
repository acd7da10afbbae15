/*
 * Opens the game's SQLite database and defines its schema: a HighScore table with an
 * autoincrementing id, player name, level text and integer score, and a Config table of id and
 * text value pairs.
 */
package com.mirarix.brick.sql;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.mirarix.brick.common.BrickDebug;

public class DbHelper extends SQLiteOpenHelper {
	private static final String DB_NAME="sbrick.db";
	/**
	 * Raising this number makes every existing install run onUpgrade the next time the database
	 * opens.
	 */
	private static final int DB_VERSION=4;

	public DbHelper(Context context) {
		super(context, DB_NAME, null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		BrickDebug.log("---------- On create db to version");
		
		String sqlCreateHighSc="CREATE  TABLE  HighScore  (Id  INTEGER  PRIMARY  KEY  AUTOINCREMENT,  "
				+ "PlayerName TEXT NOT NULL, Level TEXT NOT NULL, Score INTEGER NOT NULL); ";
		db.execSQL(sqlCreateHighSc);
		
		String sqlCreateConfig="CREATE  TABLE  Config  (Id  INTEGER  PRIMARY  KEY,  Value TEXT NOT NULL); ";
		db.execSQL(sqlCreateConfig);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		BrickDebug.log("---------- On upgrade db to version:"+newVersion+" from:"+oldVersion);
		// Any version change drops both tables and recreates them empty, so saved scores and
		// settings are discarded, not migrated.
		db.execSQL("DROP  TABLE  IF  EXISTS  Config");
		db.execSQL("DROP  TABLE  IF  EXISTS  HighScore");
		onCreate(db);
	}

}
