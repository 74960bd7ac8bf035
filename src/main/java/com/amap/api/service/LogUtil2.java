/*
 * log() has an empty body, so every call returns without recording its tag or message.
 */
package com.amap.api.service;

import android.content.Context;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class LogUtil2 {

	private static final SimpleDateFormat timeFormat = new SimpleDateFormat(
			"yyyy-MM-dd HH:mm:ss.SSS", Locale.CHINA);

	private static Context appContext = null;

	public static void log(String tag, String msg) {
	}

}
