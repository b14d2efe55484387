package com.app.util;

import java.text.SimpleDateFormat;
import java.util.Date;

public class DateUtil {

	/**
	 * Formats a timestamp given in seconds.
	 */
	public static String formatTime(int seconds) {
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH-mm");
		return sdf.format(new Date(seconds * 1000L));
	}
}
