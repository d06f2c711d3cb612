package com.torvemex.khmerradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.ListFragment;
import android.widget.ListAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

/**
 * Starts the app as a phone's launcher does and prints what the main screen shows. Not a test:
 * its name keeps it out of the plain test run; the README runs it with -Dtest=StartApp.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

	@Test
	public void start() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
		// Builds whichever activity the manifest names as the launcher.
		Activity splash = Robolectric.buildActivity(
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class), launch).setup().get();
		// The splash starts the main screen after 2000 ms.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(splash).getNextStartedActivity();
		// The intent the splash started, as a launcher would deliver it.
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		for (int page = 0; page < main.pagerAdapter.getCount(); page++) {
			System.out.println("[" + main.pagerAdapter.getPageTitle(page) + "]");
			ListAdapter rows = ((ListFragment) main.fragments.get(page)).getListAdapter();
			for (int row = 0; row < rows.getCount(); row++) {
				// Each row item is a station name.
				System.out.println("  " + rows.getItem(row));
			}
		}
	}
}
