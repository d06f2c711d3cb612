/*
 * Stores radio stations in one SQLite table and reads them back as RadioStation objects, through
 * static methods that share one helper and one database handle. initialize must run first: it
 * creates the helper and seeds a fixed station list, skipping names already stored, so repeated
 * launches add no duplicates. Each query or write opens the database and closes it afterwards.
 * Favourites are stored as favoris 3 and others as 2, and list queries sort by favoris descending
 * so favourites come first.
 */
package com.torvemex.khmerradio.adapter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.torvemex.khmerradio.database.DatabaseHelper;
import com.torvemex.khmerradio.model.RadioStation;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public class RadioStationDao {
	/**
	 * Null until initialize runs; openDatabase dereferences it, so any call before then fails.
	 */
	private static DatabaseHelper helper = null;
	/**
	 * Reassigned by every openDatabase call and shared by all methods.
	 */
	private static SQLiteDatabase database = null;

    /**
     * Sets one integer column on the row with this station name and returns the affected row
     * count, 0 when no station has that name.
     */
    public static int updateIntColumn(String name, String column, int value) {
        ContentValues values = new ContentValues();
        values.put(column, value);

        int rows;
        openDatabase();
        rows = database.update("radiostation", values,
                "name=?", new String[] {name});
        closeDatabase();

        return rows;
    }

	/**
	 * Names act as a unique key: when a station with the same name exists, nothing is written and
	 * 0 is returned; otherwise the result is the new row id from insert.
	 */
	public static long insertStation(RadioStation station){
		long id = 0;
        // The lookup opens and closes the database itself, so it runs before this method opens it.
        RadioStation s = RadioStationDao.findStation("name", station.getName());

        if (s == null) {
            ContentValues values = new ContentValues();
            values.put("name", station.getName());
            values.put("url", station.getUrl());
            values.put("website", station.getWebsite());
            values.put("logo", station.getLogo());
            values.put("type", station.getType());
            values.put("favoris", station.getFavoris());

            openDatabase();

            id = database.insert("radiostation", null, values);

            closeDatabase();
        }

		return id;
	}

	/**
	 * Reads columns by position, so indices 0 to 6 must stay in the order of the projection used
	 * by findStation and findStations.
	 */
	private static RadioStation cursorToStation(Cursor cursor) {
		RadioStation station = new RadioStation();
		
		station.setDatabaseId(cursor.getInt(0));
		station.setName(cursor.getString(1));
		station.setUrl(cursor.getString(2));
		station.setWebsite(cursor.getString(3));
		station.setLogo(cursor.getString(4));
		station.setType(cursor.getInt(5));
        station.setFavoris(cursor.getInt(6));

		return station;
	}

	/**
	 * column is joined into the selection as a column name while value is bound as an argument;
	 * returns the first matching row, or null when none match.
	 */
	public static RadioStation findStation(String column, String value) {
		RadioStation station = null;
		Cursor cursor;
		openDatabase();
		cursor = database.query("radiostation", new String[]{"ID",
				"name", "url", "website", "logo", "type", "favoris"}, column + "=?",
                new String[] {value}, null, null, null);
		
		if (cursor.getCount() != 0) {
            cursor.moveToFirst();
            station = cursorToStation(cursor);
		}
		cursor.close();
		
		closeDatabase();
		return station;
	}
	
	/**
	 * Returns every matching station, favourites (favoris 3) before others (2), or an empty list
	 * when nothing matches.
	 */
	public static List findStations(String column, String value) {
        Cursor cursor = null;
		openDatabase();
		cursor = database.query("radiostation", new String[]{"ID",
				"name", "url", "website", "logo", "type", "favoris"}, column + "=?",
                new String[] {value}, null, null, "favoris DESC");

        List list = new LinkedList();
		if (cursor.getCount() != 0) {
			cursor.moveToFirst();
			
			for (int i = 0; i < cursor.getCount(); i++) {
				list.add(cursorToStation(cursor));
				cursor.moveToNext();
			}
		}

        cursor.close();

		closeDatabase();
		return list;
	}


	/**
	 * Goes through insertStation, which skips existing names, so running on each initialize keeps
	 * one row per name; both KhmerMiDi entries share the logo key "kmd".
	 */
	private static void seedStations(){
		openDatabase();
		RadioStationDao.insertStation(new RadioStation("Hot FM 107", "http://112.121.150.133:9308/;stream.nsv",
				"","hotfm107", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Kamsan FM 94.5 MHz", "http://sc-vayo4.khmerlive.tv:8000/;",
				"","kamsanfm", 0, 2));
		RadioStationDao.insertStation(new RadioStation("FM105 MHz", "http://192.69.223.198:8000/stream",
				"","beehive", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Voice of Koh Santepheap", "http://sc-2.khmerlive.tv:8000/;listen.mp3",
				"","ksp", 0, 3));
		RadioStationDao.insertStation(new RadioStation("Voice of Koh Santepheap (BB)", "http://sc-1.khmerlive.tv:8000/;stream.nsv",
		  		"","ksp_bb", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Radio France International", "http://95.81.147.3/2585/rfi_en_cambodgien/rficambodgien.mp3",
		  		"","rfi", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Woman Center FM102MHz", "http://wmcradio.udayacloud.com:8090/radio.mp3",
		  		"","wmc", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Reaksmey Hangmeas FM95.7MHz", "http://111.92.240.134:90/broadwavehigh.mp3?src=1",
				"","rhmfm", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Vayo FM", "http://74.63.79.58:8000/;stream.nsv",
		  		"","vayo", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Radio KhmerMiDi 1", "http://kmd.hdcast.net:8136/;stream.mp3",
		  		"","kmd", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Radio KhmerMiDi 2", "http://kmd2.hdcast.net:8600/;stream.mp3",
		  		"","kmd", 0, 2));
		RadioStationDao.insertStation(new RadioStation("Hangmeas FM104.5MHz", "http://111.92.240.134:89/broadwavehigh.mp3?src=1",
		  		"","hmfm", 0, 3));
        RadioStationDao.insertStation(new RadioStation("Radio Samleng Khemara", "http://69.175.103.226:8540/",
		  		"","skhemara", 0, 2));
        RadioStationDao.insertStation(new RadioStation("Our Radio", "http://175.100.84.203:88/broadwavehigh.mp3?src=1",
		  		"","our", 0, 2));
		closeDatabase();
	}

	public static void initialize(Context context) {
		// Version 1; raising it makes the helper drop and rebuild the table, after which this
		// seeding refills the stations but stored favourites are gone.
		helper = new DatabaseHelper(context, "khmerradio.db", null, 1);

		seedStations();
	}

  /**
   * true stores 3, which RadioStation.isFavoris reads as a favourite; false stores 2.
   */
  public static void setFavoris(String name, boolean favoris){
      if (favoris) {
          updateIntColumn(name, "favoris", 3);
      }else {
          updateIntColumn(name, "favoris", 2);
      }
   }

	private static void openDatabase() {
		database = helper.getWritableDatabase();
	}

	private static void closeDatabase() {
		database.close();
	}

	/**
	 * Names keep the order of findStations, so favourites come first.
	 */
	public static List findStationNames(String column, String value){
		List stations = findStations(column, value);
		List names = new ArrayList();
		
		for(int i = 0; i < stations.size(); i++){
			RadioStation station = (RadioStation) stations.get(i);	
			names.add(station.getName());
		}
		
		return names;
	}
}
