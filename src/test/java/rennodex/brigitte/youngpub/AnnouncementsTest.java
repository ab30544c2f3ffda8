/*
 * Robolectric test of how the Announcemet screen filters stored promotions by their end time,
 * taken in each promotion's own zone. The test changes the default time zone, and restoreZone puts
 * it back after every test. Rows are written straight into DBHandler, the screen is opened, and
 * the titles in its list adapter are compared with the expected list.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;

import android.widget.ListAdapter;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import rennodex.example.helping.DBHandler;
import rennodex.example.helping.Promotion_model;

public class AnnouncementsTest extends PubTestBase {
	/**
	 * Captured when the instance is built, before the test changes the default; JUnit builds a new
	 * instance for each test.
	 */
	private final TimeZone deviceZone = TimeZone.getDefault();

	@After
	public void restoreZone() {
		TimeZone.setDefault(deviceZone);
	}

	/** Stores a promotion ending at the given time in zone1; with no time when time is false. */
	private static void store(DBHandler db, String id, String title, String type, Date end,
			TimeZone zone1, boolean time) {
		SimpleDateFormat date = new SimpleDateFormat("MM/dd/yyyy");
		SimpleDateFormat clock = new SimpleDateFormat("hh:mm aa");
		date.setTimeZone(zone1);
		clock.setTimeZone(zone1);
		// The end date goes into both date fields and the zone id into both zone fields. The end
		// time is written only when time is true.
		db.AddPromotion(new Promotion_model(id, title, "", "", date.format(end), date.format(end), "",
				time ? clock.format(end) : "", zone1.getID(), zone1.getID(), type, "", ""));
	}

	@Test
	public void listsStoredPromotionsThatHaveNotEndedInTheirOwnZone() {
		// The device's clock shows about 9 am, the promotions' zone three hours later, same day
		int utcHour = Calendar.getInstance(TimeZone.getTimeZone("UTC")).get(Calendar.HOUR_OF_DAY);
		// Picks a device offset from -12 to 11 that puts the device clock near 9 am. Example: with
		// UTC hour 20, floorMod(9 - 20 + 12, 24) - 12 = 1 - 12 = -11, so the device is GMT-11 and
		// shows 9 am. Row times an hour either side then stay on the same day in both zones.
		int device = Math.floorMod(9 - utcHour + 12, 24) - 12;
		TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+d", device)));
		TimeZone zone1 = TimeZone.getTimeZone(String.format("GMT%+d", device + 3));
		long now = System.currentTimeMillis(), hour = 3600000L;

		DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());
		store(db, "1", "Ended an hour ago", "promotion", new Date(now - hour), zone1, true);
		store(db, "2", "Ends in an hour", "promotion", new Date(now + hour), zone1, true);
		// Row 3 has no time and ended yesterday in zone1. Row 4 has no time and ends now in the
		// device zone, yet is expected to stay listed on its end date.
		store(db, "3", "Ended yesterday", "promotion", new Date(now - 24 * hour), zone1, false);
		store(db, "4", "Ends today", "promotion", new Date(now), TimeZone.getDefault(), false);
		// Row 5 ends in an hour but has type news, so it must not appear among the announcements.
		store(db, "5", "News ends in an hour", "news", new Date(now + hour), zone1, true);
		// Row 6 has a 24-hour end time with no am/pm and the EST zone; the expected titles leave
		// it out.
		db.AddPromotion(new Promotion_model("6", "End time without am/pm", "", "", "12/31/2030", "12/31/2030", "", "21:00",
				"EST", "EST", "promotion", "", ""));

		open(Announcemet.class);
		ListAdapter rows = Announcemet.listAnnouncement.getAdapter();
		List<Object> titles = new ArrayList<Object>();
		for (int i = 0; i < rows.getCount(); i++)
			titles.add(((HashMap<?, ?>) rows.getItem(i)).get("title"));
		// The expected order puts the date-only row 4 before the timed row 2.
		assertEquals(List.of("Ends today", "Ends in an hour"), titles);
	}
}
