/*
 * Formats the current time with a caller-given SimpleDateFormat pattern in the default locale,
 * building a new formatter on each call.
 */
package com.garvira.lib.utils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

	private DateUtils() {

	}

	public static String getNormalDateText() {
		return getDateText("yyyy-MM-dd HH:mm:ss");
	}

	public static String getDateText(String pattern) {
		Date now = new Date();
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern,
				Locale.getDefault());
		return dateFormat.format(now);
	}

}
