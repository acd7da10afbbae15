/*
 * Loads files bundled in the app's assets through the Activity's AssetManager, either as text or
 * as raw bytes. Each method catches every exception, prints its stack trace and returns an empty
 * string or null instead of throwing.
 */
package com.mirarix.sengine.common;

import android.app.Activity;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class AssestsMng {
	
	public static String readTextFile(Activity context, String filePath) {
		try {
			AssetManager mngr = context.getAssets();
			InputStream is = mngr.open( filePath );
			DataInputStream in = new DataInputStream(is);
			BufferedReader br = new BufferedReader(new InputStreamReader(in));
			StringBuffer buff = new StringBuffer();
			String strLine = "";
			// readLine strips line endings, so a newline is appended after each line and any
			// non-empty result ends in "\n".
			while ((strLine = br.readLine()) != null) {
				buff.append( strLine + "\n");
			}
			in.close();
			is.close();
			
			return buff.toString();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
		}
		
		// Reached only after an exception, so callers cannot tell a failed read from an empty
		// file.
		return "";
		
	}
	
	public static byte[] readBinFile( Activity context, String filePath ) {
		byte[] bytes = null;

		try {
			AssetManager mngr = context.getAssets();
			InputStream is = mngr.open( filePath );

			DataInputStream in = new DataInputStream(is);
			// The array is sized from available() and then filled by a single read call.
			int numberBytes = in.available();
			bytes = new byte[numberBytes];
			in.read( bytes );
			in.close();
		}
		catch (Exception ex)
		{
			ex.printStackTrace();
			// Null is the failure signal for callers.
			bytes = null;
		}

		return bytes;
	}
}
