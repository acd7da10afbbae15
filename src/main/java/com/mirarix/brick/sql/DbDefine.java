package com.mirarix.brick.sql;

/**
 * Table and column names here must match the CREATE TABLE statements in DbHelper.
 */
public class DbDefine {
	/**
	 * Flags are stored as the text "1" or "0" in Config.Value.
	 */
	public class FlagDb {
		public static final String YES="1";
		public static final String NO="0";
	}
	
	public class TableName {
		public static final String TblHighScore="HighScore";
		public static final String TblConfig="Config";
	}
	
	public class TblHighScore {
		//Id INTEGER PRIMARY KEY AUTOINCREMENT, PlayerName TEXT NOT NULL, Level TEXT NOT NULL, 
		//Score INTEGER NOT NULL
		public static final String Id="Id";
		public static final String PlayerName="PlayerName";
		public static final String Level="Level";
		public static final String Score="Score";
	}
	
	public class TblConfig {
		//Id INTEGER PRIMARY KEY, Value TEXT NOT NULL
		public static final String Id="Id";
		public static final String Value="Value";
	}
}
