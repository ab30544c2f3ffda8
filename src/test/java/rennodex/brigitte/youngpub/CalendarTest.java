package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;
import static rennodex.brigitte.youngpub.ListTabsTest.row;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;

import java.util.Calendar;
import java.util.GregorianCalendar;

import org.junit.Test;

public class CalendarTest extends PubTestBase {
	static final Uri EVENTS = Uri.parse("content://com.android.calendar/events");

	static long at(int year, int month, int day, int hour, int minute) {
		return new GregorianCalendar(year, month, day, hour, minute).getTimeInMillis();
	}

	@Test
	public void savingAPromotionReplacesEventsOfItsTitleAndOpensTheInsertScreenFromMidnightWithoutTime() {
		Promotions promotions = open(Promotions.class);
		ContentResolver resolver = promotions.getContentResolver();
		for (String title : new String[] { "Wing Night", "Trivia" }) {
			ContentValues event = new ContentValues();
			event.put(Events.TITLE, title);
			resolver.insert(EVENTS, event);
		}
		row(Promotions.listPromotion, 1).findViewById(R.id.saveToCal).performClick();

		Cursor left = resolver.query(EVENTS, new String[] { Events.TITLE }, null, null, null);
		assertEquals(1, left.getCount());
		left.moveToFirst();
		assertEquals("Trivia", left.getString(0));
		Intent insert = shadowOf(promotions).getNextStartedActivity();
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("vnd.android.cursor.item/event", insert.getType());
		assertEquals("Wing Night", insert.getStringExtra(Events.TITLE));
		assertEquals("<p>A dozen wings with any pitcher.</p>", insert.getStringExtra(Events.DESCRIPTION));
		assertEquals(at(2026, Calendar.FEBRUARY, 3, 0, 0), insert.getLongExtra("beginTime", 0));
		assertEquals(at(2030, Calendar.DECEMBER, 31, 0, 0), insert.getLongExtra("endTime", 0));
	}

	@Test
	public void savingAWeeklyEventAddsItsRuleAndEndsTheFirstOccurrenceAtItsHourOfDay() {
		Event event = open(Event.class);
		row(Event.listView, 0).findViewById(R.id.saveToCal).performClick();
		Intent insert = shadowOf(event).getNextStartedActivity();
		assertEquals("Trivia Tuesday", insert.getStringExtra(Events.TITLE));
		assertEquals("FREQ=WEEKLY;BYDAY=TU;UNTIL=20301231", insert.getStringExtra(Events.RRULE));
		assertEquals(at(2026, Calendar.JANUARY, 6, 19, 0), insert.getLongExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, 0));
		assertEquals(at(2026, Calendar.JANUARY, 6, 21, 0), insert.getLongExtra(CalendarContract.EXTRA_EVENT_END_TIME, 0));
	}
}
