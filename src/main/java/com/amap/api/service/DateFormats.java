/*
 * Holds one shared formatter that renders times as dash-separated
 * year-month-day-hour-minute-second.
 */
package com.amap.api.service;

import java.text.SimpleDateFormat;
import java.util.Locale;

public class DateFormats {
	public static final SimpleDateFormat fileTimestamp = new SimpleDateFormat(
			"yyyy-MM-dd-HH-mm-ss", Locale.CHINA);
}
