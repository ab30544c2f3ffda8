/*
 * Fetches the app's menu options while a progress dialog shows, storing ANDROID_ID joined to the
 * manufacturer in AppFundamentals.mobModel first. On a "true" status it sets the default tab and
 * four tab names from the response and opens Main_Fragment at once. Otherwise it shows a toast,
 * sets fixed tab names, and starts a thread that waits two seconds before opening Main_Fragment
 * and finishing.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;
import rennodex.example.helping.AppFundamentals;

import org.json.JSONArray;
import org.json.JSONObject;

public class SplashScreen extends Activity implements Runnable {
	private Thread thread;
	/**
	 * Delay in milliseconds, used only on the fallback path through run().
	 */
	private long sleepTime = 2000;
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	String name, email;
	ProgressDialog dialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.splash_screen);

		String manufacturer = Build.MANUFACTURER;

		String res_deviceId = Settings.Secure.getString(
				getContentResolver(),
				Settings.Secure.ANDROID_ID);
		// No separator is put between the id and the manufacturer here.
		AppFundamentals.mobModel = res_deviceId + manufacturer;

		new menu_selection().execute();

	}

	@Override
	public void run() {

		try {
			Thread.sleep(sleepTime);

		} catch (InterruptedException e) {
			e.printStackTrace();
		} finally {

			// Inside finally, so Main_Fragment opens and the splash closes even if the sleep is
			// interrupted.
			Intent intent = new Intent(SplashScreen.this, Main_Fragment.class);
			startActivity(intent);
			finish();

		}

	}

	private class menu_selection extends AsyncTask<String, Void, JSONObject> {
		String url = "http://appservice.example/webservice/menu_option_serv.php?appname=rennodex.brigitte.youngpub";

		@Override
		protected void onPreExecute() {

			dialog = ProgressDialog.show(SplashScreen.this, "",
					"Loading App data...");

			super.onPreExecute();
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JsonClass j = new JsonClass();
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);
			dialog.dismiss();
			if (result != null) {
				try {
					JSONObject jsonObject = result.getJSONObject("result");
					// If the status is not "true", or if data has fewer than four entries or
					// "default" is not an integer, the default tabs below are used, as without a
					// connection.
					if (jsonObject.getString("status").equals("true")) {
						JSONArray array = jsonObject.getJSONArray("data");
						AppFundamentals.defaultTab = Integer
								.parseInt(jsonObject.getString("default"));
						// The four tab names come from the first four data entries, in order.
						AppFundamentals.firstTab = array.getJSONObject(0)
								.getString("menu");
						AppFundamentals.secTab = array.getJSONObject(1)
								.getString("menu");
						AppFundamentals.trdTab = array.getJSONObject(2)
								.getString("menu");
						AppFundamentals.frtTab = array.getJSONObject(3)
								.getString("menu");
						Intent intent = new Intent(SplashScreen.this,
								Main_Fragment.class);
						startActivity(intent);
						finish();
						// Returning here skips the fallback below.
						return;
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
			Toast.makeText(SplashScreen.this,
					"Couldn't connect to server...", Toast.LENGTH_LONG)
					.show();
			// setting default tab if app not working on device
			AppFundamentals.firstTab = "New Item";
			AppFundamentals.secTab = "Business Hours";
			AppFundamentals.trdTab = "Location";
			AppFundamentals.frtTab = "Specials";
			thread = new Thread(SplashScreen.this);
			thread.start();
		}
	}

}
