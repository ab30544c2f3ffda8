/*
 * Robolectric test that Home and Product each show a layout whose first child is a TextView
 * holding the app name.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

public class HomeProductTest extends PubTestBase {

	@Test
	public void homeAndProductShowTheirLayouts() {
		for (Activity screen : new Activity[] { open(Home.class), open(Product.class) })
			assertEquals(screen.getString(R.string.app_name), shownText(screen));
	}

	private static String shownText(Activity activity) {
		// The content view's first child is the inflated layout, and that layout's first child is
		// read as the shown text.
		ViewGroup content = activity.findViewById(android.R.id.content);
		ViewGroup layout = (ViewGroup) content.getChildAt(0);
		return ((TextView) layout.getChildAt(0)).getText().toString();
	}
}
