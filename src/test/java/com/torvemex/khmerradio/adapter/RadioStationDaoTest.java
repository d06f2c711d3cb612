/*
 * Checks the rules of RadioStationDao: inserting skips a name that is already stored, lookups give
 * null when no row matches, updates report how many rows changed, and a DatabaseHelper upgrade
 * empties the table until initialize seeds it again. Every test calls initialize first, so each
 * starts from the seeded stations.
 */
package com.torvemex.khmerradio.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.torvemex.khmerradio.database.DatabaseHelper;
import com.torvemex.khmerradio.model.RadioStation;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The rules of the station store that the pages rest on.
 */
@RunWith(RobolectricTestRunner.class)
public class RadioStationDaoTest {

	Context context;

	@Before
	public void setUp() {
		context = RuntimeEnvironment.getApplication();
		RadioStationDao.initialize(context);
	}

	@Test
	public void insertSkipsAnExistingNameAndFindGivesNullForNoMatch() {
		// Vayo FM is already seeded, so this insert returns 0, while a new name returns a positive
		// value.
		assertEquals(0, RadioStationDao.insertStation(new RadioStation("Vayo FM", "u", "", "vayo", 0, 2)));
		assertTrue(RadioStationDao.insertStation(new RadioStation("New FM", "u", "", "our", 1, 2)) > 0);
		assertEquals("u", RadioStationDao.findStation("name", "New FM").getUrl());
		assertEquals(14, RadioStationDao.findStations("type", "0").size());
		assertNull(RadioStationDao.findStation("name", "No such station"));
	}

	@Test
	public void updateCountsTheRowsItChanged() {
		// One row is named Our Radio, so the update counts 1, and an unknown name changes no row,
		// so it counts 0.
		assertEquals(1, RadioStationDao.updateIntColumn("Our Radio", "favoris", 3));
		assertEquals(3, RadioStationDao.findStation("name", "Our Radio").getFavoris());
		assertEquals(0, RadioStationDao.updateIntColumn("No such station", "favoris", 3));
	}

	@Test
	public void upgradeWipesTheTableAndInitializeReseeds() {
		RadioStationDao.setFavoris("Our Radio", true);
		DatabaseHelper helper = new DatabaseHelper(context, "khmerradio.db", null, 1);
		// Upgrading from version 1 to 2 on the app's database file empties the station table, so
		// the lookup finds no row.
		helper.onUpgrade(helper.getWritableDatabase(), 1, 2);
		helper.close();
		assertNull(RadioStationDao.findStation("name", "Our Radio"));

		RadioStationDao.initialize(context);
		assertEquals(14, RadioStationDao.findStations("type", "0").size());
		// After reseeding, Our Radio holds its seeded favoris value of 2 again.
		assertEquals(2, RadioStationDao.findStation("name", "Our Radio").getFavoris());
	}
}
