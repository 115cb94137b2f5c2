/*
 * Holds the ad settings for one session: the two priority entries, the AdMob unit ids, the
 * StartApp app id and the network finally chosen.
 */
package com.valravia.pirates.pop.puzzle.ads;

/**
 * The ads choice kept in the session as JSON; Gson names the keys after the fields.
 */
public class AdsObj {
	/**
	 * Priority entries hold network names as served, such as "ADMOB" first and "STARTAPP" second
	 * in the tests' config.
	 */
	private String ADS_PRIORITY_NO_1;
	private String ADS_PRIORITY_NO_2;
	private String ADS_ADMOB_BANNER;
	private String ADS_ADMOB_INTERSTITIALS;
	private String ADS_STARTAPP_APPID;
	/**
	 * Unlike the served fields, this holds an AdsConfig constant for the network actually in use,
	 * such as AdsConfig.ADS_STARTAPP.
	 */
	private String currentActivatedAds;

	public String getADS_PRIORITY_NO_1() {
		return ADS_PRIORITY_NO_1;
	}

	public void setADS_PRIORITY_NO_1(String ADS_PRIORITY_NO_1) {
		this.ADS_PRIORITY_NO_1 = ADS_PRIORITY_NO_1;
	}

	public String getADS_PRIORITY_NO_2() {
		return ADS_PRIORITY_NO_2;
	}

	public void setADS_PRIORITY_NO_2(String ADS_PRIORITY_NO_2) {
		this.ADS_PRIORITY_NO_2 = ADS_PRIORITY_NO_2;
	}

	public String getADS_ADMOB_BANNER() {
		return ADS_ADMOB_BANNER;
	}

	public void setADS_ADMOB_BANNER(String ADS_ADMOB_BANNER) {
		this.ADS_ADMOB_BANNER = ADS_ADMOB_BANNER;
	}

	public String getADS_ADMOB_INTERSTITIALS() {
		return ADS_ADMOB_INTERSTITIALS;
	}

	public void setADS_ADMOB_INTERSTITIALS(String ADS_ADMOB_INTERSTITIALS) {
		this.ADS_ADMOB_INTERSTITIALS = ADS_ADMOB_INTERSTITIALS;
	}

	public String getADS_STARTAPP_APPID() {
		return ADS_STARTAPP_APPID;
	}

	public void setADS_STARTAPP_APPID(String ADS_STARTAPP_APPID) {
		this.ADS_STARTAPP_APPID = ADS_STARTAPP_APPID;
	}

	public String getCurrentActivatedAds() {
		return currentActivatedAds;
	}

	public void setCurrentActivatedAds(String currentActivatedAds) {
		this.currentActivatedAds = currentActivatedAds;
	}
}
