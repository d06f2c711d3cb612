/*
 * Creates the radiostation table when the database file is first made and rebuilds it when the
 * version passed in rises.
 */
package com.torvemex.khmerradio.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {

	public DatabaseHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
			int version) {
		super(context, name, factory, version);
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onCreate(android.database.sqlite.SQLiteDatabase)
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order must match the positional reads in RadioStationDao.cursorToStation; every
		// column is NOT NULL, so each insert needs all six values.
		db.execSQL("CREATE TABLE " + "radiostation" + " (ID INTEGER PRIMARY KEY NOT NULL"
				+ ", name" + " TEXT NOT NULL" 
				+ ", url" + " TEXT NOT NULL"
				+ ", website" + " TEXT NOT NULL"
				+ ", logo" + " TEXT NOT NULL"
				+ ", type" + " INTEGER NOT NULL"
                + ", favoris" + " INTEGER NOT NULL"
		        + " );");		
	}

	/* (non-Javadoc)
	 * @see android.database.sqlite.SQLiteOpenHelper#onUpgrade(android.database.sqlite.SQLiteDatabase, int, int)
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Dropping discards all rows, favourite flags included; onCreate then leaves an empty
		// table for the seeding to refill.
		db.execSQL("DROP TABLE " + "radiostation" + ";");
		onCreate(db);
	}
}
