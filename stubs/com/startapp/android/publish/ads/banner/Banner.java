// Stand-in for the StartApp banner view (an ad service, not served here): it shows no ad.
package com.startapp.android.publish.ads.banner;

import android.app.Activity;
import android.view.View;

public class Banner extends View {
	public Banner(Activity activity) {
		super(activity);
	}
}
