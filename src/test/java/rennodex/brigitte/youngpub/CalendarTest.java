/*
 * Robolectric tests of the save-to-calendar buttons in the Promotions, Specials and Event lists.
 * Events are placed directly in the calendar provider through the events URI, and a row's
 * saveToCal view is clicked. The tests then read what is left in the provider and the
 * ACTION_INSERT intent that the screen started. Expected times are built with at, in whatever
 * default zone the test has set.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static rennodex.brigitte.youngpub.ListTabsTest.row;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.TimeZone;

import org.junit.Test;

public class CalendarTest extends PubTestBase {
	/**
	 * The same URI as CalendarContract.Events.CONTENT_URI, written out in full.
	 */
	static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

	static long at(int year, int month, int day, int hour, int minute) {
		// The month is zero-based like the Calendar constants, and the time is read in the current
		// default zone.
		return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
	}

	@Test
	public void savingAPromotionReplacesEventsOfItsTitleAndOpensTheInsertScreenFromMidnightWithoutTime() {
		Promotions promotions = open(Promotions.class);
		ContentResolver resolver = promotions.getContentResolver();
		// Two titled events are stored, so the click can be shown to delete only the event whose
		// title matches the row.
		for (String title : new String[] { "Wing Night", "Trivia" }) {
			ContentValues event = new ContentValues();
			event.put(Events.TITLE, title);
			resolver.insert(EVENTS, event);
		}
		row(Promotions.listPromotion, 1).findViewById(R.id.saveToCal).performClick();

		Cursor left = resolver.query(EVENTS, new String[] { Events.TITLE }, null, null, null);
		// Only Trivia is left, so the event titled Wing Night, matching row 1, was deleted.
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("Trivia", left.getString(0));
		Intent insert = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("vnd.android.cursor.item/event", insert.getType());
		assertEquals("Wing Night", insert.getStringExtra(Events.TITLE));
		assertEquals("<p>A dozen wings with any pitcher.</p>", insert.getStringExtra(Events.DESCRIPTION));
		// A promotion with no time must begin and end at midnight of its dates in the device zone.
		assertEquals(at(2026, Calendar.FEBRUARY, 3, 0, 0), insert.getLongExtra("beginTime", 0));
		assertEquals(at(2030, Calendar.DECEMBER, 31, 0, 0), insert.getLongExtra("endTime", 0));
	}

	@Test
	public void savingFromEachListPassesOverCalendarEventsWithoutATitle() {
		Promotions promotions = open(Promotions.class);
		Specials specials = open(Specials.class);
		Event event = open(Event.class);
		ContentValues untitled = new ContentValues();
		// An event with only a description has no title, and saving from each list must still
		// reach the insert screen.
		untitled.put(Events.DESCRIPTION, "Dentist");
		promotions.getContentResolver().insert(EVENTS, untitled);
		row(Promotions.listPromotion, 0).findViewById(R.id.saveToCal).performClick();
		row(Specials.listSpecial, 0).findViewById(R.id.saveToCal).performClick();
		row(Event.listView, 0).findViewById(R.id.saveToCal).performClick();
		// Each activity's shadow records its own started intents, so the three clicks are checked
		// separately.
		for (Activity screen : new Activity[] { promotions, specials, event })
			assertEquals(Intent.ACTION_INSERT, shadowOf(screen).getNextStartedActivity().getAction());
	}

	@Test
	public void savingATimedPromotionKeepsItsLengthOnADeviceInAnotherZone() {
		TimeZone device = TimeZone.getDefault();
		// On a UTC device, begin and end move away from the promotion's own zone, but their
		// difference must stay the span from the start time to the end time.
		TimeZone.setDefault(TimeZone.getTimeZone("UTC"));
		try {
			Promotions promotions = open(Promotions.class);
			row(Promotions.listPromotion, 0).findViewById(R.id.saveToCal).performClick();
			Intent insert = shadowOf(promotions).getNextStartedActivity();
			assertEquals(at(2030, Calendar.DECEMBER, 31, 18, 0) - at(2026, Calendar.JANUARY, 5, 16, 0),
					insert.getLongExtra("endTime", 0) - insert.getLongExtra("beginTime", 0));
		} finally {
			TimeZone.setDefault(device);
		}
	}

	@Test
	public void savingAWeeklyEventAddsItsRuleAndEndsTheFirstOccurrenceAtItsHourOfDay() {
		Event event = open(Event.class);
		row(Event.listView, 0).findViewById(R.id.saveToCal).performClick();
		Intent insert = shadowOf(event).getNextStartedActivity();
		assertEquals("Trivia Tuesday", insert.getStringExtra(Events.TITLE));
		// The rule repeats every Tuesday until the end date, written as yyyyMMdd.
		assertEquals("FREQ=WEEKLY;BYDAY=TU;UNTIL=20301231", insert.getStringExtra(Events.RRULE));
		// January 6, 2026 is a Tuesday. Ending at 21:00 on that same day makes the first
		// occurrence last two hours rather than run to the end date.
		assertEquals(at(2026, Calendar.JANUARY, 6, 19, 0), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(at(2026, Calendar.JANUARY, 6, 21, 0), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}
}
