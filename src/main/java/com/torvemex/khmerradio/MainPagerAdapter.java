/*
 * Supplies the main pager's page titles and fragments, giving each page's StationFragment the
 * column and value that its stations are listed by.
 */
package com.torvemex.khmerradio;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

public class MainPagerAdapter extends FragmentStatePagerAdapter {
	
	final MainActivity activity;

	/**
	 * Also sizes MainActivity's fragments list, so that each position the pager asks for has a
	 * fragment.
	 */
	public static final int COUNT = 2;
	
	public MainPagerAdapter(MainActivity activity, FragmentManager fm) {
		super(fm);
		this.activity = activity;
	}

	@Override
	public int getCount() {
		return COUNT;
	}

	@Override
	public CharSequence getPageTitle(int position) {
		String title = null;
		switch(position){
			case 0:
				title = activity.getString(R.string.title_activity_national);
			break;
			case 1:
				title = activity.getString(R.string.title_activity_favorite);
				break;
			case 2:
				title = activity.getString(R.string.title_activity_international);
			break;
		}
		return title;
	}

	@Override
	public Fragment getItem(int position) {
		// Page 0 gets column "type" with value "0", and page 1 gets column "favoris" with value
		// "3"; both are stored under the section_column and section_value keys.
		String column = "";
		String section = "";
		switch(position){
			case 0:
				column = "type";
				section = "0";
				break;
			case 1:
				column = "favoris";
				section = "3";
				break;
			case 2:
				column = "type";
				section = "1";
				break;
		}
		Bundle b = new Bundle();
		b.putString("section_column", column);
		b.putString("section_value", section);
		// Returns the instance MainActivity holds rather than a new fragment, so the activity
		// keeps a reference to each page it can refresh.
		activity.fragments.get(position).setArguments(b);
		return activity.fragments.get(position);
	}

}
