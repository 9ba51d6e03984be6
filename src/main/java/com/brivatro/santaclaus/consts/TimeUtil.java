package com.brivatro.santaclaus.consts;

import java.util.Locale;

public class TimeUtil {

	/**
	 * The time elapsed since start, in epoch milliseconds, as mm:ss.
	 */
	public static String getTimeFormat(long start) {
		long seconds = (System.currentTimeMillis() - start) / 1000;
		return String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60);
	}
}
