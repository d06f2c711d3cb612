/*
 * Shows the main screen's interstitial ad as soon as it finishes loading, by calling back into
 * MainActivity.
 */
package com.torvemex.khmerradio;

import com.google.android.gms.ads.AdListener;

class MainAdListener extends AdListener {

	final MainActivity activity;
	
	MainAdListener(MainActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void onAdLoaded(){
		activity.showInterstitial();
	}
}
