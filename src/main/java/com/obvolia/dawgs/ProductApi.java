/*
 * Verifies an in-app purchase by posting a form-encoded VerifyPurchase request with the user name,
 * signed data and signature to a fixed server URL. verifyPurchase hands the body to postWithRetry,
 * which calls doPost until one attempt returns a body and wraps that body in a JsonResponse. It
 * returns null when every attempt fails.
 */
package com.obvolia.dawgs;

import android.util.Log;

import com.obvolia.dawgs.util.DawgsApplication;
import com.obvolia.dawgs.util.JsonResponse;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Scanner;

// This class is a wrapper for the low level HTTP POST transactions required to verify an In App purchase.
public final class ProductApi {
	private static final String PRODUCT_URL = new String("https://products.example/aDawgs/ProductApi.php");
	
	// This function will send a request to the PRODUCT_URL to verify a purchase
	public static JsonResponse verifyPurchase(DawgsApplication settings, String signed_data, String signature) {
		String post = "function=VerifyPurchase&userName=" + settings.session.username +"&signed_data=" + signed_data + "&signature=" + signature;
		String json = postWithRetry(PRODUCT_URL, post, 3);
		if (json == null) {	// uh oh.
			return null;
		}
		return new JsonResponse(json);
	}
	
	private static String postWithRetry(String url, String post, int maxRetry) {
		// Makes three attempts, pausing 175 ms after each failure, the last one included, before
		// giving up with null.
		for (int loop = 0; loop < 3; loop++) {
			String json = doPost(url, post, 8000, 6000);
			if (json != null) {
				return json;
			} else {
				try {
					Thread.sleep(175);
				} catch (Exception e) {
				}
			}
		}
		return null;
	}
	
	// Form a complete HTTP POST request and send it to the server
	private static String doPost(String url, String post, int connectTimeout, int readTimeout) {
    	InputStream inStream = null;
    	OutputStreamWriter writer = null;
    	HttpURLConnection conn = null;
    	String result = null;
    	
		try {
			// Every body gets the uat=prod parameter appended, and both timeouts below are in
			// milliseconds.
			post += "&uat=prod";
			URL serverList = new URL(url);
			conn = (HttpURLConnection)serverList.openConnection();
			conn.setConnectTimeout(8000);
			conn.setReadTimeout(6000);
			conn.setDoOutput(true);
			conn.setDoInput(true);			
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");

			writer = new OutputStreamWriter(conn.getOutputStream());
			writer.write(post);
			writer.flush();
			inStream = new BufferedInputStream(conn.getInputStream(), 2048);
			
			// The \A delimiter makes the whole response a single token; an empty body throws and
			// is handled like any other failure, so the result is null.
			result = new Scanner(inStream).useDelimiter("\\A").next();
			
		} catch (Exception ex) {
			final String CMD = "&";
			int cmdPos = post.indexOf(CMD);
			// Only the text before the first '&', such as function=VerifyPurchase, goes to the
			// log.
			String reverseDns = cmdPos > 0 ? post.substring(0, cmdPos) : post;
			
			Log.e("@doPost", reverseDns + ": " + ex.toString());
			try {
				Thread.sleep(100);
			} catch (Exception tex) {}
			result = null;
			
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (Exception ex2) {
					Log.e("Server post", ex2.toString());
				}
			}
			if (writer != null) {
				try	{
					writer.close();
				} catch (Exception ex6) {}
			}
			try {
				if (conn != null)
					conn.disconnect();
			} catch (Exception ex3) {}
		}	
		
		return result;
	}
}
