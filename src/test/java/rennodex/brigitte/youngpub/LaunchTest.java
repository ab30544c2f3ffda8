/*
 * Robolectric tests of SplashScreen's start-up. It reads the tab names from the service run by
 * Host into AppFundamentals, then starts Main_Fragment. When the service is stopped or sends an
 * empty menu, the four default tab names are used instead. With no service, the next screen
 * appears only after a delay, so the test settles the queues until it does.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import rennodex.example.helping.AppFundamentals;
import rennodex.stubs.Host;

public class LaunchTest extends PubTestBase {

	@Test
	public void setsTheServicesTabsAndOpensMainScreen() {
		SplashScreen splash = open(SplashScreen.class);

		assertEquals(Arrays.asList("Promotion", "Specials", "News", "Event"), tabs());
		assertEquals(2, AppFundamentals.defaultTab);
		assertEquals(Main_Fragment.class.getName(),
				shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}

	@Test
	public void unreachableServiceUsesDefaultTabsAndOpensMainScreenAfterTwoSeconds() {
		service.stop();
		SplashScreen splash = open(SplashScreen.class);
		// With the service unreachable, nothing is started right away.
		assertNull(shadowOf(splash).getNextStartedActivity());

		assertEquals("Couldn't connect to server...", ShadowToast.getTextOfLatestToast());
		assertEquals(Arrays.asList("New Item", "Business Hours", "Location", "Specials"), tabs());
		Intent next = null;
		// Up to 200 settle rounds are allowed to pass the two-second delay before the started
		// intent is read.
		for (int i = 0; i < 200 && next == null; i++) {
			Host.settle();
			next = shadowOf(splash).getNextStartedActivity();
		}
		assertEquals(Main_Fragment.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void serviceWithoutTabsAlsoLeadsToTheDefaultTabs() throws Exception {
		File data = File.createTempFile("pub", ".json");
		data.deleteOnExit();
		String tabs = "\"menu\": [\"Promotion\", \"Specials\", \"News\", \"Event\"]";
		// The replace only changes the data if the served file holds the menu line in exactly this
		// form. The edited copy is then served from a temporary file by a new Host.
		Files.writeString(data.toPath(), Files.readString(Path.of("stubs/data/pub.json")).replace(tabs, "\"menu\": []"));
		service.stop();
		service = Host.begin(data);
		open(SplashScreen.class);
		assertEquals(Arrays.asList("New Item", "Business Hours", "Location", "Specials"), tabs());
	}

	private static List<String> tabs() {
		return Arrays.asList(AppFundamentals.firstTab, AppFundamentals.secTab, AppFundamentals.trdTab,
				AppFundamentals.frtTab);
	}
}
