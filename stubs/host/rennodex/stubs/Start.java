// The start: runs the app in Robolectric as Android would, from the launcher activity, against the
// stand-in web service on stubs/data/pub.json or on the data file named by -Dpub.data. It follows
// what the app starts (Main_Fragment, then each tab's activity from that tab's intent, which is
// the host's part since Robolectric's TabHost records tabs without starting them) and shows each
// screen: its texts on standard output, its picture under target/screens. -Dpub.message=TYPE:TITLE
// then sends the app a push message.
package rennodex.stubs;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TabHost;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.Marker;

import rennodex.brigitte.youngpub.Location;
import rennodex.brigitte.youngpub.Main_Fragment;
import rennodex.brigitte.youngpub.R;
import rennodex.brigitte.youngpub.SplashScreen;
import rennodex.example.helping.AppFundamentals;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		String data = System.getProperty("pub.data", "");
		PubService service = Host.begin(new File(data.isEmpty() ? "stubs/data/pub.json" : data));
		SplashScreen splash = Robolectric.buildActivity(SplashScreen.class).setup().get();
		Host.settle();
		Host.show(splash, "splash");

		Intent next = shadowOf(splash).getNextStartedActivity();
		Main_Fragment main = Robolectric.buildActivity(Main_Fragment.class, next).setup().get();
		Host.settle();
		Host.show(main, "main");

		// Robolectric's TabHost keeps the tab specs by tag, and the tags are the tab names.
		TabHost tabs = main.getTabHost();
		Map<String, Activity> screens = new HashMap<String, Activity>();
		Host.out.println("  current tab: " + tabs.getCurrentTabTag());
		for (String name : new String[] { AppFundamentals.firstTab, AppFundamentals.secTab,
				AppFundamentals.trdTab, AppFundamentals.frtTab }) {
			TabHost.TabSpec spec = shadowOf(tabs).getSpecByTag(name);
			if (spec == null)
				continue;
			Host.out.println("  tab: " + shadowOf(spec).getIndicatorLabel());
			Intent intent = shadowOf(spec).getContentAsIntent();
			Class<? extends Activity> screen = Class.forName(intent.getComponent().getClassName())
					.asSubclass(Activity.class);
			Activity tab = Robolectric.buildActivity(screen, intent).setup().get();
			Host.settle();
			screens.put(name, tab);
			Host.show(tab, name.replace(' ', '_'));
			if (tab instanceof Location) {
				GoogleMap map = ((MapFragment) tab.getFragmentManager().findFragmentById(R.id.map)).getMap();
				for (Marker marker : map.getMarkers())
					Host.out.println("  marker: " + marker.getTitle() + " | " + marker.getSnippet());
			}
		}
		Host.out.println("registered on the app's server: " + service.registrations());

		// -Dpub.message=TYPE:TITLE sends a push message to the app as the push service would
		String message = System.getProperty("pub.message", "");
		if (!message.isEmpty()) {
			Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
			push.putExtra("type", message.substring(0, message.indexOf(':')));
			push.putExtra("title", message.substring(message.indexOf(':') + 1));
			main.sendBroadcast(push);
			Host.settle();
			Host.out.println("after the message, current tab: " + tabs.getCurrentTabTag());
			Activity tab = screens.get(tabs.getCurrentTabTag());
			if (tab != null)
				Host.show(tab, "message");
		}
		service.stop();
	}
}
