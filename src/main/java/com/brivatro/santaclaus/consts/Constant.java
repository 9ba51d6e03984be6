package com.brivatro.santaclaus.consts;

/**
 * Fixed texts and values shared by the call screens.
 */
public class Constant {
	// Shown by the call screens when no caller name or number has been stored.
	public static final String EMPTY_NAME = "Santa Claus";
	public static final String EMPTY_NUM = "North Pole";

	// Every "#" is replaced by the delay text, e.g. "30 sec" or "5 min".
	public static final String call_tip = "Santa Claus will call you in #.";

	// Seconds in a minute: a delay of at least this many seconds is shown in minutes.
	public static final int SEC_UNIT = 60;
	public static final String SEC_UNIT_TIP = " sec";
	public static final String MIN_UNIT_TIP = " min";

	// Endings of the media store paths that SearchSoundTask accepts as ringtones.
	public static final String[] MUSIC_TYPES = { ".mp3", ".wav", ".ogg", ".m4a", ".amr" };
}
