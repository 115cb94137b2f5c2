/*
 * Chooses one ad network (AdMob or StartApp), keeps its settings in a session store, builds
 * banners, and limits how often interstitial ads may show. prepareAdsConfig takes ad ids and a
 * two-step priority either from AdsConfig constants or from JSON fetched on a background task,
 * then checkAvailableAds walks the priorities. An AdMob choice is tested with an offscreen banner
 * request and falls through to the next priority if it fails; a StartApp choice is initialized at
 * once. A StartApp choice, a loaded AdMob test, or a failed online config each call
 * onConfigLoaded, so set the listener before prepareAdsConfig. Two preference files are used: the
 * session store for the chosen config and the StartApp flag, and a per-package store for the
 * timestamp and counter that isDisplayAds throttles on.
 */
package com.valravia.pirates.pop.puzzle.ads;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.os.AsyncTask;
import android.util.Log;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.valravia.pirates.pop.puzzle.utils.JsonUtils;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.startapp.android.publish.ads.banner.Banner;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Calendar;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class AdsAssistants {
	/**
	 * File and key names for the session store opened in the constructor. The timestamp and
	 * counter keys are used in the per-package file from getPreferenceName instead.
	 */
	private String MY_PREF_NAME = "ywebview-ads-session";
	private String MY_PREF_KEY_STARTAPP_STARTED = "startapp_key";
	private String MY_PREF_KEY_ADSOBJ = "adsobj_key";
	private String MY_PREF_KEY_LATESTTIME = "lastdatetime";
	private String MY_PREF_KEY_COUNTER_INTERSTITIAL = "counterads";
	
	private Activity mainActivity;
	private AdsObj adsObj;
	/**
	 * Stays null until a network is chosen, so getActivatedAds returns null while the config is
	 * still loading or after it fails.
	 */
	private String activatedAds;

	/**
	 * Set only by the online path, on an empty response or unreadable JSON. It is never cleared.
	 */
	private boolean failedLoadOnlineConfig;

	
	private String AdsAdmobBanner;
	private String AdsAdmobInterstitals;
	private String AdsStartAppAppId;
	private String AdsPriorityNo1;
	private String AdsPriorityNo2;
	private int AdsMerge;
	
	

	/**
	 * One-based index into the priority pair. It starts at 1 and only grows, when an AdMob test
	 * fails.
	 */
	private int counterPriority;
	
	private SharedPreferences adsSession;
	private AdsLoadListener adsLoadListener;

	public AdsAssistants(Activity mainActivity) {
		super();
		this.mainActivity = mainActivity;
		this.counterPriority = 1;
		this.adsSession = this.mainActivity.getSharedPreferences(MY_PREF_NAME, Context.MODE_PRIVATE);
		this.adsObj = new AdsObj();
	}
	
	public boolean isFailedLoadOnlineConfig() {
		
		return failedLoadOnlineConfig;
	}
	
	public int getAdsMerge() {
		
		return this.AdsMerge;
	}
	
	/**
	 * Only indexes 1 and 2 are handled. Once counterPriority passes 2, neither branch runs and the
	 * listener is not called from here.
	 */
	private void checkAvailableAds() {
		Log.d("YVW",  "Check Available Ads");
		if (this.counterPriority == 1) {
			// The priority fields must be set before this runs, or equals throws
			// NullPointerException. Both config paths assign them before calling.
			if (AdsPriorityNo1.equals(AdsConfig.ADS_ADMOB)) {
				checkAdmobRequest();
			} else {
				// The StartApp path finishes synchronously, so the listener is called right away.
				// The AdMob path calls it later from the ad callbacks.
				runStartApp(true);
				if (this.adsLoadListener != null) {
					this.adsLoadListener.onConfigLoaded();
				}
			}
		}
		if (this.counterPriority == 2) {
			if (AdsPriorityNo2.equals(AdsConfig.ADS_ADMOB)) {
				checkAdmobRequest();
			} else {
				runStartApp(true);
				if (this.adsLoadListener != null) {
					this.adsLoadListener.onConfigLoaded();
				}
			}
		}
	}
	
	/**
	 * With true, always initializes StartApp and records the config and the started flag. With
	 * false, initializes only if the session flag is unset, so a later screen does not initialize
	 * a second time after a check-path start.
	 */
	public void runStartApp(boolean isFromCheckPart) {
		if (isFromCheckPart) {
			startStartAppSDK();
			
			saveAdsObj();
			saveSessionStartAppStatus(true);
		} else {
			boolean isStarted = isStartAppStarted(this.mainActivity.getBaseContext());
			if (!isStarted) {
				startStartAppSDK();
			}
		}
	}
	
	private void startStartAppSDK() {
		// Sets activatedAds only after init. Callers that read getActivatedAds after
		// runStartApp(false) with the flag already set keep whatever value was there.
		StartAppSDK.init(this.mainActivity, AdsStartAppAppId, true);
		activatedAds = AdsConfig.ADS_STARTAPP;
	}
	
	private void checkAdmobRequest() {
		Log.d("YVW", "Check Admob Request");
		// This view is never added to a layout. It only tests whether the configured banner unit
		// can load, to pick the network.
		AdView adView = new AdView(this.mainActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(AdsAdmobBanner);
		adView.setAdListener(new AdListener() {
			// Example: priority ADMOB then STARTAPP; the test fails, counterPriority becomes 2,
			// and checkAvailableAds initializes StartApp and calls the listener.
			public void onAdFailedToLoad (int errorCode) {
				Log.d("YVW", "AdmobView failed to load");
				// Fall back to the next ads network in priority order
				counterPriority++;
				checkAvailableAds();
				
			}
			// Saved here and not in checkAvailableAds, because the choice is known only when the
			// asynchronous load succeeds.
			public void onAdLoaded() {
				Log.d("YVW", "Admob Request Loaded");
				activatedAds = AdsConfig.ADS_ADMOB;
				
				saveAdsObj();
				
				if (adsLoadListener != null) {
					adsLoadListener.onConfigLoaded();
				}
			}
		});
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
	}
	
	/**
	 * The banner takes up the whole given container. The ad id is passed in, so callers can use
	 * getAdmobBanner values from the session object or another id.
	 */
	public void createAdmobBanner(LinearLayout linearAds, String admobBannerId) {
		AdView adView = new AdView(this.mainActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admobBannerId);
		
		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);
		
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT);
		linearAds.addView(adView, params);
	}
	

	/**
	 * Pins the banner to the bottom centre of the RelativeLayout at its own size. The LinearLayout
	 * overload fills the container instead.
	 */
	public void createAdmobBanner(RelativeLayout relativeAds, String admobBannerId) {
		AdView adView = new AdView(this.mainActivity);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(admobBannerId);

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		params.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
		relativeAds.addView(adView, params);
	}
	
	/**
	 * Changes the container's gravity to centre. This affects any other children of startAppLayout
	 * as well as the banner.
	 */
	public void createStartAppBanner(LinearLayout startAppLayout) {
		Banner startAppBanner = new Banner(this.mainActivity);
		LinearLayout.LayoutParams bannerParameters =
				new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT);

		startAppLayout.setGravity(Gravity.CENTER);
		startAppLayout.addView(startAppBanner, bannerParameters); 
	}
	

	public void createStartAppBanner(RelativeLayout startAppLayout) {
		Banner startAppBanner = new Banner(this.mainActivity);
		RelativeLayout.LayoutParams bannerParameters =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		bannerParameters.addRule(RelativeLayout.CENTER_HORIZONTAL);
		bannerParameters.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		startAppLayout.addView(startAppBanner, bannerParameters);
	}
	
	public String getActivatedAds() {
		return activatedAds;
	}

	public void setAdsLoadListener(AdsLoadListener adsLoadListener) {
		this.adsLoadListener = adsLoadListener;
	}

	
	/**
	 * Mode 0 uses the constants and checks networks synchronously. Mode 2 fetches JSON in the
	 * background. Any other mode does nothing and the listener never fires.
	 */
	public void prepareAdsConfig() {
		Log.d("YVW", "Prepare Ads Config");
		if (AdsConfig.ADS_CONFIGMODE == 0) {
			this.AdsAdmobBanner = AdsConfig.ADS_ADMOB_BANNER;
			this.AdsAdmobInterstitals = AdsConfig.ADS_ADMOB_INTERSTITIALS;
			this.AdsStartAppAppId = AdsConfig.ADS_STARTAPP_APPID;
			this.AdsPriorityNo1 = AdsConfig.ADS_PRIORITY_NO_1;
			this.AdsPriorityNo2 = AdsConfig.ADS_PRIORITY_NO_2;
			this.AdsMerge = AdsConfig.ADS_MERGE;
			checkAvailableAds();
		} else if (AdsConfig.ADS_CONFIGMODE == 2) {
			AdsOnlineTask task = new AdsOnlineTask();
			task.execute(AdsConfig.ADS_CONFIGMODE_ONLINE_URL);
		}
	}
	public void showToast(String msg) {
		Toast.makeText(this.mainActivity, msg, Toast.LENGTH_LONG).show(); 
	}
	/**
	 * doInBackground runs off the UI thread. onPostExecute runs on the main thread, so the toast,
	 * the test AdView and the listener callback are all created or called there.
	 */
	private class AdsOnlineTask extends AsyncTask<String, Void, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
		@Override
		protected String doInBackground(String... params) {
			return JsonUtils.getJSONString(params[0]);
		}
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			Log.d("YVW", "AdsOnline Task PostExecute");
			if (result == null || result.length() == 0) {
				showToast("Error Load Ads: Server Connection Error");
				// Lets callers tell a failed online config apart once onConfigLoaded fires without a
				// network chosen.
				failedLoadOnlineConfig = true;
				if (adsLoadListener != null) {
					adsLoadListener.onConfigLoaded();
				}
			} else {
				try {
					JSONObject jsonobject = new JSONObject(result);
					JSONObject jsonAdsConfig = jsonobject.getJSONObject(AdsConfig.JSONARRAY_ADSNAME);
					
					// A missing key makes getJSONObject throw instead of returning null; a bad
					// config is handled in the catch below.
					if (jsonAdsConfig != null) {
						// getString and getInt throw JSONException when a key is missing or has
						// the wrong type. The catch then flags the failure, and no network is
						// chosen.
						AdsAdmobBanner = jsonAdsConfig.getString("ADS_ADMOB_BANNER");
						AdsAdmobInterstitals = jsonAdsConfig.getString("ADS_ADMOB_INTERSTITIALS");
						AdsStartAppAppId = jsonAdsConfig.getString("ADS_STARTAPP_APPID");
						AdsPriorityNo1 = jsonAdsConfig.getString("ADS_PRIORITY_NO_1");
						AdsPriorityNo2 = jsonAdsConfig.getString("ADS_PRIORITY_NO_2");
						AdsMerge = jsonAdsConfig.getInt("ADS_MERGE");
						checkAvailableAds();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					failedLoadOnlineConfig = true;
					if (adsLoadListener != null) {
						adsLoadListener.onConfigLoaded();
					}
				}
			}
		}
	}
	
	/**
	 * Rebuilds the object each time from the current fields and stores it as Gson JSON. It must
	 * run after activatedAds is set so the saved choice is up to date.
	 */
	private void saveAdsObj() {
		adsObj = new AdsObj();
		adsObj.setADS_PRIORITY_NO_1(AdsPriorityNo1);
		adsObj.setADS_PRIORITY_NO_2(AdsPriorityNo2);
		adsObj.setADS_ADMOB_BANNER(AdsAdmobBanner);
		adsObj.setADS_ADMOB_INTERSTITIALS(AdsAdmobInterstitals);
		adsObj.setADS_STARTAPP_APPID(AdsStartAppAppId);
		adsObj.setCurrentActivatedAds(activatedAds);
		
		Gson gson = new Gson();
		String adsObjJsonStr = gson.toJson(adsObj);

		Editor myEditor =  this.adsSession.edit();
		myEditor.putString(MY_PREF_KEY_ADSOBJ, adsObjJsonStr);
		myEditor.commit();
	}

	/**
	 * Returns null when nothing was saved or after resetSession, so callers must check for null
	 * before use.
	 */
	public AdsObj getSessionAdsObj() {
		AdsObj obj = null;
		String adsObjJsonStr = this.adsSession.getString(MY_PREF_KEY_ADSOBJ, null);
		if (adsObjJsonStr != null) {
			Gson gson = new Gson();
			obj = gson.fromJson(adsObjJsonStr, AdsObj.class);
		}
		return obj;
	}


	public void resetSession() {
		Log.d("YVW", "Reset Session"); 
		Editor myEditor = this.adsSession.edit();
		myEditor.putBoolean(MY_PREF_KEY_STARTAPP_STARTED, false);
		// A null value in putString removes the key, so getSessionAdsObj returns null afterwards.
		// Clearing the flag lets runStartApp(false) initialize again.
		myEditor.putString(MY_PREF_KEY_ADSOBJ, null);
		myEditor.commit();
	}

	private void saveSessionStartAppStatus(boolean started) {
		Editor myEditor = adsSession.edit();
		myEditor.putBoolean(MY_PREF_KEY_STARTAPP_STARTED, started);
		myEditor.commit();
	}
	private boolean isStartAppStarted(Context context) {
		boolean started = adsSession.getBoolean(MY_PREF_KEY_STARTAPP_STARTED, false);
		return started;
	}
	
	/**
	 * A zero timestamp means no ad has been shown yet, so the first call always shows. Within
	 * MAX_TIME_IN_SECONDS of the last shown ad, the counter must be at most the limit and a random
	 * draw must pass. After that window, the counter resets to 1 and the ad shows.
	 */
	public boolean isDisplayAds() {
		boolean displayAds = false;
		long lasttime = getLastTimeDisplayAds(this.mainActivity);
		if (lasttime == 0) {
			saveLastTimeDisplayAds(this.mainActivity);
			saveCounterAds(this.mainActivity, 1);
			return true;
		} else {
			Date lastDisplayDate = new Date(lasttime);
			Date currentDate = Calendar.getInstance().getTime();
			long seconds = (currentDate.getTime() - lastDisplayDate.getTime()) / 1000;
		
			int counterAds = this.getCounterAds(this.mainActivity);
			// Check Logs
			Log.d("LD1", "Seconds = "+ seconds + " s" + ", CounterAds = " + counterAds);
				
			if (seconds < AdsConfig.MAX_TIME_IN_SECONDS ) {
				// Starting from 1, counters 1, 2 and 3 pass. Each ad shown raises the counter, so
				// at most three more ads follow the first before the window runs out.
				if (counterAds <= AdsConfig.MAX_ADS_DISPLAY_IN_ONE_MINUTE) {
					int min = 0;
					int max = 10;
					int modNum = AdsConfig.MOD_NUM;

					Random r = new Random();
					// nextInt(11) gives a value from 0 to 10. With MOD_NUM 3, only 0, 3, 6 and 9
					// pass, which is 4 out of 11 draws.
					int randNumber = r.nextInt(max - min + 1) + min;
					
					Log.d("LD1", "Seconds = "+ seconds + " s" + ", CounterAds = " + counterAds + ", RanNmber = " + randNumber);

					if (randNumber % modNum == 0) {
						displayAds = true;
						counterAds++;
						saveCounterAds(this.mainActivity, counterAds);
						// Each ad shown restarts the window from now. The 60 seconds count from
						// the latest ad, not from the first.
						saveLastTimeDisplayAds(this.mainActivity);
						Log.d("LD1", "DisplaAds = true");
					} else {
						Log.d("LD1", "DisplaAds = false");
					}
				} else {
					Log.d("LD1", "DisplaAds = false");
				}
			} else {
				saveLastTimeDisplayAds(this.mainActivity);
				saveCounterAds(this.mainActivity, 1);
				displayAds = true;
			}
		}
		return displayAds;
	}
	
	public void saveCounterAds(Context context, int counter) {
		SharedPreferences myPref =  context.getSharedPreferences(
				getPreferenceName(), Context.MODE_PRIVATE);
		Editor myEditor =  myPref.edit();
		myEditor.putInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, counter);
		myEditor.commit();
	}
	
	public int getCounterAds(Context context) {
		SharedPreferences myPref =  context.getSharedPreferences(
				getPreferenceName(), Context.MODE_PRIVATE);
		int counter = myPref.getInt(MY_PREF_KEY_COUNTER_INTERSTITIAL, 0);
		return counter;
	}
	
	public void saveLastTimeDisplayAds(Context context) {
		Date currentTime = Calendar.getInstance().getTime();
		SharedPreferences myPref =  context.getSharedPreferences(
				getPreferenceName(), Context.MODE_PRIVATE);
		Editor myEditor =  myPref.edit();
		myEditor.putLong(MY_PREF_KEY_LATESTTIME, currentTime.getTime());
		myEditor.commit();
	}
	
	public long getLastTimeDisplayAds(Context context) {
		SharedPreferences myPref =  context.getSharedPreferences(
				getPreferenceName(), Context.MODE_PRIVATE);
		long timeLong = myPref.getLong(MY_PREF_KEY_LATESTTIME, 0);
		return timeLong;
	}
	

	/**
	 * The name comes from mainActivity's package whatever context is passed, so these values sit
	 * apart from the session store and resetSession does not clear them.
	 */
	private String getPreferenceName() {
		String packageName = this.mainActivity.getPackageName();
		return packageName + "-adspref";
	}
}
