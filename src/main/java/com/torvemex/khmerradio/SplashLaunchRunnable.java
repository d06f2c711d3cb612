/*
 * Runs once the splash delay ends: it opens MainActivity, finishes the splash and replaces the
 * default transition with a fade.
 */
package com.torvemex.khmerradio;

import android.content.Intent;

class SplashLaunchRunnable implements Runnable {

	final SplashActivity activity;
	
	SplashLaunchRunnable(SplashActivity activity){
		this.activity = activity;
	}
	
	@Override
	public void run() {
		Intent toMain = new Intent(activity, MainActivity.class);
		activity.startActivity(toMain);
		activity.finish();
		// Called right after startActivity and finish so that it applies to this transition.
		activity.overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
	}

}
