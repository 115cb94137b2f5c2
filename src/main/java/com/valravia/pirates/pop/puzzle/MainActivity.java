/*
 * Shows one banner ad in the screen's root layout once the ad setup reports back. onCreate makes
 * the LinearLayout the whole content view and hands the activity to AdsAssistants as its load
 * listener; onConfigLoaded then asks which network is active and places the matching banner in
 * that same layout.
 */
package com.valravia.pirates.pop.puzzle;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;

import com.valravia.pirates.pop.puzzle.ads.AdsAssistants;
import com.valravia.pirates.pop.puzzle.ads.AdsConfig;
import com.valravia.pirates.pop.puzzle.ads.AdsLoadListener;

public class MainActivity extends Activity implements AdsLoadListener {
	private LinearLayout linearAds;
	private AdsAssistants adsAssistants;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		linearAds = new LinearLayout(this);
		setContentView(linearAds);

		adsAssistants = new AdsAssistants(this);
		// Registered before prepareAdsConfig, so any load report it makes reaches onConfigLoaded.
		adsAssistants.setAdsLoadListener(this);
		adsAssistants.prepareAdsConfig();
	}

	@Override
	public void onConfigLoaded() {
		String activatedAds = adsAssistants.getActivatedAds();
		// Calling equals on the constant keeps a null choice safe; when the choice is null or any
		// other value, neither branch runs and no banner is added.
		if (AdsConfig.ADS_ADMOB.equals(activatedAds)) {
			adsAssistants.createAdmobBanner(linearAds, adsAssistants.getSessionAdsObj().getADS_ADMOB_BANNER());
		} else if (AdsConfig.ADS_STARTAPP.equals(activatedAds)) {
			adsAssistants.createStartAppBanner(linearAds);
		}
	}
}
