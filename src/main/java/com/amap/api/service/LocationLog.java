/*
 * Appends one line per call to the app's internal file locLog: time, source application and
 * request type joined as a query string, Base64-encoded from its UTF-8 bytes, then a newline.
 * setContext must run first; otherwise the call only prints a stack trace.
 */
package com.amap.api.service;

import android.content.Context;

import com.amap.api.service.locationprovider.Base64Util;

import java.io.OutputStream;

public class LocationLog {
	
	private static Context appContext = null;
	
	public static void setContext(Context context) {
		appContext = context;
	}

	public static synchronized void writeLog(long time, String sourceApplication, String reqType) {

		OutputStream wirter = null;
		try {
			wirter = appContext.openFileOutput("locLog",
					Context.MODE_APPEND);

			StringBuilder sb = new StringBuilder();
			sb.append("time=");
			sb.append(time);
			sb.append("&sourceApplication=");
			sb.append(sourceApplication);
			sb.append("&reqType=");
			sb.append(reqType);

			String encodedString = Base64Util.encode(sb.toString().getBytes("UTF-8"));
			
			// The builder is reused, so only the encoded text and newline are written.
			sb.delete(0, sb.length());
			sb.append(encodedString);
			sb.append("\n");

			wirter.write(sb.toString().getBytes("UTF-8"));

		} catch (Exception ie) {
			
			ie.printStackTrace();
		} finally {

			if (wirter != null) {

				try {
					wirter.close();
				} catch (Exception e) {

				}
			}
		}
	}


}
