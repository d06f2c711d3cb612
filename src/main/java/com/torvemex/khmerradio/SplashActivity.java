/*
 * Shows an animated logo; two seconds later the posted SplashLaunchRunnable opens MainActivity and
 * closes the splash.
 */
package com.torvemex.khmerradio;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

public class SplashActivity extends Activity {

	ImageView logoView;
	Animation logoAnimation;
	Handler launchHandler;

	@Override
	public void onBackPressed() {
		// Removing the pending launch keeps MainActivity from opening after the user has backed
		// out of the splash.
		launchHandler.removeCallbacksAndMessages(null);
		this.finish();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstance){
		super.onCreate(savedInstance);
		setContentView(R.layout.activity_splash);
		
		logoAnimation = AnimationUtils.loadAnimation(this, R.anim.down_to_up);
		logoView = (ImageView) findViewById(R.id.splash_image);
		logoView.startAnimation(logoAnimation);

		launchHandler = new Handler();
		// The delay is in milliseconds, so the launch runs two seconds after creation.
		launchHandler.postDelayed(new SplashLaunchRunnable(this), 2000);
	}
}
