/*
 * Hosts a two-page station pager, a banner ad, an interstitial ad and a player bar for the station
 * that is playing. The pager adapter's getItem reads the fragments list, which onCreate fills just
 * after attaching the adapter, so that list must exist before the pager first asks for a page.
 * Playback goes through the RadiophonyService singleton: setPlaying starts or stops the service,
 * and the stream load task calls showPlayerBar once a stream starts. Stopping the screen cancels
 * any loading dialog still showing.
 */
package com.torvemex.khmerradio;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.torvemex.khmerradio.model.RadioStation;
import com.torvemex.khmerradio.adapter.RadioStationDao;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends FragmentActivity implements View.OnClickListener {

	ImageView pauseButton;
	ViewPager pager;
	LinearLayout mainBar;
	TextView mainBarStation;
	ImageView mainBarLogo;
	FragmentStatePagerAdapter pagerAdapter;
	List<Fragment> fragments;
	private InterstitialAd interstitialAd;
	private boolean adShown = false;

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.main_pause:
			setPlaying(false);
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);

		AdView advertising = (AdView)findViewById(R.id.adView);
		AdRequest adRequest = new AdRequest.Builder().build();
		advertising.loadAd(adRequest);

		pagerAdapter = new MainPagerAdapter(this, getSupportFragmentManager());
		pager = (ViewPager) findViewById(R.id.main_pager);
		pager.setAdapter(pagerAdapter);
		// The list extra picks the starting page; the service's notification sets it from
		// selectedList, and without it page 0 is shown.
		pager.setCurrentItem(getIntent().getIntExtra("list", 0));

		RadioStationDao.initialize(getApplicationContext());

		fragments = new ArrayList<Fragment>();
		// One StationFragment per pager page; getItem hands out these same instances after giving
		// them their section arguments, so refreshFragments reaches the fragments the pager shows.
		for(int i = 0; i < MainPagerAdapter.COUNT; i++){
			fragments.add(new StationFragment());
		}

		// When a stream is already playing, for example when the screen is reopened from the
		// notification, the bar is shown at once instead of waiting for a new load.
		if(RadiophonyService.getInstance().isPlaying()){
			showPlayerBar();
		}

		interstitialAd = new InterstitialAd(this);
		interstitialAd.setAdUnitId("ca-app-pub-0000000000000000/0000000000");

		AdRequest interstitialRequest = new AdRequest.Builder().build();
		interstitialAd.loadAd(interstitialRequest);

		// The listener shows the interstitial as soon as it has loaded.
		interstitialAd.setAdListener(new MainAdListener(this));
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		getMenuInflater().inflate(R.menu.main, menu);
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
		case R.id.menu_exit:
			finish();
			System.exit(0);
			break;
		case R.id.menu_about:
			// A request code of -1 asks for no result from the about screen.
			startActivityIfNeeded(new Intent(this, AboutActivity.class), -1);
			break;
		default:
			retval = super.onOptionsItemSelected(item);
			break;
		}
		return retval;
	}

	/**
	 * Does nothing while the ad is still loading; MainAdListener calls this again once it has
	 * loaded.
	 */
	public void showInterstitial() {
		if (interstitialAd.isLoaded()) {
			interstitialAd.show();
		}
	}

	@Override
	public void onStop() {
		// Cancelling the dialog fires LoadCancelListener, which cancels the load task and stops
		// the service, so a pending load does not go on after this screen stops.
		RadiophonyService.getInstance().cancelLoading();
		super.onStop();
	}

	/**
	 * Stopping releases the player before the service is stopped; starting only launches the
	 * service, whose onStartCommand begins a new load.
	 */
	public void setPlaying(boolean play) {
		if(!play){
			RadiophonyService.getInstance().stopPlayback();
			stopService(new Intent(this, RadiophonyService.class));
			// Within this class, setPlaying(false) is only reached from the pause button, which
			// showPlayerBar wires up together with mainBar.
			mainBar.setVisibility(View.GONE);
		}
		else{
			startService(new Intent(this, RadiophonyService.class));
		}
	}

	/**
	 * Looks the bar views up on each call, so it works whether it is called from onCreate or later
	 * by the load task.
	 */
	public void showPlayerBar() {
		RadioStation station = RadiophonyService.getInstance().getStation();

		mainBar = (LinearLayout) findViewById(R.id.main_bar);
		mainBarLogo = (ImageView) findViewById(R.id.main_bar_logo);
		mainBarStation = (TextView) findViewById(R.id.main_bar_station);
		pauseButton = (ImageView) findViewById(R.id.main_pause);

		pauseButton.setOnClickListener(this);

		// The logo drawable is found by name: a station whose logo is "abc" shows the drawable
		// logo_abc.
		mainBarLogo.setImageResource(getResources().getIdentifier("drawable/" + "logo_" + station.getLogo(), "drawable", getPackageName()));
		mainBarStation.setText(station.getName());

		mainBar.setVisibility(View.VISIBLE);
	}

	/**
	 * Skips fragments not yet added to the activity and refreshes only the attached ones.
	 */
	public void refreshFragments() {
		for (int i = 0; i < MainPagerAdapter.COUNT; i++) {
			if(fragments.get(i).isAdded())
				((StationFragment)fragments.get(i)).refresh();
		}
	}
}
