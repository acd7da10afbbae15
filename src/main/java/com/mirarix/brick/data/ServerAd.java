/*
 * Holds one ad's title, description, icon address and target address, filled from each "ads"
 * element.
 */
package com.mirarix.brick.data;

public class ServerAd
{
	public String title, desc, iconUrl, url;
	
	public ServerAd(String title, String desc, String iconUrl, String url)
	{
		this.title = title;
		this.desc = desc;
		this.iconUrl = iconUrl;
		this.url = url;
	}
}
