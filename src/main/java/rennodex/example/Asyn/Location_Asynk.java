/*
 * Background task that fetches places near the stored coordinates and puts them on the Location
 * screen's map. The static Location.firstLoad flag limits the progress dialog to the first run.
 * The request goes through JsonClass off the UI thread. onPostExecute then stores the reported
 * distance and turns each place into a string map for setUpMap, or shows a toast when the status
 * isn't true or nothing came back.
 */
package rennodex.example.Asyn;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import rennodex.brigitte.youngpub.Location;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Location_Asynk extends AsyncTask<String, Void, JSONObject>
{
	Location 	location;
	ProgressDialog dialog;
	ArrayList<HashMap<String, String>>MapAboveLocationList = new ArrayList<HashMap<String,String>>();
	
	public Location_Asynk(Location location) 
	{
		this.location = location;
	}
	@Override
	protected void onPreExecute() 
	{
		if(Location.firstLoad==false)
		{
			dialog = ProgressDialog.show(location, "", "Loading Location data...");
		}
	}
	
	@Override
	protected JSONObject doInBackground(String... params) {
		
		JsonClass 		j = new JsonClass();
		// JsonClass swaps this host for AppFundamentals.serviceUrl, so only the path and query
		// string here reach the server.
		String geturl = "http://pub.example/gcm_server_php/location_serv.php?&appname="+location.getPackageName()+"&ulat="+Location.mLatitude+"&ulng="+Location.mLongitude;
		return j.Getresponse(geturl);
	}
	@Override
	protected void onPostExecute(JSONObject result) 
	{
		if(Location.firstLoad==false)
		{
			// The dialog exists only if firstLoad was false in onPreExecute, and this same check
			// pairs the dismiss with it before marking the first load done.
			dialog.dismiss();
			Location.firstLoad = true;
		}
		
		if(result!=null)
		{
			try {
				JSONObject mainObj = result.getJSONObject("result");
				String status = mainObj.getString("status");
				// Distance is stored before the status check, so it updates even when no places
				// come back.
				Location.distanceInKm = mainObj.getString("distance");
				if(status.equals("true"))
				{
					JSONArray array = mainObj.getJSONArray("data");
					for(int x= 0;x<array.length();x++)
					{
						HashMap<String, String>map = new HashMap<String, String>();
						map.put("lat", array.getJSONObject(x).getString("lat"));
						map.put("lng", array.getJSONObject(x).getString("lng"));
						map.put("state", array.getJSONObject(x).getString("state"));
						map.put("city", array.getJSONObject(x).getString("city"));
						map.put("address", array.getJSONObject(x).getString("address"));
						map.put("street", array.getJSONObject(x).getString("street"));
						map.put("zipcode", array.getJSONObject(x).getString("zipcode"));
						map.put("phone", array.getJSONObject(x).getString("phone"));
						// The server's dst field is stored under the key dist.
						map.put("dist", array.getJSONObject(x).getString("dst"));
						MapAboveLocationList.add(map);
					}
					location.setUpMap(MapAboveLocationList);
					
				}else
				{
					Toast.makeText(location, "No More Location Available", Toast.LENGTH_LONG).show();
				}
				
			} catch (Exception e) {
				// A missing key in any entry lands here before setUpMap, so the map shows none of
				// the places.
				e.printStackTrace();
			}
			
		}else
		{
			Toast.makeText(location, "Couldn't connect to server...", Toast.LENGTH_LONG).show();
		}
		
	}

}
