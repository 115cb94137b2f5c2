/*
 * Drives AdsAssistants against a local HTTP server, a closed port, both layout kinds and the
 * display-rate preferences. setUp gives each test a fresh activity and an instance whose listener
 * only counts its calls in loaded. The network tests run the private online task directly and wait
 * for it, and the rate tests write the counter and window start in either order before asking
 * isDisplayAds.
 */
package com.valravia.pirates.pop.puzzle.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.google.android.gms.ads.AdView;
import com.startapp.android.publish.ads.banner.Banner;
import com.sun.net.httpserver.HttpServer;

import java.lang.reflect.Constructor;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AdsAssistantsTest {
	/**
	 * Matches AdView's ca-app-pub-<digits>/<digits> form, so a banner built with it loads rather
	 * than failing as an invalid request.
	 */
	private static final String ADMOB_ID = "ca-app-pub-1234567890/1111111111";

	private Activity activity;
	private AdsAssistants ads;
	/**
	 * Counts listener calls, so a test can check that exactly one report came, on success or
	 * failure.
	 */
	private int loaded;

	@Before
	public void setUp() {
		activity = Robolectric.buildActivity(Activity.class).setup().get();
		ads = new AdsAssistants(activity);
		ads.setAdsLoadListener(() -> loaded++);
	}

	@SuppressWarnings("unchecked")
	private void runOnlineTask(String url) throws Exception {
		Constructor<?> constructor = Class.forName(AdsAssistants.class.getName() + "$AdsOnlineTask")
				.getDeclaredConstructor(AdsAssistants.class);
		constructor.setAccessible(true);
		((AsyncTask<String, Void, String>) constructor.newInstance(ads)).execute(url).get(10, TimeUnit.SECONDS);
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void onlineConfigActivatesServedAdmob() throws Exception {
		// The settings sit under "adsonlineconfig", and ADS_MERGE is read back through getAdsMerge
		// as the number 1.
		String config = "{\"adsonlineconfig\":{\"ADS_ADMOB_BANNER\":\"" + ADMOB_ID + "\","
				+ "\"ADS_ADMOB_INTERSTITIALS\":\"inter-1\",\"ADS_STARTAPP_APPID\":\"205\","
				+ "\"ADS_PRIORITY_NO_1\":\"ADMOB\",\"ADS_PRIORITY_NO_2\":\"STARTAPP\",\"ADS_MERGE\":1}}";
		// Port 0 asks the system for any free port, which the URL then reads back from getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/ads", exchange -> {
			byte[] body = config.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		try {
			runOnlineTask("http://127.0.0.1:" + server.getAddress().getPort() + "/ads");
		} finally {
			// Stopped in finally so a failing task still frees the port.
			server.stop(0);
		}

		assertEquals(AdsConfig.ADS_ADMOB, ads.getActivatedAds());
		assertEquals(1, loaded);
		assertEquals(1, ads.getAdsMerge());
		AdsObj saved = ads.getSessionAdsObj();
		assertEquals(AdsConfig.ADS_ADMOB, saved.getCurrentActivatedAds());
		assertEquals(ADMOB_ID, saved.getADS_ADMOB_BANNER());
		assertEquals("inter-1", saved.getADS_ADMOB_INTERSTITIALS());
		assertEquals("205", saved.getADS_STARTAPP_APPID());
		assertEquals("ADMOB", saved.getADS_PRIORITY_NO_1());
		assertEquals("STARTAPP", saved.getADS_PRIORITY_NO_2());
	}

	@Test
	public void onlineConfigWithNoAnswerReportsConnectionError() throws Exception {
		// Opening and at once closing a socket yields a port with no listener, so the request is
		// refused.
		ServerSocket closed = new ServerSocket(0);
		int port = closed.getLocalPort();
		closed.close();

		runOnlineTask("http://127.0.0.1:" + port + "/ads");

		assertEquals("Error Load Ads: Server Connection Error", ShadowToast.getTextOfLatestToast());
		assertTrue(ads.isFailedLoadOnlineConfig());
		// A failed load still reports once to the listener and leaves no network chosen.
		assertEquals(1, loaded);
		assertNull(ads.getActivatedAds());
	}

	@Test
	public void bannersInLinearLayout() {
		LinearLayout layout = new LinearLayout(activity);
		ads.createAdmobBanner(layout, ADMOB_ID);
		ads.createStartAppBanner(layout);

		AdView adView = (AdView) layout.getChildAt(0);
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, adView.getLayoutParams().width);
		assertEquals(LinearLayout.LayoutParams.MATCH_PARENT, adView.getLayoutParams().height);
		Banner banner = (Banner) layout.getChildAt(1);
		assertEquals(LinearLayout.LayoutParams.WRAP_CONTENT, banner.getLayoutParams().width);
		assertEquals(Gravity.CENTER, layout.getGravity());
	}

	@Test
	public void bannersInRelativeLayoutSitAtBottomCentre() {
		RelativeLayout layout = new RelativeLayout(activity);
		ads.createAdmobBanner(layout, ADMOB_ID);
		ads.createStartAppBanner(layout);

		assertTrue(layout.getChildAt(0) instanceof AdView);
		assertTrue(layout.getChildAt(1) instanceof Banner);
		// Both children, the AdMob view at 0 and the banner at 1, must carry the bottom and
		// horizontal-centre rules.
		for (int i = 0; i < 2; i++) {
			int[] rules = ((RelativeLayout.LayoutParams) layout.getChildAt(i).getLayoutParams()).getRules();
			assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.ALIGN_PARENT_BOTTOM]);
			assertEquals(RelativeLayout.TRUE, rules[RelativeLayout.CENTER_HORIZONTAL]);
		}
	}

	@Test
	public void sessionKeepsChoiceAndStartAppFlagUntilReset() {
		ads.runStartApp(true);
		assertEquals(AdsConfig.ADS_STARTAPP, ads.getSessionAdsObj().getCurrentActivatedAds());
		AdsAssistants afterStart = new AdsAssistants(activity);
		afterStart.runStartApp(false);
		assertNull(afterStart.getActivatedAds());

		ads.resetSession();
		assertNull(ads.getSessionAdsObj());
		AdsAssistants afterReset = new AdsAssistants(activity);
		afterReset.runStartApp(false);
		assertEquals(AdsConfig.ADS_STARTAPP, afterReset.getActivatedAds());
	}

	@Test
	public void firstDisplayOpensWindow() {
		assertTrue(ads.isDisplayAds());
		assertEquals(1, ads.getCounterAds(activity));
	}

	@Test
	public void counterPastLimitInsideWindowShowsNothing() {
		// A fresh window start with the counter one above the limit is expected to block display.
		ads.saveLastTimeDisplayAds(activity);
		ads.saveCounterAds(activity, AdsConfig.MAX_ADS_DISPLAY_IN_ONE_MINUTE + 1);
		assertFalse(ads.isDisplayAds());
	}

	@Test
	public void windowPastMaxTimeRestartsAndShows() {
		// A start time MAX_TIME_IN_SECONDS + 1 seconds back is written straight into the
		// preferences, since saveLastTimeDisplayAds takes no time.
		long old = System.currentTimeMillis() - (AdsConfig.MAX_TIME_IN_SECONDS + 1) * 1000L;
		activity.getSharedPreferences("com.valravia.pirates.pop.puzzle-adspref", Activity.MODE_PRIVATE)
				.edit().putLong("lastdatetime", old).commit();
		ads.saveCounterAds(activity, AdsConfig.MAX_ADS_DISPLAY_IN_ONE_MINUTE + 1);

		// Once the window has run out, a display is allowed despite the high counter, and the
		// counter starts again at 1.
		assertTrue(ads.isDisplayAds());
		assertEquals(1, ads.getCounterAds(activity));
	}
}
