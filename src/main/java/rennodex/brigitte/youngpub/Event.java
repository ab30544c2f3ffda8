/*
 * Shows a paged list of events fetched as JSON from a web service, registers the device for push
 * messages and can hand an event to the system calendar. onCreate wires an end-of-list scroll
 * listener, checks connectivity and runs push registration. onResume resets the static paging
 * state and starts GetNewsAsync, which appends one page of rows to the shared data list and
 * advances pageNumber. A pushed message reaching EventMessageReceiver resets pageNumber to 1 and
 * reloads, so the next result replaces the list. AddEventToCal parses an event's dates, removes
 * calendar events with the same title through deleteEvent and opens the calendar's insert screen
 * with begin, end and recurrence extras.
 */
package rennodex.brigitte.youngpub;

import android.annotation.SuppressLint;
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
import android.provider.CalendarContract;
import android.provider.CalendarContract.Events;
import android.provider.Settings;
import android.util.Log;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;
import rennodex.example.adapter.Events_Adapter;
import rennodex.example.helping.AppFundamentals;

import com.google.android.gcm.GCMRegistrar;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

public class Event extends Activity {

	/**
	 * Static, so the list view, adapter and rows outlive one instance; GetNewsAsync reads and
	 * replaces them and onResume empties them.
	 */
	public static ListView listView;
	public static Events_Adapter adapter;
	/**
	 * One map per event row, keyed id, userid, recurring, duration, title, from_date, to_date,
	 * from_time, to_time, zone1, zone2, status, image and description, as filled in by
	 * GetNewsAsync.
	 */
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	public static String name;
	public static String email;

	public static ArrayList<ArrayList<HashMap<String, String>>> comItemList = new ArrayList<ArrayList<HashMap<String, String>>>();

	AsyncTask<Void, Void, Void> mRegisterTask;

	/**
	 * The next page to request: it starts at 1, grows by one after each page that parses whole,
	 * and is reset to 1 by onResume and by a pushed message.
	 */
	public static int pageNumber = 1;
	/**
	 * Filled by onScroll: lastInScreen is one past the last visible position, totalItem the
	 * adapter's row count.
	 */
	int totalItem, lastInScreen;
	/**
	 * True while more pages may exist; set false when the server answers with a status other than
	 * "true", which stops scroll loading until onResume sets it back.
	 */
	public static boolean news_page_end = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event);

		listView = (ListView) findViewById(R.id.listEvent);
		listView.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the scroll stops at the end of the list
				if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem && news_page_end)
					new GetNewsAsync().execute();
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Example: first visible 10 and 5 visible gives 15; with 15 rows in total the list
				// is at its end, so the next idle scroll state requests another page.
				lastInScreen = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}
		});
		cd = new ConnectionDetector(getApplicationContext());

		@SuppressWarnings("unused")
		Intent intent = getIntent();

		// Without a connection only an alert is shown, so neither the receiver nor push
		// registration is set up.
		if (!cd.getConnectivityStatus()) {
			alert.showAlertDialog(Event.this, "Internet Connection Error",
					"Please connect to working Internet connection", false);

		} else {

			if ("http://events-host.example/webservice/register.php?" == null ||
					CommonUtilities.SENDER_ID == null ||
					"http://events-host.example/webservice/register.php?".length() == 0 ||
					CommonUtilities.SENDER_ID.length() == 0) {
				alert.showAlertDialog(Event.this, "Configuration Error!",
						"Please set your Server URL and GCM Sender ID", false);
				return;

			} else {

				String device = getDeviceName();
				String manufacturer = android.os.Build.MANUFACTURER;
				String android_id = Settings.Secure.getString(getContentResolver(),
						Settings.Secure.ANDROID_ID);

				// name and email are static and are read by the background registration task
				// below.
				name = AppFundamentals.comName;
				String comName = AppFundamentals.comName;
				email = AppFundamentals.mobModel;
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(this);

				GCMRegistrar.checkManifest(this);

				// Pushed messages broadcast under CommonUtilities.Event_Message reach
				// EventMessageReceiver; onDestroy unregisters it.
				registerReceiver(EventMessageReceiver, new IntentFilter(
						CommonUtilities.Event_Message));

				// Get GCM registration id
				final String regId = GCMRegistrar.getRegistrationId(this);

				// Check if regid already presents
				if (regId.equals("")) {
					// Register with GCM

					GCMRegistrar.register(this, CommonUtilities.SENDER_ID);

				} else {

					// Only a stored id the app server has not yet recorded is sent again; an empty
					// id instead starts a fresh GCM register call above.
					if (!GCMRegistrar.isRegisteredOnServer(this)) {
						// Try to register again, but not in the UI thread.
						// It's also necessary to cancel the thread onDestroy(),
						// hence the use of AsyncTask instead of a raw thread.

						final Context context = this;
						mRegisterTask = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {
								// Register on our server
								ServerUtilities.register(context, name,
										email, regId);
								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// Cleared on completion so onDestroy cancels only a task still
								// running.
								mRegisterTask = null;
							}

						};

						mRegisterTask.execute(null, null, null);

					}
				}

			}

		}

	}

	/**
	 * Builds a readable device name: a model that already begins with the manufacturer is used
	 * alone, otherwise the capitalized manufacturer is prefixed. Example: manufacturer "maker" and
	 * model "Z1" give "Maker Z1", and model "maker Z1" also gives "Maker Z1". The test is
	 * case-sensitive, so model "Maker Z1" gives "Maker Maker Z1".
	 */
	public String getDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}

	}

	/**
	 * Upper-cases only the first character; null or empty input gives an empty string, and a
	 * string that already starts upper-case is returned unchanged.
	 */
	private String capitalize(String s) {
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

	// Clear the launcher badge count
	private void clearBadge() {
		try {
			// The same values serve both calls: the insert creates a row for this package, and the
			// update sets badgecount to 0 on a row that already exists. Any exception is only
			// logged, so the screen carries on.
			ContentValues cv = new ContentValues();
			cv.put("package", getPackageName());
			cv.put("badgecount", 0);
			getContentResolver().insert(
					Uri.parse("content://com.sec.badge/apps"), cv);
			// For updating, we can use same Object
			getContentResolver().update(
					Uri.parse("content://com.sec.badge/apps"), cv,
					"package=?", new String[] { getPackageName() });

		} catch (Exception e) {

			Log.e("Batch ERROR On CLEAR", e.getMessage());
		}
	}

	public static String newMessage = "";
	public static String newImage = "";

	// Reloads the events when a new message arrives
	public BroadcastReceiver EventMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {

			// A pushed message with non-empty text restarts paging at page 1, so the next result
			// clears and rebuilds the list instead of appending to it.
			newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);

			if (newMessage.length() > 0) {
				pageNumber = 1;
				new GetNewsAsync().execute();
			}

			// Releasing wake lock
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};

	@Override
	protected void onResume() {
		// START is 1 while this screen is in front and 0 after onPause or onDestroy.
		AppConstant.START = 1;

		// COUNT is folded into NOTI and zeroed before the launcher badge is cleared.
		AppConstant.NOTI = AppConstant.NOTI + AppConstant.COUNT;
		AppConstant.COUNT = 0;
		clearBadge();
		// Paging restarts from an empty list on every return to the screen, so the first page is
		// fetched again and scroll loading is re-enabled.
		pageNumber = 1;
		news_page_end = true;
		data.clear();
		comItemList.clear();
		// The adapter is told at once, so the list stops showing the removed rows before the new
		// page arrives.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		new GetNewsAsync().execute();

		super.onResume();
	}

	/**
	 * These fields carry values from the date parsing in AddEventToCal to the recurrence rule it
	 * builds: eventUnitlDate is the to date as yyyyMMdd, weekDay a two-letter day code and
	 * dayOfMonth the start's day of the month.
	 */
	public String eventUnitlDate = "";
	String weekDay = "";
	int dayOfMonth;
	int month;

	/**
	 * Replaced by the numeric event id before each calendar request and used as its request code.
	 */
	int PICK_CONTACT_REQUEST = 1;

	@SuppressLint("SimpleDateFormat")
	public void AddEventToCal(String id, String title, String desc,
			String fDate, String tDate, String fTime, String tTime,
			String frzone, String recurr, String duration) {

		// Calendar events whose title equals this one are deleted first, so adding the same event
		// again replaces it rather than duplicating it.
		deleteEvent(title);

		Intent i = new Intent(Intent.ACTION_INSERT);
		i.setType("vnd.android.cursor.item/event");
		i.putExtra("_id", id);
		i.putExtra(Events.TITLE, title);
		i.putExtra(Events.EVENT_LOCATION, "Set Location");
		i.putExtra(Events.DESCRIPTION, desc);

		try {

			GregorianCalendar FromDate;
			// With a from time, date and time are parsed together as MM/dd/yyyy HH:mm; without
			// one, only the date is parsed, giving midnight. Either way the parsed day sets
			// weekDay and dayOfMonth for the recurrence rule.
			if (fTime.length() > 0) {
				SimpleDateFormat Fdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date d = Fdf.parse(fDate + " " + fTime);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);

				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
				month = cal.get(Calendar.MONTH);

				// Maps Calendar's DAY_OF_WEEK to the two-letter day codes used by iCalendar BYDAY,
				// e.g. Calendar.TUESDAY becomes TU.
				if (Calendar.MONDAY == dayOfWeek) {
					weekDay = "MO";

				} else if (Calendar.TUESDAY == dayOfWeek) {
					weekDay = "TU";
				} else if (Calendar.WEDNESDAY == dayOfWeek) {
					weekDay = "WE";
				} else if (Calendar.THURSDAY == dayOfWeek) {
					weekDay = "TH";
				} else if (Calendar.FRIDAY == dayOfWeek) {
					weekDay = "FR";
				} else if (Calendar.SATURDAY == dayOfWeek) {
					weekDay = "SA";
				} else if (Calendar.SUNDAY == dayOfWeek) {
					weekDay = "SU";
				}

				System.out.println(weekDay);
				// Rebuilt from year, month, day, hour and minute in the default time zone, which
				// drops seconds and milliseconds.
				FromDate = new GregorianCalendar(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE),
						cal.get(Calendar.HOUR_OF_DAY), cal.get(Calendar.MINUTE));
			} else {
				SimpleDateFormat Fdf = new SimpleDateFormat("MM/dd/yyyy");
				Date d = Fdf.parse(fDate);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);

				FromDate = new GregorianCalendar(cal.get(Calendar.YEAR),
						cal.get(Calendar.MONTH), cal.get(Calendar.DATE));
				int dayOfWeek = cal.get(Calendar.DAY_OF_WEEK);
				dayOfMonth = cal.get(Calendar.DAY_OF_MONTH);
				month = cal.get(Calendar.MONTH);

				if (Calendar.MONDAY == dayOfWeek) {
					weekDay = "MO";

				} else if (Calendar.TUESDAY == dayOfWeek) {
					weekDay = "TU";
				} else if (Calendar.WEDNESDAY == dayOfWeek) {
					weekDay = "WE";
				} else if (Calendar.THURSDAY == dayOfWeek) {
					weekDay = "TH";
				} else if (Calendar.FRIDAY == dayOfWeek) {
					weekDay = "FR";
				} else if (Calendar.SATURDAY == dayOfWeek) {
					weekDay = "SA";
				} else if (Calendar.SUNDAY == dayOfWeek) {
					weekDay = "SU";
				}
			}

			GregorianCalendar ToDate;
			// Whatever the branch, eventUnitlDate is the to date reformatted from MM/dd/yyyy to
			// yyyyMMdd, the form the UNTIL part of the rule takes.
			if (tTime.length() > 0) {
				SimpleDateFormat Tdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date d2 = Tdf.parse(tDate + " " + tTime);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(d2);
				ToDate = new GregorianCalendar(cal2.get(Calendar.YEAR),
						cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE),
						cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE));

				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

				eventUnitlDate = format.format(d2);

			} else {
				SimpleDateFormat Tdf = new SimpleDateFormat("MM/dd/yyyy");
				Date d2 = Tdf.parse(tDate);
				SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd");

				eventUnitlDate = format.format(d2);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(d2);

				ToDate = new GregorianCalendar(cal2.get(Calendar.YEAR),
						cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE));

			}

			// ToDate is built again on the from date with the to time, replacing the value above.
			// The end therefore falls on the start day, and the to date reaches the calendar only
			// through UNTIL; without a to time the end is midnight of the from date.
			if (tTime.length() > 0) {
				SimpleDateFormat Tdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				Date d2 = Tdf.parse(fDate + " " + tTime);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(d2);
				ToDate = new GregorianCalendar(cal2.get(Calendar.YEAR),
						cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE),
						cal2.get(Calendar.HOUR_OF_DAY), cal2.get(Calendar.MINUTE));

			} else {
				SimpleDateFormat Tdf = new SimpleDateFormat("MM/dd/yyyy");
				Date d2 = Tdf.parse(fDate);
				Calendar cal2 = Calendar.getInstance();
				cal2.setTime(d2);
				ToDate = new GregorianCalendar(cal2.get(Calendar.YEAR),
						cal2.get(Calendar.MONTH), cal2.get(Calendar.DATE));

			}
			
			i.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME,
					FromDate.getTimeInMillis());
			i.putExtra(CalendarContract.EXTRA_EVENT_END_TIME,
					ToDate.getTimeInMillis());
			// A rule is added only when recurring is non-empty, and duration is upper-cased to
			// become FREQ. Example: duration "weekly" with a Tuesday start gives
			// FREQ=WEEKLY;BYDAY=TU;UNTIL= followed by the to date as yyyyMMdd.
			if (recurr.length() > 0) {
				
				if (duration.toUpperCase().equals("YEARLY")) {

					i.putExtra(
							"rrule",
							"FREQ=" + duration.toUpperCase() + ";UNTIL="
									+ eventUnitlDate);

				} else if (duration.toUpperCase().equals("MONTHLY")) {

					// Monthly rules repeat on the start's day of the month, e.g. BYMONTHDAY=17 for
					// a start on the 17th.
					i.putExtra(
							"rrule",
							"FREQ="
									+ duration.toUpperCase()
									+ ";BYDAY=MO,TU,WE,TH,FR,SA,SU;BYMONTHDAY="
									+ dayOfMonth + ";UNTIL=" + eventUnitlDate);

				} else if (duration.toUpperCase().equals("WEEKLY")) {

					i.putExtra("rrule", "FREQ=" + duration.toUpperCase()
							+ ";BYDAY=" + weekDay + ";UNTIL=" + eventUnitlDate);
				} else {

					// Any other duration, e.g. "daily", is passed through as FREQ=DAILY, and the
					// until date is also shown in a toast.
					Toast.makeText(getApplicationContext(),
							"" + eventUnitlDate, Toast.LENGTH_LONG).show();

					i.putExtra(
							"rrule",
							"FREQ=" + duration.toUpperCase() + ";UNTIL="
									+ eventUnitlDate);

				}

			}

			PICK_CONTACT_REQUEST = Integer.parseInt(id);

			startActivityForResult(i, PICK_CONTACT_REQUEST);

		} catch (ParseException e) {
			Toast.makeText(Event.this, "Couldn't save to calendar",
					Toast.LENGTH_SHORT).show();
		}

	}

	/**
	 * Deletes each event in the calendar provider, across all calendars, whose title exactly
	 * equals the given one; the query has no filter, so titles are compared here row by row.
	 */
	public void deleteEvent(String title) {

		Uri evuri = Uri.parse("content://com.android.calendar/events");

		// Query all calendar events
		ContentResolver cr = getContentResolver();
		String[] projection = new String[] { "_id", "title" };
		Cursor calendars = cr.query(evuri, projection, "", null, null);

		while (calendars.moveToNext()) {

			long _id = calendars.getLong(calendars.getColumnIndex("_id"));
			String _title = calendars.getString(calendars.getColumnIndex("title"));

			if (title.equals(_title)) {
				Uri deleteUri = ContentUris.withAppendedId(evuri, _id);
				int rows = cr.delete(deleteUri, null, null);

			}

		}
		calendars.close();

	}

	/**
	 * Opens the calendar insert screen for a fixed weekly event with an alarm and busy
	 * availability; it takes no input.
	 */
	@SuppressLint("NewApi")
	public void newAddEvent() {

		Calendar beginTime = Calendar.getInstance();
		beginTime.set(2015, 2, 17, 18, 0, 00);
		beginTime.setTimeZone(TimeZone.getDefault());

		long startMillis = beginTime.getTimeInMillis();
		// The end is three hours after the start: 60 * 60 * 1000 * 3 = 10,800,000 ms.
		long endMillis = beginTime.getTimeInMillis() + 60 * 60 * 1000 * 3;

		Intent intent = new Intent(Intent.ACTION_INSERT)
				.setData(CalendarContract.Events.CONTENT_URI)
				.setType("vnd.android.cursor.item/event")
				.putExtra(Events.TITLE, "Tuesdays")
				.putExtra(Events.DESCRIPTION, "Tuesday Specials")
				.putExtra(Events.EVENT_LOCATION, "Corner Lounge")
				.putExtra(Events.RRULE, "FREQ=WEEKLY;BYDAY=TU;UNTIL=20150428")
				.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, startMillis)
				.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, endMillis)
				.putExtra(CalendarContract.Events.HAS_ALARM, 1)
				.putExtra(Events.AVAILABILITY, Events.AVAILABILITY_BUSY);

		startActivity(intent);

	}

	/**
	 * Fetches the page given by pageNumber off the main thread and merges it into data on the main
	 * thread, with a progress dialog shown during the request.
	 */
	private class GetNewsAsync extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog dialog;

		public GetNewsAsync() {

		}

		protected void onPreExecute() {

			dialog = ProgressDialog.show(Event.this, "", "Loading News data...");
		}

		protected JSONObject doInBackground(String... args) {

			JsonClass j = new JsonClass();
			// pageNumber is read when the request runs, so a reset to 1 made before execute
			// decides which page is fetched.
			String url = "http://events-host.example/webservice/events.php?" + "page="
					+ pageNumber + "&appname=rennodex.brigitte.youngpub";
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {

			try {

				// A failed dismissal is ignored so the result is still handled.
				dialog.dismiss();
			} catch (Exception ex) {

			}

			// Page 1 replaces the list: old rows are dropped even when the request then fails and
			// nothing replaces them.
			if (pageNumber == 1) {

				data.clear();
				comItemList.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}
			if (result != null) {
				// Marks where this page's rows start, so the catch below removes only them.
				int rowsBefore = data.size();
				try {
					// Expected shape is {"result":{"status":"true","data":[...]}}. The from date
					// is read from the server field form_date and stored under from_date.
					JSONObject jsonObject = result.getJSONObject("result");
					if (jsonObject.getString("status").equals("true")) {

						JSONArray array = jsonObject.getJSONArray("data");

						for (int x = 0; x < array.length(); x++) {

							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", array.getJSONObject(x).getString("id"));
							map.put("userid", array.getJSONObject(x)
									.getString("userid"));
							map.put("recurring", array.getJSONObject(x)
									.getString("recurring"));
							map.put("duration", array.getJSONObject(x)
									.getString("duration"));
							map.put("title", array.getJSONObject(x).getString(
									"title"));
							map.put("from_date", array.getJSONObject(x)
									.getString("form_date"));
							map.put("to_date", array.getJSONObject(x)
									.getString("to_date"));
							map.put("from_time", array.getJSONObject(x)
									.getString("from_time"));
							map.put("to_time", array.getJSONObject(x)
									.getString("to_time"));
							map.put("zone1", array.getJSONObject(x).getString(
									"timezone1"));
							map.put("zone2", array.getJSONObject(x).getString(
									"timezone2"));
							// status is always the constant text Status rather than a server
							// field.
							map.put("status", "Status");
							map.put("image", array.getJSONObject(x).getString(
									"image"));
							map.put("description", array.getJSONObject(x)
									.getString("description"));

							// A missing field throws inside the loop. Rows already added from that
							// page are taken back below.
							data.add(map);
						}

						// Page 1 gets a new adapter over data; later pages only notify it, because
						// the adapter holds the same list object.
						if (pageNumber == 1) {
							adapter = new Events_Adapter(Event.this, data);
							listView.setAdapter(adapter);
						} else {

							adapter.notifyDataSetChanged();
						}

						// pageNumber advances only after a page parsed whole, so a failed page is
						// requested again next time.
						pageNumber++;
						CommonUtilities.newMessage = "";

					} else {

						Toast.makeText(Event.this, "No More News Available",
								Toast.LENGTH_LONG).show();
						// Any status other than "true" is treated as the end of the list.
						news_page_end = false;
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}

				} catch (Exception ex) {

					ex.printStackTrace();
					// A page that can't be read whole is taken back, so asking for it again adds no duplicates.
					data.subList(rowsBefore, data.size()).clear();
				}
			} else {

				// A null result is treated as a connection failure. pageNumber and news_page_end
				// stay as they were, so scrolling to the end retries the same page.
				Toast.makeText(Event.this, "Couldn't connect to server...",
						Toast.LENGTH_LONG).show();
			}

		}

	}

	@Override
	protected void onPause() {
		// Only START is reset here; fetched rows stay until onResume reloads them.
		super.onPause();
		AppConstant.START = 0;
	}

	@Override
	protected void onDestroy() {
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// The receiver is registered only on the connected path of onCreate.
		try {
			unregisterReceiver(EventMessageReceiver);
		} catch (IllegalArgumentException e) {
		}

		AppConstant.START = 0;
		super.onDestroy();
	}

}
