package rennodex.brigitte.youngpub;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.location.Criteria;
import android.location.LocationListener;
import android.location.LocationManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;
import rennodex.example.Asyn.Location_Asynk;
import rennodex.example.helping.MyLocation;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.LocationSource;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Location extends Activity {
	private GoogleMap googleMap;
	ArrayList<HashMap<String, String>> MapAboveLocationList = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> Ltdata = new ArrayList<HashMap<String, String>>();
	ArrayList<HashMap<String, String>> Location_list_item = new ArrayList<HashMap<String, String>>();
	ListView listLocation;
	LatLng UlatLng;
	private String street;
	private String city;
	private String state;
	private String address, formattedPhone;
	static double longitude = 0.0, latitude = 0.0;
	static char alp = 'A';
	static int number = 1;
	MyLocation myloc;
	double distanceInMile = 4933.9;
	public static double mLatitude = 32.021811;
	public static double mLongitude = -80.843912;
	android.location.Location markerLocation;
	android.location.Location userLocation;
	Location_task location_task;
	public static String distanceInKm = "10";
	Location_Asynk location_Asynk;
	FollowMeLocationSource followMeLocationSource;
	public static boolean firstLoad = false;
	ArrayList<LatLng> latLngList;
	Boolean IslocationFoundNearest = false;

	int counter = 0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.location_activity);
		}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	@SuppressLint("NewApi")
	private void setUpMapIfNeeded() {
		// Do a null check to confirm that we have not already instantiated the
		// map.
		if(googleMap == null)
		{
			// Try to obtain the map from the MapFragment.
			googleMap = ((MapFragment) getFragmentManager().findFragmentById(
					R.id.map)).getMap();

		// Check if we were successful in obtaining the map.
		if (googleMap != null) {
			// Runs only on the first call, right after the fragment lookup.
			googleMap.setMyLocationEnabled(true);
			 myloc=new MyLocation(this, googleMap);
			 // If no fix is available, the previous static coordinates are kept and used for the
			 // request.
			 if(myloc.isLocationAvailable() && myloc.getUserLocation()!=null){
				 mLatitude = myloc.getUserLocation().latitude;
				 mLongitude = myloc.getUserLocation().longitude;
			 }
			 else
				 Toast.makeText(this, "Please Enable Location Services and GPS From your Device", Toast.LENGTH_LONG).show();
			new Location_task().execute();

		
		googleMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
			
			@Override
			public void onMyLocationChange(android.location.Location arg0) {
			}
		});
		}
		
		
		
		}else{
			// An existing map is not set up again; only the location data is reloaded.
			new Location_task().execute();
		}
	}
	
	public void setUpMap(ArrayList<HashMap<String, String>> MapAboveLocationList)
			throws Exception {

		// Starting point for the camera; mLatitude and mLongitude keep their defaults unless a
		// device fix or a location update has replaced them.
		UlatLng = new LatLng(mLatitude, mLongitude);
		int size = MapAboveLocationList.size();
		String dist;
		latLngList = new ArrayList<LatLng>();
		// The flag and the markers describe only the list being shown now
		IslocationFoundNearest = false;
		googleMap.clear();
		
		
		
		// Every location within the distance gets a marker. An empty list fails at get(0) in the
		// fallback below, and the exception reaches the catch in onPostExecute.
		for (int x = 0; x < size; x++) {
			latitude = Double.parseDouble(MapAboveLocationList.get(x).get("lat"));
			longitude = Double.parseDouble(MapAboveLocationList.get(x).get("lng"));
			dist = MapAboveLocationList.get(x).get("dist");
			// Only locations within the server-given distance get a marker
			if (Double.parseDouble(dist) <= Double.parseDouble(distanceInKm)) {
				// SetLocation must run before addMarker, because it sets formattedPhone, which
				// becomes the marker snippet.
				String s = SetLocation(x);
				
				LatLng latLng = new LatLng(latitude, longitude);
				latLngList.add(latLng);
				IslocationFoundNearest = true;
				googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(s).snippet(formattedPhone));
			}
		}
		
		// Nothing is in range: show the first location instead
		if(!IslocationFoundNearest){
			latitude = Double.parseDouble(MapAboveLocationList.get(0).get("lat"));
			longitude = Double.parseDouble(MapAboveLocationList.get(0).get("lng"));
			LatLng latLng1 = new LatLng(latitude, longitude);
			googleMap.moveCamera(CameraUpdateFactory.newLatLng(latLng1));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
			
			String s = SetLocation(0);
			googleMap.addMarker(new MarkerOptions().position(new LatLng(latitude, longitude)).title(s).snippet(formattedPhone));
		}else{
			// This is reached only when at least one point was added, so the bounds builder never
			// sees an empty list.
			zoomToCoverAllMarkers(latLngList, googleMap);
		}
		
		
		googleMap.setInfoWindowAdapter(new GoogleMap.InfoWindowAdapter() {
			
			@Override
			public View getInfoWindow(Marker arg0) {
				return null;
			}
			
			@Override
			public View getInfoContents(Marker arg0) {
				View v = getLayoutInflater().inflate(R.layout.item_info_window, null);
				TextView tvTitle = (TextView) v.findViewById(R.id.locationPrimary);
				Button phone = (Button) v.findViewById(R.id.phone);
				phone.setOnClickListener(new View.OnClickListener() {
					
					@Override
					public void onClick(View v) {
					}
				});
		
				tvTitle.setText(arg0.getTitle());
				return v;
			}
		});
		
		googleMap.setOnInfoWindowClickListener(new GoogleMap.OnInfoWindowClickListener() {
			
			@Override
			public void onInfoWindowClick(Marker marker) {
				// The snippet holds the formatted phone number
				String comp = marker.getSnippet();
				Uri number = Uri.parse("tel:"+comp);
		    	Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
		    	startActivity(callIntent);
			}
		});
		
		}

	/**
	 * Builds the marker title for row x and formats its phone number into formattedPhone. The
	 * phone must have at least six characters, or substring throws; for example "9125550100" becomes
	 * "912-555-0100". An empty street is left out of the address, and a null street throws.
	 */
	private String SetLocation(int x) {
		String s;
		
			if (MapAboveLocationList.get(x).get("street").length() > 0) {
				
				//For converting phone number
        		String phone = MapAboveLocationList.get(x).get("phone");
        		String ist=phone.substring(0, 3);
        		String snd="-"+phone.substring(3, 6)+"-";
        		String thd=phone.substring(6,phone.length());
        		String formatted=ist+snd+thd;
				s = MapAboveLocationList.get(x).get("address")
					    + ", " + MapAboveLocationList.get(x).get("street")
						+ ", " + MapAboveLocationList.get(x).get("city")
						+ ", " + MapAboveLocationList.get(x).get("state")
						+ " " + MapAboveLocationList.get(x).get("zipcode")
				    + "  ";
				formattedPhone = formatted;
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("locationPrimary", s);
				hmap.put("phone", formatted);
				// Each call appends another row, and nothing in this class clears this list, so it
				// grows with every reload.
				Location_list_item.add(hmap);
			} else {
				
				//For converting phone number
        		String phone = MapAboveLocationList.get(x).get("phone");
        		String ist=phone.substring(0, 3);
        		String snd="-"+phone.substring(3, 6)+"-";
        		String thd=phone.substring(6,phone.length());
        		String formatted=ist+snd+thd;
				s = MapAboveLocationList.get(x).get("address")
						
				      + ", " + MapAboveLocationList.get(x).get("city")
					+ ", " + MapAboveLocationList.get(x).get("state")
					+ " " + MapAboveLocationList.get(x).get("zipcode") + "  ";
				formattedPhone = formatted;
				HashMap<String, String> hmap = new HashMap<String, String>();
				hmap.put("locationPrimary", s);
				hmap.put("phone", formatted);
				Location_list_item.add(hmap);
				}
			
		
		return s;
	}
	

	@Override
	protected void onResume() {
		super.onResume();
		try {
			
			setUpMapIfNeeded();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads only the first geocoding result. Returns false if any expected key is missing, and in
	 * that case adds nothing to Ltdata.
	 */
	public boolean getLatLong(JSONObject jsonObject) {
		boolean ALRIGHT = false;
		try {

			HashMap<String, String> latLongLocation = new HashMap<String, String>();

			double longitude = ((JSONArray) jsonObject.get("results"))
					.getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location").getDouble("lng");

			double latitude = ((JSONArray) jsonObject.get("results"))
					.getJSONObject(0).getJSONObject("geometry")
					.getJSONObject("location").getDouble("lat");

			latLongLocation.put("lat", "" + latitude);
			latLongLocation.put("lng", "" + longitude);
			latLongLocation.put("comAddress", formattedPhone);
			Ltdata.add(latLongLocation);
			ALRIGHT = true;
		} catch (JSONException e) {
			ALRIGHT = false;
		}
		return ALRIGHT;
	}
	

	/**
	 * Haversine distance in meters, rounded to float precision.
	 */
	public static float distFrom(float lat1, float lng1, float lat2, float lng2) {
		double earthRadius = 6371000; // meters
		double dLat = Math.toRadians(lat2 - lat1);
		double dLng = Math.toRadians(lng2 - lng1);
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(lat1))
				* Math.cos(Math.toRadians(lat2)) * Math.sin(dLng / 2)
				* Math.sin(dLng / 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		float dist = (float) (earthRadius * c);

		return dist;
	}
	
	
	/**
	 * Inputs are microdegrees, so they are divided by 1,000,000; for example 32021811 becomes
	 * 32.021811.
	 */
	public static double getDistance(Double lat11, Double lng11, Double lat22, Double lng22,  char unit) {
		double lat1, lon1, lat2, lon2;
		lat1 = lat11/1000000;
		lat2 = lat22/1000000;
		lon1 = lng11/1000000;
		lon2 = lng22/1000000;
		double dLat = Math.abs(lat1 - lat2) * (Math.PI / 180.0);
		double dLon = Math.abs(lon1 - lon2) * (Math.PI / 180.0);
		double a = Math.pow(Math.sin(dLat / 2), 2) + Math.cos((Math.PI / 180.0) * lat1)
				* Math.cos((Math.PI / 180.0) * lat2) * Math.pow(Math.sin(dLon / 2), 2);
		double c = 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
		// Earth radius in miles for 'm', otherwise in kilometers
		return (unit == 'm' ? 3956 : 6367) * c;
	}
	
	/**
	 * Uses the spherical law of cosines. One degree of arc is 60 nautical miles, and 1.1515 turns
	 * that into statute miles. 'K' gives kilometers, 'N' gives nautical miles, and any other unit
	 * gives miles.
	 */
	private double distance(double lat1, double lon1, double lat2, double lon2, char unit) {
		double theta = lon1 - lon2;
		double dist = Math.sin(deg2rad(lat1)) * Math.sin(deg2rad(lat2)) + Math.cos(deg2rad(lat1)) * Math.cos(deg2rad(lat2)) * Math.cos(deg2rad(theta));
		dist = Math.acos(dist);
		dist = rad2deg(dist);
		dist = dist * 60 * 1.1515;
		if (unit == 'K') {
			dist = dist * 1.609344;
		} else if (unit == 'N') {
			dist = dist * 0.8684;
	        }
		return (dist);
		}
	// This function converts decimal degrees to radians
	private double deg2rad(double deg) {
		return (deg * Math.PI / 180.0);
	}

	// This function converts radians to decimal degrees
	private double rad2deg(double rad) {
		return (rad * 180.0 / Math.PI);
	}

	public class LatLng_task extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(Location.this, "",
					"Loading Location Complete Addresses...");
			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... arg0) {

			JsonClass j = new JsonClass();
			// The address is placed in the query unencoded.
			String url = "https://maps.google.com/maps/api/geocode/json?address=" + arg0[0] + "&sensor=false";
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			dialog.dismiss();
			// A failed request shows the text "null".
			Toast.makeText(Location.this, ""+result, 2000).show();

		}
	}

	public class Location_task extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;
		String temp = "";
		Context context;

		@Override
		protected void onPreExecute() {
			// firstLoad is static, so only the first load in the process shows a dialog. The
			// dismiss below is guarded by the same flag, and it must be checked before the flag is
			// set.
			if(!firstLoad)
			dialog = ProgressDialog.show(Location.this, "",
					"Loading Location data...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JsonClass j = new JsonClass();
			// The server selects locations around the current mLatitude and mLongitude, so these
			// must be set before the task runs.
			String url = "https://locations.example/webservice/location_serv.php?&appname="+ getPackageName() + "&ulat=" + mLatitude + "&ulng=" + mLongitude;
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			 if(!firstLoad)
			dialog.dismiss();
			firstLoad = true;
			if (result != null) {

				try {

					JSONObject jsonObject = result.getJSONObject("result");

					String status = jsonObject.getString("status");
					// The distance is stored before the status check, so even a "false" response
					// replaces the radius used by setUpMap.
					distanceInKm = jsonObject.getString("distance");
					// The list is cleared before the status check, so a "false" response leaves it
					// empty.
					MapAboveLocationList.clear();
					if (status.equals("true")) {

						JSONArray jsonArray = jsonObject.getJSONArray("data");
						for (int x = 0; x < jsonArray.length(); x++) {

							HashMap<String, String> Location_data = new HashMap<String, String>();

							Location_data.put("lat", jsonArray.getJSONObject(x)
									.getString("lat"));
							Location_data.put("lng", jsonArray.getJSONObject(x)
									.getString("lng"));
							Location_data.put("state", jsonArray
									.getJSONObject(x).getString("state"));
							Location_data.put("city", jsonArray.getJSONObject(x)
									.getString("city"));
							Location_data.put("address", jsonArray
									.getJSONObject(x).getString("address"));
							Location_data.put("street", jsonArray
									.getJSONObject(x).getString("street"));
							Location_data.put("zipcode", jsonArray
									.getJSONObject(x).getString("zipcode"));
							Location_data.put("phone", jsonArray
									.getJSONObject(x).getString("phone"));
							Location_data.put("dist", jsonArray
									.getJSONObject(x).getString("dst"));
							MapAboveLocationList.add(Location_data);
						}
						// Runs on the UI thread, so markers may be added to googleMap here. A
						// missing key in any row aborts the whole load.
						setUpMap(MapAboveLocationList);
					}
                    else {
						Toast.makeText(getApplicationContext(),	"No More Location Available", Toast.LENGTH_LONG).show();

					}

				} catch (Exception e) {
					e.printStackTrace();

				}

			} else {
				Toast.makeText(Location.this,"Couldn't connect to server...", Toast.LENGTH_LONG).show();
			}

		}

	}
	
	
	
	
	
	private class FollowMeLocationSource implements LocationSource,
	LocationListener {

		private LocationSource.OnLocationChangedListener mListener;

		private final Criteria criteria = new Criteria();
		private String bestAvailableProvider;
		private LocationManager locationManager;
		/* Updates are restricted to one every 10 seconds, and only when
		* movement of more than 10 meters has been detected.*/
		private final int minTime = 10000; // minimum time interval between location updates, in milliseconds
		private final int minDistance = 10; // minimum distance between location updates, in meters

		private FollowMeLocationSource() {
		// Get reference to Location Manager
			locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);

			// Specify Location Provider criteria
			criteria.setAccuracy(Criteria.ACCURACY_FINE);
			criteria.setPowerRequirement(Criteria.POWER_LOW);
			criteria.setAltitudeRequired(true);
			criteria.setBearingRequired(true);
			criteria.setSpeedRequired(true);
			criteria.setCostAllowed(true);
		}

		/**
		 * This must be called before activate; otherwise bestAvailableProvider stays null and no
		 * updates are requested.
		 */
		private void getBestAvailableProvider() {
		/* The preferred way of specifying the location provider (e.g. GPS, NETWORK) to use
		* is to ask the Location Manager for the one that best satisfies our criteria.
		* By passing the 'true' boolean we ask for the best available (enabled) provider. */
			bestAvailableProvider = locationManager.getBestProvider(criteria, true);
		}

		/* Activates this provider. This provider will notify the supplied listener
		* periodically, until you call deactivate().
		* This method is automatically invoked by enabling my-location layer. */
		@Override
		public void activate(LocationSource.OnLocationChangedListener listener) {
			// We need to keep a reference to my-location layer's listener so we can push forward
			// location updates to it when we receive them from Location Manager.
			mListener = listener;

			// Request location updates from Location Manager
			if (bestAvailableProvider != null) {
				locationManager.requestLocationUpdates(bestAvailableProvider, minTime, minDistance, this);
			}
		}

		/* Deactivates this provider.
		* This method is automatically invoked by disabling my-location layer. */
		@Override
		public void deactivate() {
			// Remove location updates from Location Manager
			locationManager.removeUpdates(this);

			mListener = null;
		}

		@Override
			public void onLocationChanged(android.location.Location location) {
			/* Push location updates to the registered listener..
			 * (this ensures that my-location layer will set the blue dot at the new/received location) */
			if (mListener != null) {
				mListener.onLocationChanged(location);
			}

			/* ..reload the locations and animate camera to center on that location */
			mLatitude = location.getLatitude();
			mLongitude = location.getLongitude();
			// Every accepted update starts a full reload. minTime and minDistance limit how often
			// this happens.
			new Location_task().execute();
			googleMap.animateCamera(CameraUpdateFactory.newLatLng(new LatLng(location.getLatitude(), location.getLongitude())));
			googleMap.animateCamera(CameraUpdateFactory.zoomTo(15));
		}

		@Override
		public void onStatusChanged(String s, int i, Bundle bundle) {
			/* Do nothing */
		}

		@Override
		public void onProviderEnabled(String s) {
		}

		@Override
		public void onProviderDisabled(String s) {
		}
		}
	
	
	private static void zoomToCoverAllMarkers(ArrayList<LatLng> latLngList2, GoogleMap mMap) {
	    LatLngBounds.Builder builder = new LatLngBounds.Builder();
	    for (LatLng marker : latLngList2) {
	        builder.include(marker);
	    }
	    LatLngBounds bounds = builder.build();
	    int padding = 100; // offset from edges of the map in pixels
	    CameraUpdate cu = CameraUpdateFactory.newLatLngBounds(bounds, padding);
	    mMap.moveCamera(cu);
	    // A single point gives zero-size bounds, so a fixed zoom replaces the bounds animation.
	    if (latLngList2.size() == 1) {
	        mMap.animateCamera(CameraUpdateFactory.zoomTo(15));
	    } else {
	    	mMap.animateCamera(cu);
	    }
	}

}
