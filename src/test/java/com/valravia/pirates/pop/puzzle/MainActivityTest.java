/*
 * Runs the real activity start-up and expects the StartApp banner in the root layout, with the
 * StartApp choice kept in the session.
 */
package com.valravia.pirates.pop.puzzle;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.ViewGroup;

import com.startapp.android.publish.ads.banner.Banner;
import com.valravia.pirates.pop.puzzle.ads.AdsAssistants;
import com.valravia.pirates.pop.puzzle.ads.AdsConfig;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

	@Test
	public void startPlacesStartAppBannerWhenAdmobPlaceholderFails() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// AdView answers its listener through the main looper, never inside loadAd; idling runs
		// those posted callbacks before the checks.
		shadowOf(Looper.getMainLooper()).idle();

		// A second AdsAssistants reads the session written by the activity's own instance, as the
		// session tests rely on.
		AdsAssistants ads = new AdsAssistants(activity);
		assertEquals(AdsConfig.ADS_STARTAPP, ads.getSessionAdsObj().getCurrentActivatedAds());
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The first child of the content frame is the LinearLayout passed to setContentView.
		ViewGroup linearAds = (ViewGroup) content.getChildAt(0);
		assertTrue(linearAds.getChildAt(0) instanceof Banner);
	}
}
