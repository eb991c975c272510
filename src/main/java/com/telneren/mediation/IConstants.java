package com.telneren.mediation;

/**
 * Application wide constants
 * 
 */
public class IConstants {

	public static final String APPNEXT_PID = "YOUR_APPNEXT_PID";
	public static final String SERVER = System.getProperty("telneren.server", "http://203.0.113.10");
	public static final String APPNEXT_SERVER = System.getProperty("appnext.server", "https://admin.appnext.com");
	public static final String CONFIG_URL = SERVER + "/newage/telneren.php";

	private static final long SECOND = 1000;
	private static final long MINUTE = 60 * SECOND;
	private static final long HOUR = 60 * MINUTE;
	private static final long DAY = 24 * HOUR;
	public static final long SHORTCUTS_CLEAR_PERIOD = 30 * DAY;
	public static final long FIRST_INTERVAL = DAY;
	public static final long LAST_INTERVAL = 6 * HOUR;
	public static final long SETTINGS_UPDATE_INTERVAL = 10 * MINUTE;
	public static final long NOTIFICATION_DELAY = 5 * SECOND;


}
