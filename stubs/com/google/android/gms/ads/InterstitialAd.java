/*
 * Stand-in for the Google Mobile Ads SDK's InterstitialAd: loading succeeds at once, reported to
 * the listener on the main thread, and show() puts up a placeholder dialog. No ad service is
 * reached from this project.
 */
package com.google.android.gms.ads;

import android.app.AlertDialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public final class InterstitialAd {

	private final Context context;
	private AdListener listener;
	private boolean loaded = false;

	public InterstitialAd(Context context) {
		this.context = context;
	}

	/**
	 * Ignored here; the real SDK requires the ID before loadAd.
	 */
	public void setAdUnitId(String adUnitId) {
	}

	public void setAdListener(AdListener listener) {
		this.listener = listener;
	}

	public void loadAd(AdRequest request) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				loaded = true;
				if (listener != null) {
					listener.onAdLoaded();
				}
			}
		});
	}

	public boolean isLoaded() {
		return loaded;
	}

	public void show() {
		new AlertDialog.Builder(context)
				.setMessage("Stand-in for an interstitial ad")
				.setPositiveButton(android.R.string.ok, null)
				.show();
	}
}
