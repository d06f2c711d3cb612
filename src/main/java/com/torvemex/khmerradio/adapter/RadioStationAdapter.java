/*
 * Builds one list row per station name, showing the name, a logo drawable found from the station's
 * stored logo key, and a play icon when that row's station is the one the playback service is
 * playing. Each row looks its station up through RadioStationDao, so the DAO must already be
 * initialized.
 */
package com.torvemex.khmerradio.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvemex.khmerradio.R;
import com.torvemex.khmerradio.RadiophonyService;

import java.util.List;

public class RadioStationAdapter extends ArrayAdapter{
	private final Context context;
	/**
	 * Entries are station names as Strings; getView casts each one to a name.
	 */
	private final List stationNames;
  
	public RadioStationAdapter(Context context, List values) {
	    super(context, R.layout.row_layout, values);
	    this.context = context;
	    this.stationNames = values;
	  }
  
	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) {
	    LayoutInflater inflater = (LayoutInflater) context
	        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	    View rowView = inflater.inflate(R.layout.row_layout, parent, false);
	    ImageView imageView = (ImageView) rowView.findViewById(R.id.row_play);
	    TextView textView = (TextView) rowView.findViewById(R.id.row_label);
	    ImageView logoImage = (ImageView) rowView.findViewById(R.id.row_logo);
	    
	    textView.setText((CharSequence) stationNames.get(position));
	   
	    // The name must match a stored station, because findStation returns null when no row
	    // matches.
	    String logo = RadioStationDao.findStation("name", (String) stationNames.get(position)).getLogo();
	    // The logo key becomes a drawable name, e.g. logo "kmd" looks up drawable/logo_kmd;
	    // getIdentifier yields 0 when no drawable has that name.
	    logoImage.setImageResource(context.getResources().getIdentifier("drawable/" + "logo_" + logo, "drawable", context.getPackageName()));

        // The icon changes only when the service is playing and its station name equals this row's
        // name.
        if (RadiophonyService.getInstance().isPlaying() && RadiophonyService.getInstance().getStation().getName().equals(stationNames.get(position)))
                imageView.setImageResource(R.drawable.main_play);
	    return rowView;
	  }
}
