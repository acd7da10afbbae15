/*
 * A lazily created singleton that holds per-run settings. The constructor copies the sound and
 * vibration flags from SettingMng, so the first getInstance call requires SettingMng to be usable.
 * marketType selects both whether rating is allowed and which update URL is returned. The
 * remaining fields are plain mutable state for other code to read and write.
 */
package com.mirarix.brick.common;

import com.mirarix.brick.sql.SettingMng;

public class SysConfig {

	static private SysConfig _instance;
	
	static public SysConfig getInstance()
	{
		// The first call builds the instance and loads the stored settings. Every later call
		// returns that same object, so changes to its fields are visible everywhere.
		if(_instance==null)
			_instance=new SysConfig();
		
		return _instance;
	}

	private SysConfig()
	{
		soundOn=SettingMng.getInstance().getSoundSetting();
		vibrateOn=SettingMng.getInstance().getVibrateSetting();
	}
	
	public final int ANDROID_MARKET=1;
	public final int AMAZON_MARKET=2;
	
	public int marketType= ANDROID_MARKET;
	public boolean soundOn=true;
	public boolean vibrateOn=true;
	public int countPlay=0;
	public boolean hasRated=false;
	
	public boolean allowRating()
	{
		if(marketType==ANDROID_MARKET)
		{
			return true;
		}
		
		return false;		
	}

	/**
	 * VERSION is a compile-time constant, so its value is already available in this initializer
	 * even though it is declared further down.
	 */
	private static final String URL_VERSION = "http://brickgame.example/update_bb.php?version="+SysConfig.VERSION;
	private static final String URL_VERSION_AMZ = "http://brickgame.example/update_bb_amz.php?version="+SysConfig.VERSION;

	
	public static final String VERSION="1.1.5";
	public static final String URL_MARKET="market://details?id=com.mirarix.brick";

	/**
	 * Any marketType other than the two known values falls back to the Android update URL.
	 */
	public String getUpdateUrl()
	{
		if(marketType==ANDROID_MARKET)
		{
			return URL_VERSION;
		}
		else if(marketType==AMAZON_MARKET)
		{
			return URL_VERSION_AMZ;
		}
		
		return URL_VERSION;
	}
}
