// Stand-in for the StartApp SDK (an ad service, not served here): init only logs.
package com.startapp.android.publish.adsCommon;

import android.app.Activity;
import android.util.Log;

public class StartAppSDK {
	public static void init(Activity activity, String appId, boolean returnAds) {
		Log.d("StartAppSDK", "init " + appId);
	}
}
