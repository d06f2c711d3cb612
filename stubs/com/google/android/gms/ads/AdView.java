/*
 * Stand-in for the Google Mobile Ads SDK's banner AdView: a grey placeholder that says it stands
 * for an ad once a request is loaded. No ad service is reached from this project.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

	public AdView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setBackgroundColor(Color.LTGRAY);
		setTextColor(Color.BLACK);
		setGravity(Gravity.CENTER);
	}

	/**
	 * The real AdView fetches an ad asynchronously; this sets text at once.
	 */
	public void loadAd(AdRequest request) {
		setText("Ad (stand-in)");
	}
}
