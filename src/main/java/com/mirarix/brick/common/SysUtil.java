/*
 * Static helpers for the game. They pick a random value in a range, vibrate only when the config
 * allows it, POST URL-encoded form fields, fetch a page as text, download images as bytes or a
 * Bitmap, and group digits with dots. getHtmlContent and downImage both pass their URL through
 * escapeUrlSpecialCharacters. Both also read the body through openBody, which unpacks gzip or
 * deflate content. getHtmlContent replaces lower-level errors with generic Exceptions, while the
 * POST and download helpers rethrow the original exception.
 */
package com.mirarix.brick.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Vibrator;

import com.mirarix.brick.BrickMap;
import com.mirarix.highscore.PostParam;
import com.mirarix.sengine.SEngine;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;
import java.util.zip.Inflater;
import java.util.zip.InflaterInputStream;

import org.apache.http.util.ByteArrayBuffer;

public class SysUtil {
	
	private static Random random=new Random();
	public SysUtil() {
	}
	
	/**
	 * Returns start plus a random offset in [0, span), so end itself is never produced. For
	 * example, start 3 and end 8 gives 3 to 7. A span of zero or less returns start unchanged. The
	 * difference is truncated to int before use.
	 */
	public static long getRandomValue(BrickMap.RangeRandom rangeVal)
	{
		int span=(int)(rangeVal.end-rangeVal.start);

		if(span<=0)
			return rangeVal.start;
		else
		{
			return rangeVal.start+random.nextInt(span);

		}
	}
	

	/**
	 * When vibration is turned off in SysConfig, the method returns before touching the system
	 * service. Otherwise it asks the engine's activity for the Vibrator.
	 */
	public static void vibrate(long millis)
	{
		if(SysConfig.getInstance().vibrateOn==false)
			return;
		
	    Vibrator v = (Vibrator)SEngine.getEngine().getActivity().getSystemService(Context.VIBRATOR_SERVICE);
	    v.vibrate(millis);
	}
	
	
	
	 public static String sendHttpPostRequest(String strUrl, List<PostParam> lstParam) throws Exception
	 {
		    try {
	        String data = "";
	        
	        int count=0;
	         
	        // Each name and value is URL-encoded as UTF-8. The count check places "&" only between
	        // pairs, so two pairs become "a=1&b=2" with no trailing separator. An empty list sends
	        // an empty body.
	        for(PostParam pp: lstParam)
	        {
	        	data += URLEncoder.encode(pp.name, "UTF-8") + "=" + URLEncoder.encode(pp.value, "UTF-8");
	        	count++;
	        	
	        	if(count<lstParam.size())
	        	{
	        		data+= "&";
	        	}
	        	
	        }
	        
	        // Send data
	        URL url = new URL(strUrl);
	        URLConnection conn = url.openConnection();
	        conn.setDoOutput(true);
	        OutputStreamWriter wr = new OutputStreamWriter(conn.getOutputStream());
	        wr.write(data);
	        wr.flush();

	        // Get the response
	        BufferedReader rd = new BufferedReader(new InputStreamReader(conn.getInputStream()));
	        
	        StringBuffer result=new StringBuffer();

	        String line;
	        while ((line = rd.readLine()) != null) {
	            result.append(line);
	        }
	        
	        wr.close();
	        rd.close();
	    
	        return result.toString();
		    }
		    catch(Exception ex)
		    {
		    	throw ex;
		    }
	 }

	 /**
	  * Fetches a page with GET and returns its body as one string with line breaks removed. Any
	  * non-200 status, null stream or connection failure becomes Exception("Http error"). An
	  * unknown host becomes Exception("Unknown host"). Read failures also become "Http error".
	  */
	 public static String getHtmlContent(String requestUrl) throws Exception {
	     String normalisedurl=escapeUrlSpecialCharacters(requestUrl);
	     
	     URL urlObj = new URL(normalisedurl);
	     URLConnection connection = urlObj.openConnection();
	    
	     // Only HTTP(S) URLs produce an HttpURLConnection. Other schemes fail here with an
	     // IOException that is not rewrapped.
	     if (!(connection instanceof HttpURLConnection)) {
	         throw new IOException("Invalid url or connection error");
	     }
	     InputStream in=null;
	     
	     try {
	         HttpURLConnection httpConnection = (HttpURLConnection) connection;
	         
	         httpConnection.setAllowUserInteraction(false);
	         httpConnection.setInstanceFollowRedirects(true);
	         httpConnection.setRequestMethod("GET");
	         httpConnection.setRequestProperty("Accept-Encoding","gzip,deflate");
	         httpConnection.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.0.3) Gecko/20101026 Firefox/3.6.12");
	         httpConnection.connect();
	         int response = httpConnection.getResponseCode();
	         
	         // This IOException is caught by the general catch below, so the caller sees only
	         // "Http error" and never the status code.
	         if (response != HttpURLConnection.HTTP_OK) {
	        	 System.out.println("---- HTTP error code:"+response);
		         throw new IOException("Http error code:"+response);
		     }
	         
	         in = openBody(httpConnection);
		     
		     if (in == null) {
		    	 throw new IOException("Null http input stream");
		     }
	     }
	     catch(UnknownHostException uhEx)
	     {
	    	 uhEx.printStackTrace();
	    	 
	    	 throw new Exception("Unknown host");
	     }
	     catch (Exception ex) {
	    	 ex.printStackTrace();
	    	 
	         throw new Exception("Http error");
	     }

	     
	     
	     try {
		     BufferedReader buffReader = new BufferedReader(
		                 new InputStreamReader(in), 8192);
		     String inputLine;
		     StringBuffer result = new StringBuffer();
		     while ((inputLine = buffReader.readLine()) != null) {
		         result.append(inputLine);        
		     }
		     
		     in.close();
		     buffReader.close();
	
		     return result.toString();    
	    } catch (Exception ex) {
	        throw new Exception("Http error");
	    } 
	 }
	 
	 /**
	  * The response body, unpacked according to Content-Encoding. Deflate is zlib-wrapped data, as
	  * HTTP defines it.
	  */
	 private static InputStream openBody(HttpURLConnection httpConnection) throws IOException {
	     InputStream in;
	     String encoding = httpConnection.getContentEncoding();
	     // Content-Encoding is compared without regard to case. A missing header or any other
	     // encoding returns the raw stream.
	     if (encoding != null && encoding.equalsIgnoreCase("gzip")) {
	           in= new GZIPInputStream(httpConnection.getInputStream());
	     } else if (encoding != null && encoding.equalsIgnoreCase("deflate")) {
	           in = new InflaterInputStream(httpConnection.getInputStream(), new Inflater());
	     } else {
	          in = httpConnection.getInputStream();
	     }
	     return in;
	 }
	 
	 /**
	  * Returns the URL with every character outside isSafe replaced by its URLEncoder form. A
	  * space becomes "+", '#' becomes "%23", and non-ASCII characters become their percent-encoded
	  * UTF-8 bytes. If encoding throws, the original URL is returned unchanged.
	  */
	 public static String escapeUrlSpecialCharacters(String url)
	 {
		 String newurl=url;
		
		 try
		 {
			 StringBuilder resultStr = new StringBuilder();
		
			 for (char ch: url.toCharArray()) {
			     if (isSafe(ch)) {
			         resultStr.append(ch);
			     }
			     else {
			         resultStr.append(URLEncoder.encode(""+ch, "UTF-8"));
			     }
			 }
			 
			 newurl= resultStr.toString();
		 }
		 catch(Exception ex)
		 {
			 
		 }
		 
		 return newurl;
	 }
	 
	 
	 private static boolean isSafe(char ch) 
	 {
		  // '%' counts as safe, so sequences that are already escaped pass through without being
		  // encoded twice.
		  return (ch >= 'A' && ch <= 'Z') || (ch >= 'a' && ch <= 'z') || (ch >= '0' && ch <= '9')
		     || "-_.:/?%&=".indexOf(ch) >= 0; 
	 }
	 
	 /**
	  * Downloads the whole body into a byte array. It uses a 10-second connect timeout and reads
	  * in 5 KB chunks into a buffer that starts at 50 KB and grows as needed.
	  */
	 public static byte[] downImage(String imageUrl) throws Exception

	 {
	      try {
		    	 String normalisedurl=escapeUrlSpecialCharacters(imageUrl);
		    	 
		         URL url = new URL(normalisedurl);
		         HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
		         BrickDebug.log("---- Download:"+url);
		         
		         urlConnection.setRequestMethod("GET");
		        
		         urlConnection.setConnectTimeout(10000);
		         
		         urlConnection.setAllowUserInteraction(false);
		         urlConnection.setRequestProperty("Accept-Encoding","gzip,deflate");
		         urlConnection.setRequestProperty("User-Agent","Mozilla/5.0 (Windows; U; Windows NT 5.1; en-US; rv:1.8.0.3) Gecko/20101026 Firefox/3.6.12");
		        		
		        
		         // Starts the query
		         urlConnection.connect();
		       	 
		        InputStream is= openBody(urlConnection);
		        
		        byte[] b =null;
		        
	    		BufferedInputStream bis = new BufferedInputStream(is);
	    		ByteArrayBuffer baf = new ByteArrayBuffer(50 * 1024);

	    		int buffSize=5 * 1024;
	    		byte[] buffer = new byte[buffSize];
	    		
	    	    int total=0;
	    	    
	    	    int current = 0;
	    	    
	    	    
	    	    while(true) {

	    	      current = bis.read(buffer, 0, buffer.length); 

	    	      // read returns -1 at end of stream, which ends the loop. A read of 0 bytes
	    	      // appends nothing and the loop simply continues.
	    	      if (current < 0)
	    	        break;
	    	      
	    	      
	    	      total += current;
	    	      baf.append(buffer, 0, current);
	    	      
	    	    }
	  
	    	    b = baf.toByteArray();
	    		
	    	    BrickDebug.log("---- Download:"+b.length);
	    	    
	    	    bis.close();
		    	 is.close();
		    	 urlConnection.disconnect();
		         
		    	 return b;
	      }
	      catch(FileNotFoundException ex)
	      {
	    	  throw ex;
	      }
	      catch(Exception ex)
	      {
	    	  throw ex;
	      }
	 }
	 
	 
	 /**
	  * Decodes the downloaded bytes into a Bitmap. BitmapFactory returns null for data it cannot
	  * decode, so callers must handle a null result as well as exceptions.
	  */
	 public static Bitmap downImageBitmap(String imgUrl) throws Exception
	 {
		 try
		 {
			 byte[] data=downImage(imgUrl);
			 
			 if(data!=null)
			 {
				 return BitmapFactory.decodeByteArray(data, 0, data.length);
			 }
			 
		 }
		 catch(FileNotFoundException ex)
		 {
			 throw ex;
		 }
		 catch(Exception ex)
		 {
			 throw ex;
		 }
		 
		return null;
	 }
	 
	 // Groups the digits in threes from the right, separated by dots
	 public static String formatCurrency(String amount)
	 {
		String subCurrency="";
		
		int count=0;
		
		// Walks from the last character to the first, cutting a group whenever three characters
		// have been collected. For "1234567" this gives "567", then "234.567", then "1.234.567".
		// An empty string returns "".
		for(int i=amount.length()-1;i>=0;i--)
		{
			count++;
			
			// The i==0 check flushes the leftover group at the left end, which is shorter than
			// three when the length is not a multiple of three.
			if(count==3 || i==0 )
			{
				subCurrency = amount.substring(i, i+count) + (subCurrency.equals("")?"":".") + subCurrency;
				
				count =0;
			}
		}
		
		return subCurrency;
	 }
}
