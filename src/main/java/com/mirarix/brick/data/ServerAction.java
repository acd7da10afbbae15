/*
 * Turns a server JSON reply into a ServerAction that holds an action code, a message and a tag,
 * plus an optional vote flag and a list of ServerAd entries. parseAction needs an "update" object.
 * The "config" and "ads" sections are optional, but if either one is present its listed keys must
 * be too.
 */
package com.mirarix.brick.data;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ServerAction
{
	/**
	 * Values compared against actionType, which parseAction copies straight from the "action"
	 * integer without range checking.
	 */
	public static final int ACTION_NONE = 0;
	public static final int ACTION_SHOW_MESSAGE = 1;
	public static final int ACTION_UPDATE = 2;
	public static final int ACTION_FORCE_UPDATE = 3;
	public static final int ACTION_TO_URL = 4;
	
	public int actionType = ACTION_NONE;
	public String message;
	public Object tag;
	public boolean voteEnable = false;
	public List<ServerAd> lstAds = new ArrayList<ServerAd>();
	
	public ServerAction(int actionType, String message, Object tag)
	{
		this.actionType = actionType;
		this.message = message;
		this.tag = tag;
	}
	
	public static ServerAction parseAction(String strJSON)
	{
		try
		{
			JSONObject jObj = new JSONObject(strJSON);
			// A missing "update" object or key throws here, so the whole parse yields null.
			JSONObject jUpdate = jObj.getJSONObject("update");
			
			int actionType = jUpdate.getInt("action");
			String message = jUpdate.getString("message");
			String tagText = jUpdate.getString("tag");
			
			ServerAction action = new ServerAction(actionType, message, tagText);
			
			// parse config
			if(jObj.has("config"))
			{
				JSONObject jConfig = jObj.getJSONObject("config");				
				// If "config" exists but lacks "enableVote", the exception discards the entire
				// action, ads included.
				action.voteEnable = jConfig.getBoolean("enableVote");
			}
			
			// parse ads
			if(jObj.has("ads"))
			{				
				JSONArray jAds = jObj.getJSONArray("ads");

				// Each array element must carry all four keys; one bad ad aborts the parse. Ads
				// keep their array order.
				for(int i=0; i<jAds.length(); i++)
				{
					JSONObject jAd = jAds.getJSONObject(i);
					
					String title = jAd.getString("title");
					String desc = jAd.getString("desc");
					String icon = jAd.getString("icon");
					String url = jAd.getString("url");
					
					ServerAd ad = new ServerAd(title, desc, icon, url);					
					action.lstAds.add(ad);
				}
			}
			
			return action;
		}
		catch(Exception e)
		{
			e.printStackTrace();
		}
		
		// Reached only when any JSON step threw, after its stack trace is printed.
		return null;
	}
}
