// Stand-in for the ad network's SDK, which is not rebuilt here: it never loads or shows an ad,
// and says so through the listener's onError.
package com.facebook.ads;

import android.content.Context;

public class InterstitialAd implements Ad {
	private InterstitialAdListener listener;

	/**
	 * Both arguments are ignored here, whereas the SDK uses placementId to pick the ad.
	 */
	public InterstitialAd(Context context, String placementId) {
	}

	public void setAdListener(InterstitialAdListener listener) {
		this.listener = listener;
	}

	public void loadAd() {
		if (listener != null) {
			listener.onError(this, new AdError());
		}
	}

	public void show() {
	}
}
