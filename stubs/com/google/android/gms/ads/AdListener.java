// Stand-in for the ad service's listener (Google Mobile Ads): no ads are fetched here.
package com.google.android.gms.ads;

public abstract class AdListener {
	public void onAdLoaded() {
	}

	public void onAdFailedToLoad(int errorCode) {
	}
}
