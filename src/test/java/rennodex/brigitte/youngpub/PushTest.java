/*
 * Tests the app's push handling. push() broadcasts a GCM message, and Host.settle runs the
 * GCMIntentService that results, which reloads list screens, brings tabs forward, and counts
 * messages or posts notifications. The tests also cover one-time registration with GCM and the
 * server, and check that screens drop their receivers when destroyed.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.widget.ListAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gcm.GCMRegistrar;

import rennodex.example.helping.AppFundamentals;
import rennodex.stubs.Host;

public class PushTest extends PubTestBase {
	private final Application app = RuntimeEnvironment.getApplication();

	/** Sends a message as the push service does: a broadcast to the manifest's GCM receiver. */
	private void push(String type, String title) {
		Intent message = new Intent("com.google.android.c2dm.intent.RECEIVE");
		message.putExtra("title", title);
		message.putExtra("image", "");
		message.putExtra("type", type);
		app.sendBroadcast(message);
		// settle hands each started GCMIntentService intent to onHandleIntent and waits for the
		// tasks it spawns.
		Host.settle();
	}

	private static List<String> titles(ListAdapter adapter) {
		List<String> titles = new ArrayList<String>();
		// Each list item is a HashMap whose "title" entry holds the row's title.
		for (int i = 0; i < adapter.getCount(); i++)
			titles.add(((HashMap<?, ?>) adapter.getItem(i)).get("title").toString());
		return titles;
	}

	private ActivityController<Main_Fragment> main() {
		AppFundamentals.firstTab = "Promotion";
		AppFundamentals.secTab = "Specials";
		AppFundamentals.trdTab = "News";
		AppFundamentals.frtTab = "Event";
		// Because defaultTab counts from 1, "Promotion" opens first; the controller is returned so
		// that tests can pause or destroy the screen.
		AppFundamentals.defaultTab = 1;
		ActivityController<Main_Fragment> main = Robolectric.buildActivity(Main_Fragment.class).setup();
		Host.settle();
		return main;
	}

	@Test
	public void firstListTabRegistersWithPushAndServerOnce() {
		open(News.class);
		String regId = GCMRegistrar.getRegistrationId(app);
		// The first list screen registers with GCM and makes one register.php call, carrying
		// comName as name, mobModel as email and the registration id.
		assertFalse(regId.isEmpty());
		List<Map<String, String>> kept = service.registrations();
		assertEquals(1, kept.size());
		assertEquals(AppFundamentals.comName, kept.get(0).get("name"));
		assertEquals(AppFundamentals.mobModel, kept.get(0).get("email"));
		assertEquals(regId, kept.get(0).get("regId"));

		// A second list screen reuses the stored id and makes no further server call.
		open(Promotions.class);
		assertEquals(regId, GCMRegistrar.getRegistrationId(app));
		assertEquals(1, service.registrations().size());
	}

	@Test
	public void newsMessageReloadsNewsFromPageOneAndBringsNewsTabForward() {
		Main_Fragment main = main().get();
		Intent tab = shadowOf(shadowOf(main.getTabHost()).getSpecByTag("News")).getContentAsIntent();
		Robolectric.buildActivity(News.class, tab).setup();
		Host.settle();
		// Emptying the list and jumping to page 3 makes a reload visible: only a reload from page
		// one brings back these two titles.
		News.data.clear();
		News.pageNumber = 3;

		push("news", "Quiz night");
		assertEquals(List.of("New Patio Open", "Craft Beer List"), titles(News.listNews.getAdapter()));
		assertEquals("News", main.getTabHost().getCurrentTabTag());
		// With the main screen in front, the message is neither counted nor notified.
		assertEquals(0, AppConstant.COUNT);
		assertTrue(shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications().isEmpty());
	}

	@Test
	public void messageOfAnUnknownTypeGoesToTheEventTabWhenItIsTheOnlyListTab() {
		// The base class leaves the other tab names empty, so the lower-case "event" is the only
		// list tab, and the unknown type "offer" yields a "com.event" broadcast.
		AppFundamentals.frtTab = "event";
		push("offer", "Band tonight");
		assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> i.getAction().equals("com.event")));
	}

	@Test
	public void screensLetGoOfTheirMessageReceiversWhenDestroyed() {
		main().destroy();
		for (Class<? extends Activity> screen : List.of(Promotions.class, Specials.class, News.class, Event.class, Announcemet.class))
			Robolectric.buildActivity(screen).setup().destroy();
		// Each action belongs to one of the screens above, and no receiver may remain after its
		// screen is destroyed.
		for (String action : List.of("main", "com.promotion", "com.special", "com.news", "com.event"))
			assertEquals(action, 0, shadowOf(app).getReceiversForIntent(new Intent(action)).size());
	}

	@Test
	public void messageWhileNoListInFrontIsCountedAndWhileClosedNotified() {
		// Pausing the main screen leaves no list in front, so the message raises COUNT to 1 and
		// posts one notification that carries the title as its text and opens SplashScreen.
		main().pause();
		push("promotion", "Happy hour");
		assertEquals(1, AppConstant.COUNT);
		List<Notification> posted = shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications();
		assertEquals(1, posted.size());
		assertEquals("Happy hour", posted.get(0).extras.getString(Notification.EXTRA_TEXT));
		Intent opens = shadowOf(posted.get(0).contentIntent).getSavedIntent();
		assertEquals(SplashScreen.class.getName(), opens.getComponent().getClassName());

		// Opening a list screen resets COUNT to 0 and sets NOTI to 1.
		open(Specials.class);
		assertEquals(1, AppConstant.NOTI);
		assertEquals(0, AppConstant.COUNT);
	}
}
