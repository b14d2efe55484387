/*
 * Formats server seconds as local time, multiplying in long so that 1900000000 seconds won't
 * overflow int.
 */
package com.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Formats a timestamp given in seconds.
	 */
	public static String formatTime(int seconds) {
		return new SimpleDateFormat("yyyy-MM-dd HH-mm").format(new Date(seconds * 1000L));
	}
}
