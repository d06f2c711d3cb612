/*
 * Stand-in for the Google Mobile Ads SDK's AdListener: no ad service is reached from this project.
 */
package com.google.android.gms.ads;

public abstract class AdListener {

	/**
	 * Called once an ad has loaded.
	 */
	public void onAdLoaded() {
	}
}
