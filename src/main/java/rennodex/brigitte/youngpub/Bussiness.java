/*
 * Shows business hours, a website and a phone number fetched from a web service, and opens the
 * dialer or browser when those fields are tapped. Every onResume starts a fresh Bussiness_task,
 * which shows a progress dialog, downloads the JSON in the background and fills the views on the
 * UI thread. The tap handlers read phoneNu and url, which hold the unformatted values from the
 * latest successful response.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class Bussiness extends Activity {
	WebView workdays;
	TextView website, pnone;
	/**
	 * phoneNu starts empty and url stays unset until a response with status "true" arrives.
	 */
	String phoneNu = "", url;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_bussinestime);

		workdays = (WebView) findViewById(R.id.workingDays);
		website = (TextView) findViewById(R.id.website);
		pnone = (TextView) findViewById(R.id.pnone);
		pnone.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Uses the raw number, not the dashed display text; ACTION_DIAL opens the dialer
				// without placing the call.
				Uri number = Uri.parse("tel:" + phoneNu);
				Intent callIntent = new Intent(Intent.ACTION_DIAL, number);
				startActivity(callIntent);
			}
		});

		website.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(url));
				startActivity(browserIntent);
			}
		});
	}

	@Override
	protected void onResume() {

		super.onResume();
		// A new task is created on each resume because an AsyncTask instance can run only once, so
		// returning to the screen fetches the data again.
		Bussiness_task b = new Bussiness_task();
		b.execute();

	}

	public class Bussiness_task extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;
		String temp = "";
		Context context;

		@Override
		protected void onPreExecute() {
			 dialog = ProgressDialog.show(Bussiness.this, "", "Loading...");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JsonClass j = new JsonClass();
			// The package name is sent as appname, so the server picks the data for this app.
			String url = "http://appserver.example/webservice/bussiness_schedule.php?appname="
					+ getPackageName();
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			super.onPostExecute(result);

			// Dismissed before parsing, so every outcome, including an error, removes the dialog.
			dialog.dismiss();

			if (result != null) {
				try {
					JSONObject jsonObject = result.getJSONObject("result");
					String status = jsonObject.getString("status");
					// Clears any earlier schedule before the status is checked, so a failed or
					// empty response leaves the WebView blank.
					workdays.loadData("", "text/html; charset=UTF-8", "text/html; charset=UTF-8");
					workdays.setBackgroundColor(Color.TRANSPARENT);
					if (status.equals("true") && jsonObject != null) {

						JSONArray array = jsonObject.getJSONArray("data");
						String buss_schedul = "";
						StringBuilder dataFull = new StringBuilder();
						// Appends each element's bussiness_schedule fragment in order with no
						// separator. All fragments are wrapped together in one centred page with
						// 12px text.
						for (int x = 0; x < array.length(); x++) {

							HashMap<String, String> map = new HashMap<String, String>();

							buss_schedul = array.getJSONObject(x).getString(
									"bussiness_schedule");
							dataFull.append(buss_schedul);

						}
						
						workdays.loadDataWithBaseURL(null, "<HTML><head><Style>body { font-size: 12px;}</Style></head><Body><center>"+dataFull.toString()+"</center></Body></HTML>", "text/html", "UTF-8", null);
						workdays.setBackgroundColor(Color.TRANSPARENT);
						
						website.setPaintFlags(website.getPaintFlags()
								| Paint.UNDERLINE_TEXT_FLAG);
						website.setText(jsonObject.getString("website"));

						// format the phone number as xxx-xxx-xxxx
						String phoneNum = jsonObject.getString("phone"), ist, snd, thd;
						// Needs at least six characters: "1234567890" becomes "123-456-7890". A
						// shorter string throws, and the catch below turns that into the "No Data
						// Available" toast.
						ist = phoneNum.substring(0, 3);
						snd = "-" + phoneNum.substring(3, 6) + "-";
						thd = phoneNum.substring(6, phoneNum.length());
						phoneNum = ist + snd + thd;
						pnone.setPaintFlags(pnone.getPaintFlags()| Paint.UNDERLINE_TEXT_FLAG);

						pnone.setText(" " + phoneNum);
						
						phoneNu = jsonObject.getString("phone");
						url = jsonObject.getString("website");

					} else {

						Toast.makeText(Bussiness.this, "No Data Available",Toast.LENGTH_LONG).show();
					}

				} catch (Exception e) {
					e.printStackTrace();
					Toast.makeText(Bussiness.this, "No Data Available",Toast.LENGTH_LONG).show();
				}
			} else {
				// A null result from Getresponse is reported as a failed connection.
				Toast.makeText(Bussiness.this, "Couldn't connect to server...",
						Toast.LENGTH_LONG).show();
			}
		}
	}

}
