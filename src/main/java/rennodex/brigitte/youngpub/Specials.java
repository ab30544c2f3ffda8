/*
 * Shows a paged list of specials fetched from the web service and keeps the rows in two static,
 * index-aligned lists: data holds one map per special, and comItemList holds that special's items
 * at the same index. Both lists feed Special_Adapter. onResume resets to page 1 and starts
 * GetSpecailsAsync, which clears the lists for page 1 and appends for later pages. The scroll
 * listener asks for the next page while specail_page_end is true, and a GCM broadcast restarts
 * from page 1. onCreate checks connectivity, registers with GCM and registers the receiver, and
 * the calendar helpers turn a special into an insert intent after deleting same-titled events.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;
import rennodex.example.adapter.Special_Adapter;
import rennodex.example.helping.AppFundamentals;
import rennodex.example.helping.DBHandler;
import rennodex.example.helping.Promotion_Item_Model;
import rennodex.example.helping.Promotion_model;

import com.google.android.gcm.GCMRegistrar;
import com.loopj.android.image.SmartImageView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Specials extends Activity {
	/**
	 * newMessage holds the last push message extra; a non-empty one triggers a reload from page 1.
	 */
	public static String newMessage = "", newImage = "";
	/**
	 * Row i of data always pairs with list i of comItemList, so every add or remove must touch
	 * both lists together. Being static, both lists outlive one instance of this activity.
	 */
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	static Special_Adapter adapter;
	static ListView listSpecial;

	/**
	 * lastInScreen and totalItem are written by onScroll and read when scrolling stops to decide
	 * whether the bottom row is showing.
	 */
	int lastInScreen;
	int totalItem;
	/**
	 * Next page to request; it goes up by one only after a page has been parsed whole.
	 */
	public static int pageNumber = 1;
	/**
	 * True while more pages may exist. It turns false when the server answers with a status other
	 * than "true", and only onResume sets it back.
	 */
	public static boolean specail_page_end = true;
	public static String name;
	public static String email;
	public static ArrayList<ArrayList<HashMap<String, String>>> comItemList = new ArrayList<ArrayList<HashMap<String, String>>>();
	// Receiver for broadcast from gcm Intent Service
	private final BroadcastReceiver SpecialMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Any non-empty message resets pageNumber, so the fetch's onPostExecute clears the
			// lists and rebuilds from the first page.
			newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			if (newMessage.length() > 0) {
				pageNumber = 1;
				new GetSpecailsAsync().execute();
			}

			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			// Releasing Wake Lock
			WakeLocker.release();

		}
	};
	// Alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();

	// Connection detector
	ConnectionDetector cd;
	AsyncTask<Void, Void, Void> mRegisterTask;
	SmartImageView recImage;
	TextView message, date, description;
	ImageButton btnShare, saveToCal;
	ArrayList<HashMap<String, String>> specials_items;
	DBHandler db;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		listSpecial = (ListView) findViewById(R.id.listPromotion);
		listSpecial.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

			}
		});
		listSpecial.setOnScrollListener(new AbsListView.OnScrollListener() {
			
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the scroll stops at the end of the list
				if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem && specail_page_end == true) {

					new GetSpecailsAsync().execute();
			}
			}
			
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible row 10 with 8 rows visible and 18 rows in total gives
				// lastInScreen 18, equal to totalItem, so the last row is on screen.
				lastInScreen = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}
			});
		// Detect Internet connection
		cd = new ConnectionDetector(getApplicationContext());
		// Check for Internet connection
		if (!cd.getConnectivityStatus()) {
			// Connection Not Present
			// Internet Connection Error
			alert.showAlertDialog(Specials.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);
			// Stop Executing the Class
		} else if ("http://appservice.example/webservice/register.php?" == null || CommonUtilities.SENDER_ID == null
				|| "http://appservice.example/webservice/register.php?".length() == 0
				|| CommonUtilities.SENDER_ID.length() == 0) {
			alert.showAlertDialog(Specials.this, "Configuration Error!",
					"Please set your Server URL and GCM Sender ID", false);
		} else {
			String manufacturer = Build.MANUFACTURER;

			String res_deviceId = Settings.Secure.getString(
					getContentResolver(), Settings.Secure.ANDROID_ID);
			// The device id and manufacturer are joined with a space.
			name = res_deviceId + " " + manufacturer;
			email = "rennodex.brigitte.youngpub";

			// Make sure the device has the proper dependencies.
			GCMRegistrar.checkDevice(this);

			// Make sure the manifest permissions was properly set
			GCMRegistrar.checkManifest(this);
			// From here on every SPECIAL_MESSAGE broadcast reaches SpecialMessageReceiver; the
			// offline and configuration-error branches never register it.
			registerReceiver(SpecialMessageReceiver, new IntentFilter(
					CommonUtilities.SPECIAL_MESSAGE));

			// Get GCM registration id
			final String regId = GCMRegistrar.getRegistrationId(this);
			// Check if regid already presents
			if (regId.equals("")) {
				// Registration is not present, register now with GCM
				GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
			} else {
				// Device is already registered on GCM
				if (GCMRegistrar.isRegisteredOnServer(this)) {
					// Already registered on the server, skip registration
				} else {
					// Try to register again, but not on the UI thread.
					// It's also necessary to cancel the thread onDestroy(),
					// hence the use of AsyncTask instead of a raw thread.
					final Context context = this;
					// Server registration runs off the UI thread. The task is kept in
					// mRegisterTask so onDestroy can cancel it, and it clears itself when done.
					mRegisterTask = new AsyncTask<Void, Void, Void>() {

						@Override
						protected Void doInBackground(Void... params) {
							// Register on our server
							ServerUtilities.register(context, AppFundamentals.comName,
									AppFundamentals.mobModel, regId);
							return null;
						}

						@Override
						protected void onPostExecute(Void result) {
							mRegisterTask = null;
						}

					};
					mRegisterTask.execute(null, null, null);
				}
			}

		}

	}
	
	@Override
	protected void onResume() {
		// START is 1 while this screen is in front; onPause and onDestroy set it back to 0. The
		// pending COUNT is folded into NOTI and then zeroed.
		AppConstant.START = 1;
		AppConstant.NOTI = AppConstant.NOTI + AppConstant.COUNT;
		AppConstant.COUNT = 0;
		// Emptying the shared lists and telling the old adapter keeps the list from showing stale
		// rows while page 1 loads again.
		data.clear();
		comItemList.clear();
		if (adapter != null)
			adapter.notifyDataSetChanged();
		specail_page_end = true;
		pageNumber = 1;
		new GetSpecailsAsync().execute();
		clearBadge();
		super.onResume();
	}

	

	/**
	 * Writes a badge count of 0 for this package to the com.sec.badge provider, first as an insert
	 * and then as an update of the row for this package. Any exception from either call is only
	 * logged.
	 */
	private void clearBadge() {
	    try  
	    {  
	        ContentValues cv = new ContentValues();  
	        cv.put("package", getPackageName());  
	         //Badge count  
	        cv.put("badgecount", 0);
	        getContentResolver().insert(Uri.parse("content://com.sec.badge/apps"), cv);  
	        getContentResolver().update(Uri.parse("content://com.sec.badge/apps"), cv, "package=?", new String[] { getPackageName() });  
	    }  
	    catch (Exception e) {  
	        Log.e("Batch ERROR On CLEAR", e.getMessage());  
	    }  
	}


	@Override
	protected void onPause() {
		super.onPause();
		AppConstant.START = 0;
	}

	@Override
	protected void onDestroy() {
		// Cancels a server registration that is still running so it doesn't outlive the activity.
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// The receiver is registered only on the connected path of onCreate.
		try {
			unregisterReceiver(SpecialMessageReceiver);
		} catch (IllegalArgumentException e) {
		}
		AppConstant.START = 0;
		super.onDestroy();

	}

	/** Get Device Name. */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	// Capitalize String
	private String capitalize(String s) {
		// Null or empty input gives "". Only the first character is raised to upper case, and the
		// rest is left as it is.
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	// Save to calender
	int PICK_CONTACT_REQUEST = 1;

	/**
	 * Opens the calendar's insert screen for one special after deleting every event with the same
	 * title, so saving the same special again doesn't leave an older copy. Dates must match
	 * MM/dd/yyyy, and times are optional HH:mm. A parse failure shows a toast and starts nothing.
	 */
	public void AddEventToCal(String id, String title, String description,
			String fromdate, String todate, String fromtime, String totime,
			String zone1) {
		deleteEvent(title);
		Intent cal = new Intent(Intent.ACTION_INSERT);
		cal.setType("vnd.android.cursor.item/event");
		cal.putExtra("_id", id);
		cal.putExtra("title", title);
		String location = "Set Location";
		cal.putExtra("eventLocation", location);
		cal.putExtra("description", description);
		SimpleDateFormat Fdf, Tdf;
		Date d1 = null, d2 = null;
		Calendar c1 = null, c2 = null;
		GregorianCalendar FromDate, ToDate;
		try {
			// An empty time means only the date is parsed, so the event starts at 00:00 of that
			// day; with "18:30" it starts at 18:30.
			if (fromtime.length() > 0) {
				Fdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				d1 = Fdf
						.parse(fromdate + " " + fromtime);
				c1 = Calendar.getInstance();
				c1.setTime(d1);
				// Rebuilding from the calendar fields drops seconds and milliseconds, and the
				// result is read in the device's default time zone.
				FromDate = new GregorianCalendar(c1.get(Calendar.YEAR),
						c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH),
						c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE));
			} else {
				Fdf = new SimpleDateFormat("MM/dd/yyyy");
				d1 = Fdf.parse(fromdate);
				c1 = Calendar.getInstance();
				c1.setTime(d1);
				FromDate = new GregorianCalendar(c1.get(Calendar.YEAR),
						c1.get(Calendar.MONTH), c1.get(Calendar.DAY_OF_MONTH));
			}

			if (totime.length() > 0) {
				Tdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				d2 = Tdf
						.parse(todate + " " + totime);
				c2 = Calendar.getInstance();
				c2.setTime(d2);
				ToDate = new GregorianCalendar(c2.get(Calendar.YEAR),
						c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH),
						c2.get(Calendar.HOUR_OF_DAY), c2.get(Calendar.MINUTE));
			} else {
				Tdf = new SimpleDateFormat("MM/dd/yyyy");
				d2 = Tdf.parse(todate);
				c2 = Calendar.getInstance();
				c2.setTime(d2);
				ToDate = new GregorianCalendar(c2.get(Calendar.YEAR),
						c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));
			}

			cal.putExtra("beginTime", FromDate.getTimeInMillis());
			cal.putExtra("endTime", ToDate.getTimeInMillis());
			// The id also serves as the request code that onActivityResult compares against. A
			// non-numeric id throws NumberFormatException, which the ParseException handler does
			// not catch.
			PICK_CONTACT_REQUEST = Integer.parseInt(id);
			startActivityForResult(cal, PICK_CONTACT_REQUEST);
		} catch (ParseException e) {
			Toast.makeText(Specials.this, "Couldn't save to calendar",
					Toast.LENGTH_SHORT).show();
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// The toast depends only on the request code, so it shows for any resultCode.
		if (requestCode == PICK_CONTACT_REQUEST) {
			Toast.makeText(Specials.this, "Save To calender!", 2000).show();
		}
	}

	/**
	 * Queries every event, since the selection is empty, and deletes each one whose title matches
	 * exactly. title must not be null because equals is called on it.
	 */
	public void deleteEvent(String title) {
		Uri event_uri = Uri.parse("content://com.android.calendar/events");
		ContentResolver cr = getContentResolver();
		Cursor cursor = cr.query(event_uri, new String[] { "_id",
				"title" }, "", null, null);

		while (cursor.moveToNext()) {
			long eventId = cursor.getLong(cursor
					.getColumnIndex("_id"));
			String eventTitle = cursor.getString(cursor
					.getColumnIndex("title"));
			// Match title
			if ((title.equals(eventTitle))) {
				Uri deleteUri = ContentUris.withAppendedId(event_uri, eventId);
				cr.delete(deleteUri, null, null);
			}
		}
		cursor.close();
	}

	/**
	 * True when at least one event row has the given _id.
	 */
	public boolean isEventInCal(Context context, int cal_meeting_id) {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(Uri.parse("content://com.android.calendar/events"),
				new String[] { "_id" }, " _id = ? ",
				new String[] { String.valueOf(cal_meeting_id) }, null);

		boolean found = cur.moveToFirst();
		cur.close();
		return found;
	}

	boolean flag = false;

	@Override
	public void onBackPressed() {
		// Hands the back press to the parent activity, so this activity has to be embedded in one;
		// getParent() is null otherwise.
		getParent().onBackPressed();
		flag = true;
	}

	public int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Calendar.MONTH is zero-based, so January returns 0.
	 */
	public int getMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return (cal.get(Calendar.MONTH));
	}

	public int getDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DATE);
	}

	/**
	 * Calendar.HOUR is the 12-hour field, so 15:00 returns 3.
	 */
	public int gethours(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR);
	}

	public int getmints(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
	}

	public int getsec(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.SECOND);
	}

	/**
	 * Rebuilds data and comItemList from the local database instead of the server. It keeps only
	 * promotions of type "specials" whose end time has not yet passed, then installs a new
	 * adapter.
	 */
	private void Get_Promotion() {
		db = new DBHandler(this);
		String Proid;
		// get promotions from database
		List<Promotion_model> promotions = db.GetAllPromotion();
		// after got data from database made it to arraylist
		data.clear();
		comItemList.clear();
		// Walking the promotions backwards puts the last one stored at the top of the list.
		for (int i = promotions.size() - 1; i >= 0; i--) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", promotions.get(i).getPromotionID() + "");
			Proid = String.valueOf(promotions.get(i).getPromotionID());
			List<Promotion_Item_Model> items = db
					.GetAllPromotiontems(Proid);

			specials_items = new ArrayList<HashMap<String, String>>();

			for (int j = items.size() - 1; j >= 0; j--) {
				HashMap<String, String> item = new HashMap<String, String>();
				String itemname = items.get(j).getitemTitle();
				String itemdes = items.get(j).getItemdescription();
				String itempromoId = String
						.valueOf(items.get(j).getPromotionID());
				String itemId = String.valueOf(items.get(j).getItemID());
				String itemimage = (items.get(j).getItemImage());
				item.put("itemId", itemId);
				item.put("itempromoId", itempromoId);
				item.put("itemName", itemname);
				item.put("itemDes", itemdes);
				item.put("itemimage", itemimage);
				boolean chk = false;
				// An item is kept only if it belongs to this promotion and its itemId isn't
				// already in the list. Example: two items with itemId 7 leave one, the first met
				// in this reversed walk.
				if (Integer.parseInt(itempromoId) == Integer.parseInt(Proid)) {
					for (int ind = 0; ind < specials_items.size(); ind++) {
						if (specials_items.get(ind).get("itemId")
								.equals(item.get("itemId"))) {
							chk = true;
						}
					}
					if (!chk) {
						specials_items.add(item);
					}
				}
			}

			map.put("title", promotions.get(i).getPromotionTitle());
			map.put("image", promotions.get(i).getPromotionImage());
			map.put("description", promotions.get(i).getPromotiondescription());
			map.put("fromdate", promotions.get(i).getPromotion_fromdate());
			map.put("todate", promotions.get(i).getPromotion_todate());
			map.put("fromtime", promotions.get(i).getPromotion_fromtime());
			map.put("totime", promotions.get(i).getPromotion_totime());
			map.put("zone1", promotions.get(i).getPromotion_zone1());
			map.put("zone2", promotions.get(i).getPromotion_zone2());
			map.put("status", promotions.get(i).getPromotionstatus());
			String Type = promotions.get(i).getType();
			// The item list is added before the expiry check and removed again below if the
			// special has expired, so comItemList ends up aligned with data.
			if (Type.equalsIgnoreCase("specials")) {
				comItemList.add(specials_items);
			}
			String tz = promotions.get(i).getPromotion_zone1();
			String totime = promotions.get(i).getPromotion_totime();
			String todate = promotions.get(i).getPromotion_todate();
			if (totime.length() > 0) {
				SimpleDateFormat sdf = new SimpleDateFormat(
						"MM/dd/yyyy hh:mm aa");
				Date date1 = null;
				Date date2 = null;
				Date date3 = null;
				try {
					// The end time is parsed in the promotion's zone1 zone. It is then formatted
					// and parsed again in the default zone, as is the current time, so both are
					// cut to the minute. An end time equal to the current minute is not before it,
					// and the special stays.
					sdf.setTimeZone(TimeZone.getTimeZone(tz));
					date1 = sdf.parse(todate + " " + totime);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				sdf.setTimeZone(TimeZone.getDefault());
				System.out.println("date time" + sdf.format(date1));
				try {
					date2 = sdf.parse(sdf.format(date1));
					System.out.println("date time1" + sdf.format(date2));
					System.out.println("Local Time" + sdf.format(new Date()));
					date3 = sdf.parse(sdf.format(new Date()));
					if (date2.before(date3)) {
						System.out.println(sdf.format(date1) + "is before"
								+ sdf.format(new Date()));
						if (Type.equalsIgnoreCase("specials"))
							comItemList.remove(comItemList.size() - 1);
					} else {
						System.out.println(sdf.format(date1) + "is after"
								+ sdf.format(new Date()));
						if (Type.equals("specials"))
							data.add(map);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {

				// Date-only end: both dates are cut to the day, so a special ending today stays
				// listed until the day is over.
				SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
				Date Localdate1 = null;
				Date Localdate2 = null;
				Date Localdate3 = null;
				try {
					sdf.setTimeZone(TimeZone.getTimeZone(tz));
					Localdate1 = sdf.parse(todate);

				} catch (ParseException e) {
					e.printStackTrace();
				}
				sdf.setTimeZone(TimeZone.getDefault());
				System.out.println("date time" + sdf.format(Localdate1));
				try {
					Localdate2 = sdf.parse(sdf.format(Localdate1));
					System.out.println("date time1" + sdf.format(Localdate2));
					System.out.println("Local Time" + sdf.format(new Date()));
					Localdate3 = sdf.parse(sdf.format(new Date()));
					if (Localdate2.before(Localdate3)) {
						System.out.println(sdf.format(Localdate1) + "is before"
								+ sdf.format(new Date()));
						if (Type.equals("specials"))
							comItemList.remove(comItemList.size() - 1);
					} else {
						System.out.println(sdf.format(Localdate1) + "is after"
								+ sdf.format(new Date()));
						if (Type.equals("specials"))
							data.add(map);
					}
				} catch (ParseException e) {
					e.printStackTrace();
				}

			}
		}
		// A fresh adapter is built over the rebuilt lists rather than notifying the old one.
		adapter = new Special_Adapter(this, data, comItemList);
		listSpecial.setAdapter(adapter);
		CommonUtilities.newMessage = "";
	}

	/**
	 * Fetches one page of specials, numbered by pageNumber, and shows a progress dialog until the
	 * response is handled on the UI thread.
	 */
	private class GetSpecailsAsync extends
				AsyncTask<String, Void, JSONObject> {
			ProgressDialog dialog;

			public GetSpecailsAsync() {
			}

			@Override
			protected void onPreExecute() {
				dialog = ProgressDialog.show(Specials.this, "",
						"Loading Promotions ...!");
			}

			@Override
			protected JSONObject doInBackground(String... params) {
				JsonClass j = new JsonClass();
				// pageNumber is read when the background step runs, so a reset made before that
				// takes effect.
				String url = "http://appservice.example/webservice/specials.php?page=" + pageNumber
						+ "&appname=rennodex.brigitte.youngpub";
				return j.Getresponse(url);
			}

			@Override
			protected void onPostExecute(JSONObject result) {
				try {
					dialog.dismiss();
				} catch (Exception e) {

				}
				// Page 1 replaces what is shown, and later pages are appended.
				if (pageNumber == 1) {
					data.clear();
					comItemList.clear();
					if (adapter != null)
						adapter.notifyDataSetChanged();
				}
				if (result != null) {
					// Remembers the row count before this page so the handler below can roll back
					// exactly the rows this page added.
					int rowsBefore = data.size();
					try {
						JSONObject jsonObject = result.getJSONObject("result");
						if (jsonObject.getString("status").equals("true")) {
							JSONArray array = jsonObject.getJSONArray("data");
							// A missing key throws, and the exception is caught below. Entries
							// already added from this page go, and pageNumber is not advanced.
							for (int x = 0; x <= array.length() - 1; x++) {
								HashMap<String, String> map = new HashMap<String, String>();
								map.put("id", array.getJSONObject(x)
										.getString("id"));
								map.put("userid", array.getJSONObject(x)
										.getString("userid"));
								map.put("title", array.getJSONObject(x)
										.getString("title"));
								map.put("from_date", array.getJSONObject(x)
										.getString("form_date"));
								map.put("to_date", array.getJSONObject(x)
										.getString("to_date"));
								map.put("from_time", array.getJSONObject(x)
										.getString("from_time"));
								map.put("to_time", array.getJSONObject(x)
										.getString("to_time"));
								map.put("image", array.getJSONObject(x)
										.getString("image"));
								map.put("description", array.getJSONObject(x)
										.getString("description"));
								map.put("zone1", array.getJSONObject(x)
										.getString("timezone1"));
								map.put("zone2", array.getJSONObject(x)
										.getString("timezone2"));
								// Server rows get the fixed value "Status" rather than a status
								// read from the response.
								map.put("status", "Status");

								JSONArray arrayItem = array.getJSONObject(x)
										.getJSONArray("items");
								specials_items = new ArrayList<HashMap<String, String>>();
								for (int x1 = 0; x1 <= arrayItem.length() - 1; x1++) {

									HashMap<String, String> subitem = new HashMap<String, String>();
									subitem.put("itemId", arrayItem
											.getJSONObject(x1).getString(
													"item_id"));
									subitem.put("itemName", arrayItem
											.getJSONObject(x1).getString(
													"item_name"));
									subitem.put("itemDes", arrayItem
											.getJSONObject(x1).getString(
													"item_descrip"));
									subitem.put("itemimage", arrayItem
											.getJSONObject(x1).getString(
													"item_image"));
									specials_items.add(subitem);
								}
								comItemList.add(specials_items);
								data.add(map);
							}
							// On page 1 a new adapter is built; later pages reuse the existing
							// adapter, which already holds the same list objects.
							if (pageNumber == 1) {
								adapter = new Special_Adapter(Specials.this,
										data, comItemList);
								listSpecial.setAdapter(adapter);
								CommonUtilities.newMessage = "";
							} else {
								adapter.notifyDataSetChanged();
							}

							// Advanced only after the whole page is in, so a failed page is
							// requested again on the next scroll.
							pageNumber++;
							CommonUtilities.newMessage = "";
						} else {
							Toast.makeText(Specials.this,
									"No More Specials Available",
									Toast.LENGTH_LONG).show();
							// Stops loading on scroll until onResume sets the flag back to true.
							specail_page_end = false;
							if (adapter != null)
								adapter.notifyDataSetChanged();

						}
					} catch (Exception e) {
						e.printStackTrace();
						// A page that can't be read whole is taken back, so asking for it again adds no duplicates.
						data.subList(rowsBefore, data.size()).clear();
						comItemList.subList(rowsBefore, comItemList.size()).clear();
					}
				} else {
					// A null response leaves pageNumber unchanged; on page 1 the lists were
					// already cleared above.
					Toast.makeText(Specials.this,
							"Couldn't connect to server...",
							Toast.LENGTH_LONG).show();
				}
			}

		}
}
