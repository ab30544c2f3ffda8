/*
 * Checks the Location screen's map against the sample data, with Host placing the device at 32.03,
 * -80.85. The first test expects a marker for each nearby location, a camera fitted to their
 * bounds, and an info window whose click dials the pub. The second test shrinks the allowed
 * distance so that no location qualifies, and expects the map to mark only the first location.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;

import rennodex.stubs.Host;

public class LocationTest extends PubTestBase {

	@Test
	public void marksEveryLocationWithinDistanceAndItsWindowDialsThePhone() {
		Location screen = open(Location.class);
		GoogleMap map = map(screen);
		List<Marker> markers = map.getMarkers();

		assertEquals(2, markers.size());
		assertAt(32.0235, -80.8440, markers.get(0).getPosition());
		assertAt(32.0450, -80.8800, markers.get(1).getPosition());
		// The southwest corner takes the smaller latitude and the more western longitude of the
		// two markers, and the northeast corner takes the others, so both markers fit inside.
		LatLngBounds fitted = map.getCameraUpdate().bounds;
		assertAt(32.0235, -80.8800, fitted.southwest);
		assertAt(32.0450, -80.8440, fitted.northeast);

		View window = map.showInfoWindow(markers.get(0));
		// trim allows for whitespace around the address in the shown text.
		assertEquals("The Young Pub, 14 Ocean Ave, Tybee Island, GA 31328",
				((TextView) window.findViewById(R.id.locationPrimary)).getText().toString().trim());
		map.clickInfoWindow(markers.get(0));
		Intent dial = shadowOf(screen).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:912-555-0140", dial.getDataString());
	}

	@Test
	public void marksOnlyTheFirstLocationWhenNoneIsWithinDistance() throws Exception {
		JSONObject data = new JSONObject(new String(Files.readAllBytes(new File("stubs/data/pub.json").toPath()),
				StandardCharsets.UTF_8));
		// The service reports dst as about 0.92 km for the first location and 3.28 km for the
		// second, so a distance of "0.5" leaves neither within range.
		data.getJSONObject("locations").put("distance", "0.5");
		File file = File.createTempFile("pub", ".json");
		file.deleteOnExit();
		Files.write(file.toPath(), data.toString().getBytes(StandardCharsets.UTF_8));
		// This replaces the base class's service, so its end() stops this new one instead.
		service.stop();
		service = Host.begin(file);

		GoogleMap map = map(open(Location.class));

		assertEquals(1, map.getMarkers().size());
		assertAt(32.0235, -80.8440, map.getMarkers().get(0).getPosition());
		// With a single marker, the camera's target is that marker's own point rather than fitted
		// bounds.
		assertAt(32.0235, -80.8440, map.getCameraTarget());
	}

	private static GoogleMap map(Location screen) {
		return ((MapFragment) screen.getFragmentManager().findFragmentById(R.id.map)).getMap();
	}

	private static void assertAt(double latitude, double longitude, LatLng point) {
		assertEquals(latitude, point.latitude, 1e-6);
		assertEquals(longitude, point.longitude, 1e-6);
	}
}
