/*
 * Robolectric test of the business info screen. It opens Bussiness and checks the schedule HTML
 * handed to its WebView, the underlined website text and the shown phone number. It then clicks
 * each text and checks the dial and browse intents that are started.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Paint;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.Test;

public class BusinessTest extends PubTestBase {

	@Test
	public void showsScheduleWebsiteAndPhoneAndTheirTapsDialAndBrowse() {
		Bussiness business = open(Bussiness.class);
		// The schedule is read from the last loadDataWithBaseURL call that the WebView shadow
		// recorded, since Robolectric renders no HTML.
		String schedule = shadowOf((WebView) business.findViewById(R.id.workingDays)).getLastLoadDataWithBaseURL().data;
		TextView website = business.findViewById(R.id.website);
		TextView phone = business.findViewById(R.id.pnone);

		assertTrue(schedule.contains("<b>Mon - Thu</b> 11:00 - 23:00<br/><b>Fri - Sat</b>"));
		assertEquals("http://www.youngpub.example", website.getText().toString());
		assertTrue((website.getPaintFlags() & Paint.UNDERLINE_TEXT_FLAG) != 0);
		// trim allows whitespace around the shown number. The dial intent below must carry the
		// same digits with the dashes removed.
		assertEquals("912-555-0140", phone.getText().toString().trim());

		phone.performClick();
		Intent dial = shadowOf(business).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:9125550140", dial.getDataString());
		website.performClick();
		Intent browse = shadowOf(business).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.youngpub.example", browse.getDataString());
	}
}
