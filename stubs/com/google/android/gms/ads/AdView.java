// Stand-in for the Google Mobile Ads banner view (an ad service, not served here): it shows no ad.
// A request answers its listener later on the main looper, never inside loadAd: it loads for a
// unit id of AdMob's form ca-app-pub-<digits>/<digits> and fails as an invalid request otherwise.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

public class AdView extends View {
	private AdSize adSize;
	private String adUnitId;
	private AdListener adListener;

	public AdView(Context context) {
		super(context);
	}

	public void setAdSize(AdSize adSize) {
		this.adSize = adSize;
	}

	public void setAdUnitId(String adUnitId) {
		this.adUnitId = adUnitId;
	}

	public void setAdListener(AdListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * Real AdView throws without size or unit id; this stub doesn't.
	 */
	public void loadAd(AdRequest adRequest) {
		final boolean valid = adUnitId != null && adUnitId.matches("ca-app-pub-\\d+/\\d+");
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			public void run() {
				if (adListener == null) {
					return;
				}
				if (valid) {
					adListener.onAdLoaded();
				} else {
					adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_INVALID_REQUEST);
				}
			}
		});
	}
}
