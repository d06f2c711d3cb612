package com.torvemex.khmerradio;

import android.os.Bundle;
import android.support.v4.app.ListFragment;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.torvemex.khmerradio.adapter.RadioStationAdapter;
import com.torvemex.khmerradio.adapter.RadioStationDao;

/**
 * One pager page: the stations whose "section_column" holds "section_value", as MainPagerAdapter
 * sets them. A tap plays the station, a long press toggles its favourite flag.
 */
public class StationFragment extends ListFragment implements AdapterView.OnItemLongClickListener {

	/**
	 * Sets the long-press listener before the first refresh; refresh only swaps the adapter, so
	 * the listener holds across refreshes.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		getListView().setOnItemLongClickListener(this);
		refresh();
	}

	public void refresh() {
		// Builds a new adapter on each call, so the list rereads the store. The fragment's
		// arguments must hold both keys.
		setListAdapter(new RadioStationAdapter(getActivity(), RadioStationDao.findStationNames(
				getArguments().getString("section_column"), getArguments().getString("section_value"))));
	}

	@Override
	public void onListItemClick(ListView l, View v, int position, long id) {
		MainActivity activity = (MainActivity) getActivity();
		// The station already playing stops before the new one loads.
		if (RadiophonyService.getInstance().isPlaying()) {
			activity.setPlaying(false);
		}
		// Rows hold station names, so the station is looked up again by its name.
		RadiophonyService.setPlaybackContext(activity, RadioStationDao.findStation("name", (String) l.getItemAtPosition(position)));
		// Gives -1 if this fragment is not in activity.fragments.
		RadiophonyService.selectedList = activity.fragments.indexOf(this);
		activity.setPlaying(true);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		String name = (String) parent.getItemAtPosition(position);
		RadioStationDao.setFavoris(name, !RadioStationDao.findStation("name", name).isFavoris());
		((MainActivity) getActivity()).refreshFragments();
		// True marks the long press as consumed.
		return true;
	}
}
