/*
 * Checks that Main_Fragment builds its tabs from the names in AppFundamentals and opens the
 * default one. It also checks that each tab is labelled and launches its screen, and that a "main"
 * broadcast moves the screen to the tab it names.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TabHost;

import org.junit.Test;
import org.robolectric.shadows.ShadowTabHost;
import org.robolectric.shadows.ShadowToast;

import rennodex.example.helping.AppFundamentals;

public class MainScreenTest extends PubTestBase {

	@Test
	public void showsOneTabPerNameInOrderAndSwitchesOnTabChangeAndMainBroadcast() {
		// defaultTab counts from 1 over the tabs actually added, so 2 here selects "Promotion",
		// the second of four.
		setTabs("Business Hours", "Promotion", "Location", "Event", 2);
		Main_Fragment main = open(Main_Fragment.class);
		TabHost host = main.getTabHost();
		ShadowTabHost tabs = shadowOf(host);

		assertEquals("Promotion", host.getCurrentTabTag());
		String[] names = { "Business Hours", "Promotion", "Location", "Event" };
		Class<?>[] screens = { Bussiness.class, Promotions.class, Location.class, Event.class };
		for (int i = 0; i < names.length; i++) {
			host.setCurrentTab(i);
			TabHost.TabSpec spec = tabs.getCurrentTabSpec();
			assertEquals(names[i], shadowOf(spec).getIndicatorLabel());
			assertEquals(screens[i].getName(), shadowOf(spec).getContentAsIntent().getComponent().getClassName());
			assertEquals(names[i], ShadowToast.getTextOfLatestToast());
		}

		// The extra is lower case, yet it selects the tab tagged "Promotion"; idling the main
		// looper delivers the broadcast.
		main.sendBroadcast(new Intent("main").putExtra("main", "promotion"));
		shadowOf(main.getMainLooper()).idle();
		assertEquals("Promotion", host.getCurrentTabTag());
	}

	@Test
	public void unknownNameAddsNoTab() {
		// "Happy Hour" adds no tab, which leaves Promotion, News and Menu, so default 3 gives
		// "Menu" and index 1 gives "News".
		setTabs("Promotion", "Happy Hour", "News", "Menu", 3);
		TabHost host = open(Main_Fragment.class).getTabHost();

		assertNull(shadowOf(host).getSpecByTag("Happy Hour"));
		assertEquals("Menu", host.getCurrentTabTag());
		host.setCurrentTab(1);
		assertEquals("News", host.getCurrentTabTag());
	}

	/**
	 * Main_Fragment reads these statics when it starts, so call this before opening it.
	 */
	static void setTabs(String first, String sec, String trd, String frt, int defaultTab) {
		AppFundamentals.firstTab = first;
		AppFundamentals.secTab = sec;
		AppFundamentals.trdTab = trd;
		AppFundamentals.frtTab = frt;
		AppFundamentals.defaultTab = defaultTab;
	}
}
