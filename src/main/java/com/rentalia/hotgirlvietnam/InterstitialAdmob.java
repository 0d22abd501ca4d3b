/*
 * Wraps one Google Mobile Ads interstitial that starts loading as soon as the wrapper is built and
 * is shown only once loading has finished.
 */
package com.rentalia.hotgirlvietnam;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

public class InterstitialAdmob {
	private InterstitialAd interstitial;

	public InterstitialAdmob(Context context) {
		interstitial = new InterstitialAd(context);
		interstitial.loadAd(loadRequestBanner());
	}

	public AdRequest loadRequestBanner() {
		return new AdRequest.Builder().build();
	}

	public void showAd() {
		// A call made before the ad has loaded does nothing.
		if (interstitial.isLoaded()) {
			interstitial.show();
		}
	}
}
