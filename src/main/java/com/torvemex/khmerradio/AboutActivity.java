/*
 * Shows the about screen, applying the widget background theme before the layout is inflated so
 * that the theme applies to it.
 */
package com.torvemex.khmerradio;

import android.app.Activity;
import android.os.Bundle;

public class AboutActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setTheme(R.style.WidgetBackground);
		setContentView(R.layout.activity_about);
	}

}
