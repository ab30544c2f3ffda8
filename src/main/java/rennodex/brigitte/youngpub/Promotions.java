/*
 * Shows a paged list of promotions from a web service and rebuilds it from page 1 each time the
 * activity resumes or a promotion broadcast arrives. onCreate makes the list fetch the next page
 * when a scroll stops at the bottom. On a connected device it also registers for GCM push and, if
 * needed, registers with the app server in the background. GetPromotionsAsync parses each page
 * into two static lists that feed Promotion_Adapter, and pageNumber and promotion_page_end carry
 * the paging state between runs. Other methods add a promotion to the device calendar, delete
 * events by title, and build the list from the local database, dropping expired promotions.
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
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;
import rennodex.example.adapter.Promotion_Adapter;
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
import java.util.HashMap;
import java.util.List;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Activity holding the promotion list. Most of its list and paging state is static, so it is
 * shared by every instance and outlives a single instance.
 */
public class Promotions extends Activity {

	/**
	 * Created when page 1 arrives and only notified for later pages, so it always wraps the same
	 * data and comItemList objects.
	 */
	public static Promotion_Adapter adapter;
	ConnectionDetector cd;
	AlertDialogManager alert = new AlertDialogManager();
	public static ListView listPromotion;
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * newMessage holds the last message text taken from a promotion broadcast.
	 */
	public static String newMessage = "", newImage = "";
	SmartImageView recImage;
	TextView description,message,date;
	ImageButton saveToCal,btnShare;
	/**
	 * One map per promotion row. GetPromotionsAsync adds to it in step with comItemList, so row
	 * i's items are comItemList.get(i).
	 */
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	public static ArrayList<ArrayList<HashMap<String, String>>> comItemList = new ArrayList<ArrayList<HashMap<String, String>>>();
	/**
	 * name and email are filled in onCreate and read by the background server registration task.
	 */
	public static String name;
	public static String email;

	/**
	 * The page the next fetch asks for. It is reset to 1 in onResume and on a broadcast, and
	 * raised only after a page parses successfully.
	 */
	public static int pageNumber = 1;
	/**
	 * True while more pages may exist. It gates scroll loading, is set false when the server
	 * reports no more data, and is reset in onResume.
	 */
	public static boolean promotion_page_end = true;
	/**
	 * lastInScreen and totalItem are written by onScroll and read by onScrollStateChanged to
	 * detect the end of the list.
	 */
	int lastInScreen;
	int totalItem;

	DBHandler db;
	ArrayList<HashMap<String, String>> promotion_items;
	/**
	 * Request code for the calendar intent. AddEventToCal overwrites it with the promotion id so
	 * onActivityResult can match the reply.
	 */
	int PICK_CONTACT_REQUEST = 1;
	boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_promotion);
		listPromotion = (ListView) findViewById(R.id.listPromotion);
		listPromotion.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
			}
		});

		listPromotion.setOnScrollListener(new AbsListView.OnScrollListener() {

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the scroll stops at the end of the list
				if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem && promotion_page_end == true) {

					// Each qualifying scroll stop starts its own task, so two quick stops at the
					// end can request the same page twice.
					new GetPromotionsAsync().execute();
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// Index one past the last visible row. For example, with 10 rows and rows 5 to 9
				// shown, 5 + 5 = 10 equals totalItem, which counts as the end.
				lastInScreen = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;

			}
		});

		cd = new ConnectionDetector(getApplicationContext());
		// With no connection, only an alert is shown: no GCM setup and no receiver registration
		// take place.
		if (!cd.getConnectivityStatus()) {
			// Internet Connection is not present
			alert.showAlertDialog(Promotions.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			// Server URL or sender ID is empty
			if ("http://promo-service.example/webservice/register.php?" == null
					|| "http://promo-service.example/webservice/register.php?".equals("")
					|| CommonUtilities.SENDER_ID == null
					|| CommonUtilities.SENDER_ID.equals("")) {
				// Sender ID is not set
				alert.showAlertDialog(Promotions.this,
						"Configuration Error!",
						"Please set your Server URL and GCM Sender ID", false);
			} else {
				String manufacturer=Build.MANUFACTURER;
				final String android_Id = android.provider.Settings.Secure.getString(this.getContentResolver(),
	                    android.provider.Settings.Secure.ANDROID_ID);	
				
				// Set before the registration task is built, because that task reads these static
				// fields on its worker thread.
				name = AppFundamentals.comName;
				String Device_Name=AppFundamentals.comName;
				email = AppFundamentals.mobModel;
				// Connect Device to GCM
				GCMRegistrar.checkDevice(this);
				GCMRegistrar.checkManifest(this);
				// From here until onDestroy, broadcasts with the PROMOTION_MESSAGE action reach
				// PromotionMessageReceiver.
				registerReceiver(PromotionMessageReceiver, new IntentFilter(
						CommonUtilities.PROMOTION_MESSAGE));
				// Get GCM Registration ID
				final String regId = GCMRegistrar.getRegistrationId(this);
				// Check for existing GCM Registration ID
				// If registration has not done then call the server Post
				// Service to post the registration details to server
				if (regId.equals("")) {
					// Automatically Registers the application with GCM Sender
					GCMRegistrar.register(this, CommonUtilities.SENDER_ID);

				} else {
					// Check if this device is registered on server
					if (GCMRegistrar.isRegisteredOnServer(this)) {
						// Skips Registration Code
					} else {
						// Try to register again, but not in the UI thread.
						// Server will be updated in the background
						mRegisterTask = new AsyncTask<Void, Void, Void>() {
							// Runs off the UI thread because ServerUtilities.register contacts the
							// app server.
							@Override
							protected Void doInBackground(Void... params) {
								// Registers the Device with APP Server
								ServerUtilities.register(Promotions.this, name,
										email, regId);
								return null;
							}

							// Once the task is executed 'onPostExecute' runs
							@Override
							protected void onPostExecute(Void result) {
								// Clearing the field tells onDestroy there is no running task left
								// to cancel.
								mRegisterTask = null;
							}
						};
						// Kept in mRegisterTask so onDestroy can cancel it if the activity closes
						// first.
						mRegisterTask.execute(null, null, null);
					}
				}
			}
		}
	}

	@SuppressWarnings("static-access")
	@Override
	protected void onResume() {
		// START is 1 while this screen is in the foreground; onPause and onDestroy set it back to
		// 0.
		AppConstant.START = 1;
		// Moves the pending COUNT into the NOTI total, then zeroes COUNT so it is not counted
		// twice.
		AppConstant.NOTI += AppConstant.COUNT;
		AppConstant.COUNT = 0;
		clearBadge();
		// Paging state and both lists are reset before the fetch, so returning to the screen
		// replaces the rows instead of adding duplicates.
		pageNumber = 1;
		promotion_page_end = true;
		data.clear();
		comItemList.clear();
		// The adapter is told about the emptied lists right away, so the ListView never keeps a
		// stale row count while page 1 loads.
		if (adapter != null)
			adapter.notifyDataSetChanged();
		new GetPromotionsAsync().execute();
		super.onResume();
	}

	/**
	 * Sets this package's badge count to 0 in a badge content provider. It tries an insert and
	 * then an update, so either an existing row or a new one ends at zero.
	 */
	private void clearBadge() {
		try{
		ContentValues values = new ContentValues();
		values.put("package", getPackageName());
		values.put("badgecount", 0);
		getContentResolver().insert(
				Uri.parse("content://com.sec.badge/apps"),
				values);
		getContentResolver().update(
				Uri.parse("content://com.sec.badge/apps"),
				values, "package=?",
				new String[] { getPackageName() });
		}
		catch(Exception E1){
			// Any failure, such as the provider not existing on the device, is only logged, so
			// resuming continues.
			Log.e("Batch ERROR On CLEAR",E1.getMessage());
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AppConstant.START = 0;
	}

	protected void onDestroy() {
		// Cancel AsyncTask
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// The receiver is registered only on the connected path of onCreate.
		try {
			unregisterReceiver(PromotionMessageReceiver);
		} catch (IllegalArgumentException e) {
		}
		AppConstant.START = 0;
		super.onDestroy();
	}

	// Reloads the promotions when a new promotion message arrives
	public BroadcastReceiver PromotionMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// The broadcast must carry the EXTRA_MESSAGE extra; an empty message skips the reload
			// but still wakes the device.
			newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
			if (newMessage.length() > 0) {
				// With pageNumber at 1, onPostExecute clears both lists and builds a new adapter
				// instead of appending.
				pageNumber = 1;
				new GetPromotionsAsync().execute();
			}
			// Waking up mobile if it is sleeping
			WakeLocker.acquire(getApplicationContext());
			// Releasing wake lock
			WakeLocker.release();
		}
	};

	/**
	 * Avoids repeating the maker name. For example, maker "acme" and model "acme X1" give "Acme
	 * X1", and maker "acme" with model "X1" gives "Acme X1" as well.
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
	 * Upper-cases only the first character. Null or empty input gives "", and "acme" gives "Acme".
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

	/**
	 * Builds an ACTION_INSERT calendar intent for one promotion. Dates must be MM/dd/yyyy and
	 * times 24-hour HH:mm. An empty time makes that end of the event date-only at device-zone
	 * midnight, with zone1 not applied.
	 */
	public void AddEventToCal(String _id, String Title, String Desc,
			String FromDate, String ToDate, String FromTime, String ToTime,
			String zone1) {
		// Any existing event with the same title is deleted first, so saving a promotion again
		// replaces its event instead of adding a second one.
		deleteEvent(Title);
		SimpleDateFormat Fdf = null;
		SimpleDateFormat Tdf = null;

		Intent calIntent = new Intent(Intent.ACTION_INSERT);
		calIntent.setType("vnd.android.cursor.item/event");
		calIntent.putExtra("_id", _id);
		calIntent.putExtra(android.provider.CalendarContract.Events.TITLE, Title);
		calIntent.putExtra(android.provider.CalendarContract.Events.EVENT_LOCATION, "Set Location");
		calIntent.putExtra(android.provider.CalendarContract.Events.DESCRIPTION, Desc);
		try {

			java.util.GregorianCalendar cal_from;
			if (FromTime.length() > 0) {

				Fdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");

				java.util.Date f1 = Fdf
						.parse(FromDate + " " + FromTime);
				Calendar c1 = Calendar.getInstance();
				c1.setTime(f1);
				// The start is parsed in the device zone and its fields are then read out in
				// zone1, so the begin time shifts by the gap between the zones. For example, 10:00
				// parsed on a UTC device and read in a UTC-5 zone becomes 05:00. The end time gets
				// the same shift, so the event keeps its length.
				java.util.TimeZone tz = java.util.TimeZone.getTimeZone(zone1);
				c1.setTimeZone(tz);
				// The GregorianCalendar takes these zone1 field values but reads them in the
				// device zone, which is what produces the shift.
				cal_from = new java.util.GregorianCalendar(
						c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
						c1.get(Calendar.DAY_OF_MONTH),
						c1.get(Calendar.HOUR_OF_DAY), c1.get(Calendar.MINUTE));
			} else {
				Fdf = new SimpleDateFormat("MM/dd/yyyy");
				java.util.Date f1 = Fdf.parse(FromDate);
				Calendar c1 = Calendar.getInstance();
				c1.setTime(f1);
				cal_from = new java.util.GregorianCalendar(
						c1.get(Calendar.YEAR), c1.get(Calendar.MONTH),
						c1.get(Calendar.DAY_OF_MONTH));
			}

			java.util.GregorianCalendar cal_to;
			if (ToTime.length() > 0) {
				Tdf = new SimpleDateFormat("MM/dd/yyyy HH:mm");
				java.util.Date t1 = Tdf.parse(ToDate + " "
						+ ToTime);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(t1);
				// The end time gets the same zone1 field read-out as the start, so both ends move
				// by the same amount.
				c2.setTimeZone(java.util.TimeZone.getTimeZone(zone1));
				cal_to = new java.util.GregorianCalendar(c2.get(Calendar.YEAR),
						c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH),
						c2.get(Calendar.HOUR_OF_DAY), c2.get(Calendar.MINUTE));
			} else {
				Tdf = new SimpleDateFormat("MM/dd/yyyy");
				java.util.Date t1 = Tdf.parse(ToDate);
				Calendar c2 = Calendar.getInstance();
				c2.setTime(t1);
				cal_to = new java.util.GregorianCalendar(c2.get(Calendar.YEAR),
						c2.get(Calendar.MONTH), c2.get(Calendar.DAY_OF_MONTH));

			}

			// These keys match CalendarContract.EXTRA_EVENT_BEGIN_TIME and EXTRA_EVENT_END_TIME,
			// which the calendar app reads to pre-fill the times.
			calIntent.putExtra("beginTime", cal_from.getTimeInMillis());
			calIntent.putExtra("endTime", cal_to.getTimeInMillis());

			// _id must be a decimal integer here; this parse is not inside the ParseException
			// handler.
			PICK_CONTACT_REQUEST = Integer.parseInt(_id);
			startActivityForResult(calIntent, PICK_CONTACT_REQUEST);
		} catch (ParseException e) {
			// On a parse failure no intent is started, so nothing is added to the calendar.
			Toast.makeText(Promotions.this, "Couldn't save to calendar",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		// Shows the toast whenever the request code matches, whatever resultCode the calendar app
		// returns.
		if (requestCode == PICK_CONTACT_REQUEST) {
			 Toast.makeText(Promotions.this, "Save TO calender",
			 Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * Scans every calendar event (the selection is empty) and deletes each one whose title equals
	 * eventTitle exactly, case included.
	 */
	public void deleteEvent(String eventTitle) {
		Uri eventUri = Uri.parse("content://com.android.calendar/events");
		long id = 0;

		ContentResolver cr = getContentResolver();
		String[] selection = new String[] {
				android.provider.CalendarContract.Events._ID,
				android.provider.CalendarContract.Events.TITLE };
		Cursor cursor = cr.query(eventUri, selection, "", null, null);

		while (cursor.moveToNext()) {
			id = cursor.getLong(cursor
					.getColumnIndex(android.provider.CalendarContract.Events._ID));

			if (eventTitle.equals(cursor.getString(
					cursor.getColumnIndex(android.provider.CalendarContract.Events.TITLE)))) {
				cr.delete(
						ContentUris.withAppendedId(eventUri, id),
						null,
						null);
			}
		}
		cursor.close();
	}

	/**
	 * Returns true only if the calendar provider has an event with exactly that _id.
	 */
	public boolean isEventInCal(Context context, int cal_meeting_id) {
		Cursor cursor = context.getContentResolver().query(
				Uri.parse("content://com.android.calendar/events"),
				new String[] { android.provider.CalendarContract.Events._ID },
				" _id = ? ",
				new String[] { String.valueOf(cal_meeting_id) }, null);

		boolean found = cursor.moveToFirst();
		cursor.close();
		return found;

	}

	@Override
	public void onBackPressed() {
		// Hands Back to the hosting parent activity, so this screen must be embedded in one for
		// getParent() to be non-null.
		getParent().onBackPressed();
		flag = true;
	}

	/**
	 * Builds the list from the local database instead of the server. Promotions are walked from
	 * last to first, and for each one its items are kept only if they belong to it and have not
	 * already been added.
	 */
	private void Get_Promotion() {
		db = new DBHandler(this);
		List<Promotion_model> promotions = db.GetAllPromotion();
		data.clear();
		comItemList.clear();
		for (int i = promotions.size() - 1; i >= 0; i--) {

			HashMap<String, String> map = new HashMap<String, String>();

			// Adding each child node to HashMap key => value
			map.put("id", "" + promotions.get(i).getPromotionID());

			// Query the Items table with the id
			String proId = String.valueOf(promotions.get(i).getPromotionID());
			String proname = String.valueOf(promotions.get(i).getPromotionTitle());
			List<Promotion_Item_Model> items = db
					.GetAllPromotiontems(proId);
			int size = items.size();
			promotion_items = new ArrayList<HashMap<String, String>>();
			for (int j = items.size() - 1; j >= 0; j--) {

				HashMap<String, String> item = new HashMap<String, String>();
				String itemname = items.get(j).getitemTitle();
				String itemdes = items.get(j).getItemdescription();
				String itempromoId = String.valueOf(
						items.get(j).getPromotionID());

				String itemId = String.valueOf(items.get(j).getItemID());
				String itemimage = items.get(j).getItemImage();

				item.put("itemId", itemId);
				item.put("itempromoId", itempromoId);
				item.put("itemName", itemname);
				item.put("itemDes", itemdes);
				item.put("itemimage", itemimage);
				boolean chk = false;
				// Skip items already added for this promotion
				if (Integer.parseInt(itempromoId) == Integer.parseInt(proId)) {
					for (int ind = 0; ind < promotion_items.size(); ind++) {
						if (promotion_items.get(ind).get("itemId")
								.equals(item.get("itemId"))) {
							chk = true;
						}
					}
					if (chk != true) {
						promotion_items.add(item);
					}
				}
			}

			// Adding each child node to HashMap key => value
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
			String Td = promotions.get(i).getPromotion_todate();
			String month = Td.substring(0, Td.indexOf("/"));
			String date = Td.substring(Td.indexOf("/"), Td.lastIndexOf("/"));
			String year = Td.substring(Td.lastIndexOf("/"), Td.length());
			String frm_date = promotions.get(i).getPromotion_fromdate();

			final String Type = promotions.get(i).getType();
			// Only rows of type "promotion" (any case) are shown; other types get no entry in
			// either list.
			if (Type.equalsIgnoreCase("promotion")) {

				if (Type.equalsIgnoreCase("promotion")) {
					// The item list is pushed before the expiry check and popped if the promotion
					// has expired, so data and comItemList end up the same length.
					comItemList.add(promotion_items);

				}
				String tz = promotions.get(i).getPromotion_zone1();
				String totime = promotions.get(i).getPromotion_totime();
				String todate = promotions.get(i).getPromotion_todate();

				Date dt = null;

				// Expired promotions are dropped, the rest are listed
				if (totime.length() > 0) {
					SimpleDateFormat sdf = new SimpleDateFormat(
							"MM/dd/yyyy hh:mm aa");
					try {
						sdf.setTimeZone(TimeZone.getTimeZone(tz));

						// Parsing in zone1 turns the end date and time into an absolute instant.
						dt = sdf.parse(todate + " " + totime);

					} catch (ParseException e) {
						e.printStackTrace();
					}
					sdf.setTimeZone(TimeZone.getDefault());
					System.out.println("date time" + sdf.format(dt));
					try {
						// Formatting and reparsing both values in the device zone cuts them to
						// whole minutes. An end of 5:30 PM stays listed until 5:31:00, because d
						// equals c1 rather than being before it until then.
						Date d = sdf.parse(sdf.format(dt));
						System.out.println("date time1" + sdf.format(d));
						System.out.println("Local Time" + sdf.format(new Date()));
						Date c1 = sdf.parse(sdf.format(new Date()));
						if (d.before(c1)) {
							System.out.println(sdf.format(dt) + "is before"
									+ sdf.format(new Date()));

							if (Type.equalsIgnoreCase("promotion")) {
								comItemList.remove(comItemList.size() - 1);

							}
						} else {
							System.out.println(sdf.format(dt) + "is after"
									+ sdf.format(new Date()));

							if (Type.equals("promotion")) {
								data.add(map);

							}

						}
					} catch (ParseException e) {
						e.printStackTrace();
					}
				} else {
					SimpleDateFormat sdf = new SimpleDateFormat("MM/dd/yyyy");
					try {
						sdf.setTimeZone(TimeZone.getTimeZone(tz));

						dt = sdf.parse(todate);

					} catch (ParseException e) {
						e.printStackTrace();
					}
					sdf.setTimeZone(TimeZone.getDefault());
					System.out.println("date time" + sdf.format(dt));
					try {
						// With the date-only format, both sides are cut to calendar days, so a
						// promotion stays listed for the whole of its end day and drops out the
						// next day.
						Date d = sdf.parse(sdf.format(dt));
						System.out.println("date time1" + sdf.format(d));
						System.out.println("Local Time" + sdf.format(new Date()));
						Date c1 = sdf.parse(sdf.format(new Date()));
						if (d.before(c1)) {
							System.out.println(sdf.format(dt) + "is "
									+ sdf.format(new Date()));

							if (Type.equals("promotion")) {
								comItemList.remove(comItemList.size() - 1);

							}
						} else {
							if (Type.equals("promotion")) {
								data.add(map);

							}
						}

					} catch (ParseException e) {
						e.printStackTrace();
					}

				}
			}

		}

		// Setting the adapter to the listView

		adapter = new Promotion_Adapter(Promotions.this, data, comItemList);
		listPromotion.setAdapter(adapter);
		CommonUtilities.newMessage = "";

	}

	/**
	 * getYear, getMonth, getDay, getmints and getsec each read one field of the date in the
	 * device's default zone; getMonth is 0-based, so January gives 0.
	 */
	public int getYear(java.util.Date date) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	public int getMonth(java.util.Date date) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MONTH);
	}

	public int getDay(java.util.Date date) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Calendar.HOUR is the 12-hour field, so 15:00 gives 3 and noon gives 0.
	 */
	public int gethours(java.util.Date date) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.HOUR);
	}

	public int getmints(java.util.Date date) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MINUTE);
	}

	public int getsec(java.util.Date date) {
		java.util.Calendar cal = java.util.Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.SECOND);
	}

	/**
	 * Fetches and appends one page per run. It shows a modal progress dialog while the request is
	 * in flight.
	 */
	private class GetPromotionsAsync extends AsyncTask<String, Void, JSONObject> {
		ProgressDialog dialog;

		protected void onPreExecute() {
			dialog = ProgressDialog.show(Promotions.this, "",
					"Loading Promotions ...!");

		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JsonClass j = new JsonClass();
			// pageNumber is read when the task runs, not when it is created, so it asks for
			// whatever page is current at that moment.
			String url = "http://promo-service.example/webservice/promo.php?page="
					+ pageNumber + "&appname=rennodex.brigitte.youngpub";
			// A null response is shown in onPostExecute as a connection failure, and pageNumber
			// stays the same.
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			try {
				// Any error while dismissing the dialog is ignored so the results are still
				// handled.
				dialog.dismiss();
			} catch (Exception e) {
			}

			// Page 1 replaces the rows instead of appending to them.
			if (pageNumber == 1) {
				data.clear();
				comItemList.clear();
				if (adapter != null)
					adapter.notifyDataSetChanged();
			}

			if (result == null) {
				Toast.makeText(Promotions.this,
						"Couldn't connect to server...", Toast.LENGTH_LONG)
						.show();
			} else {
				// Row count before this page, used to undo a page that fails partway through
				// parsing.
				int rowsBefore = data.size();
				try {
					JSONObject jsonObject = result.getJSONObject("result");
					// Any status other than the string "true" is taken as the end of the pages.
					if (jsonObject.getString("status").equals("true")) {
						final JSONArray array = jsonObject
								.getJSONArray("data");

						for (int x = 0; x <= array.length() - 1; x++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", array.getJSONObject(x).getString(
									"id"));
							map.put("userid", array.getJSONObject(x).getString(
									"userid"));
							map.put("title", array.getJSONObject(x).getString(
									"title"));
							// The server's key "form_date" is stored under "from_date".
							map.put("from_date",
									array.getJSONObject(x).getString(
											"form_date"));
							map.put("to_date", array.getJSONObject(x)
									.getString("to_date"));
							map.put("from_time",
									array.getJSONObject(x).getString(
											"from_time"));
							map.put("to_time", array.getJSONObject(x)
									.getString("to_time"));
							map.put("image", array.getJSONObject(x).getString(
									"image"));
							map.put("description",
									array.getJSONObject(x).getString(
											"description"));
							map.put("zone1", array.getJSONObject(x).getString(
									"timezone1"));
							map.put("zone2", array.getJSONObject(x).getString(
									"timezone2"));
							// Every server row gets the fixed status text "Status".
							map.put("status", "Status");
							final JSONArray arrayItem = array.getJSONObject(x)
									.getJSONArray("items");
							promotion_items = new ArrayList<HashMap<String, String>>();
							for (int x1 = 0; x1 <= arrayItem.length() - 1; x1++) {
								HashMap<String, String> subitem = new HashMap<String, String>();
								subitem.put("itemId", arrayItem.getJSONObject(
										x1).getString("item_id"));
								subitem.put("itemName",
										arrayItem.getJSONObject(x1).getString(
												"item_name"));
								subitem.put("itemDes",
										arrayItem.getJSONObject(x1).getString(
												"item_descrip"));
								subitem.put("itemimage",
										arrayItem.getJSONObject(x1).getString(
												"item_image"));

								promotion_items.add(subitem);

							}
							// Items and row are added together, after every field of the promotion
							// has parsed, so both lists grow in step.
							comItemList.add(promotion_items);
							data.add(map);
						}
						// Page 1 creates the adapter, and later pages reuse that adapter and only
						// notify it.
						if (pageNumber == 1) {
							adapter = new Promotion_Adapter(Promotions.this,
									data, comItemList);
							listPromotion.setAdapter(adapter);
						} else {
							adapter.notifyDataSetChanged();
						}
						// Advanced only after a page parses fully, so a failed page is asked for
						// again on the next scroll.
						pageNumber++;
						CommonUtilities.newMessage = "";

					} else {
						Toast.makeText(Promotions.this,
								"No More Promotions Available",
								Toast.LENGTH_LONG).show();
						// Stops scroll loading until onResume sets it back to true.
						promotion_page_end = false;
						if (adapter != null)
							adapter.notifyDataSetChanged();
					}

				} catch (Exception e) {
					e.printStackTrace();
					// A page that can't be read whole is taken back, so asking for it again adds no duplicates.
					data.subList(rowsBefore, data.size()).clear();
					// For example, with 20 rows before and a failure while parsing the fourth new
					// promotion, both lists hold 23 rows and are cut back to 20.
					comItemList.subList(rowsBefore, comItemList.size()).clear();
				}

			}

		}
	}

}
