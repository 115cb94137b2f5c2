/*
 * Holds the constants that AdsAssistants reads: network names, static ids and their priority for
 * mode 0, the online URL and JSON key for mode 2, and the limits used by isDisplayAds.
 */
package com.valravia.pirates.pop.puzzle.ads;

public class AdsConfig {
	public static final String ADS_ADMOB = "ADMOB";
	public static final String ADS_STARTAPP = "STARTAPP";
	
	public static final String ADS_ADMOB_BANNER = "YOUR_ADMOB_BANNER_UNIT_ID";
	public static final String ADS_ADMOB_INTERSTITIALS = "YOUR_ADMOB_INTERSTITIAL_UNIT_ID";
	public static final String ADS_STARTAPP_APPID = "YOUR_STARTAPP_APP_ID";
	
	public static final String ADS_PRIORITY_NO_1 = ADS_ADMOB;
	public static final String ADS_PRIORITY_NO_2 = ADS_STARTAPP;
	
	public static final int ADS_CONFIGMODE = 0;
	public static final String ADS_CONFIGMODE_ONLINE_URL = "xxx";
	
	
	public static String JSONARRAY_ADSNAME = "adsonlineconfig";
	
	/**
	 * Random draws from 0 to 10 that divide evenly by this value show an ad.
	 */
	public static int MOD_NUM = 3;
	public static int MAX_ADS_DISPLAY_IN_ONE_MINUTE = 3;
	public static int MAX_TIME_IN_SECONDS = 60;
	
	public static final int ADS_MERGE = 0;
	
}
