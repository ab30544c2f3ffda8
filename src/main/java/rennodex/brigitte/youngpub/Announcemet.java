/*
 * Lists stored promotions whose end date and time have not yet passed, and hooks the screen into
 * push messaging. onCreate checks connectivity and the GCM settings, registers the device with GCM
 * and listens for promotion broadcasts. When the device already holds a registration ID that the
 * server does not know yet, onCreate sends that ID to the server on a background task. Each
 * onResume marks the screen as in front through the shared AppConstant counters, clears the
 * launcher badge and rebuilds the list from the local database. The list rows live in static
 * fields, so every instance shares them and each rebuild replaces them.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.content.BroadcastReceiver;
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
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.example.adapter.Announcement_Adapter;
import rennodex.example.helping.AppFundamentals;
import rennodex.example.helping.DBHandler;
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

public class Announcemet extends Activity {
	// alert dialog manager
	AlertDialogManager alert = new AlertDialogManager();
	/**
	 * Filled from AppFundamentals in onCreate and sent with the registration ID when registering
	 * on the server.
	 */
	public static String name;
	public static String email;
	ConnectionDetector cd;
	/**
	 * Non-null only while a server registration is running; onDestroy cancels it if it is still
	 * set.
	 */
	AsyncTask<Void, Void, Void> mRegisterTask;
	/**
	 * Request code matched in onActivityResult; any other code is ignored there.
	 */
	int PICK_CONTACT_REQUEST = 1;
	TextView date, message, description;
	/**
	 * Row maps handed to Announcement_Adapter; Get_Promotion clears and refills them.
	 */
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	public static ArrayList<ArrayList<HashMap<String, String>>> comItemList = new ArrayList<ArrayList<HashMap<String, String>>>();
	public static ListView listAnnouncement;
	public static Announcement_Adapter adapter;
	public static String newMessage = "", newImage = "";
	ImageButton btnShare, saveToCal;
	SmartImageView recImage;
	DBHandler db;
	ArrayList<HashMap<String, String>> promotion_items;
	boolean flag = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_announcement);

		listAnnouncement = (ListView) findViewById(R.id.listAnnouncement);
		listAnnouncement.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {

			}

		});

		cd = new ConnectionDetector(getApplicationContext());

		// Without a connection only an alert is shown and no GCM registration or receiver is set
		// up, though onResume still fills the list from the database.
		if (!cd.getConnectivityStatus()) {
			// Internet Connection is not present
			alert.showAlertDialog(Announcemet.this,
					"Internet Connection Error",
					"Please connect to working Internet connection", false);
		} else {
			// Both values must be non-null and non-empty before any registration starts.
			if (CommonUtilities.SERVER_URL == null
					|| CommonUtilities.SENDER_ID == null
					|| CommonUtilities.SERVER_URL.length() == 0
					|| CommonUtilities.SENDER_ID.length() == 0) {
				alert.showAlertDialog(this, "Configuration Error!",
						"Please set your Server URL and GCM Sender ID", false);

			} else {

				name = AppFundamentals.comName;
				email = AppFundamentals.mobModel;
				// Make sure the device has the proper dependencies.
				GCMRegistrar.checkDevice(this);
				// Make sure the manifest was properly set.
				GCMRegistrar.checkManifest(this);
				// The receiver is registered only here, after the device and manifest checks pass.
				registerReceiver(AnnouncementMessageReceiver, new IntentFilter(
						CommonUtilities.PROMOTION_MESSAGE));
				final String regId = GCMRegistrar.getRegistrationId(this);
				if (regId.equals("")) {
					// Automatically registers application on startup.
					GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
				} else {
					// Device is already registered on GCM, check server.
					if (GCMRegistrar.isRegisteredOnServer(this)) {
						// Skips registration.
					} else {
						// Try to register again, but not on the UI thread.
						// It's also necessary to cancel the thread onDestroy(),
						// hence the use of AsyncTask instead of a raw thread.
						final Context context = this;
						// Server registration runs off the UI thread because it goes over the
						// network.
						mRegisterTask = new AsyncTask<Void, Void, Void>() {

							@Override
							protected Void doInBackground(Void... params) {

								// Register on our server
								ServerUtilities.register(context, name, email,
										regId);

								return null;
							}

							@Override
							protected void onPostExecute(Void result) {
								// Clearing the reference lets onDestroy skip cancelling a task
								// that has already finished.
								mRegisterTask = null;
							}

						};
						mRegisterTask.execute(null, null, null);
					}
				}
			}
		}
	}

	public BroadcastReceiver AnnouncementMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Keeps the title extra in the static newMessage; getExtras() is used directly, so the
			// broadcast must carry extras.
			newMessage = intent.getExtras().getString(
					CommonUtilities.EXTRA_MESSAGE);

			// Waking the device briefly
			WakeLocker.acquire(getApplicationContext());
			// Releasing wake lock
			WakeLocker.release();

		}
	};

	@Override
	protected void onResume() {

		// START is 1 while this screen is in front, and onPause and onDestroy set it back to 0.
		// The pending COUNT is added to NOTI and then zeroed, so each count is folded in only
		// once.
		AppConstant.START = 1;
		AppConstant.NOTI += AppConstant.COUNT;
		AppConstant.COUNT = 0;

		this.clearBadge();

		// Runs on every resume, so returning to the screen drops any promotion that ended in the
		// meantime.
		Get_Promotion();

		super.onResume();

	}

	private void clearBadge() {
		try {
			// Insert and update carry the same package and a zero count, so the badge is reset
			// whether or not the provider already has a row for this package. Any failure from the
			// provider is only logged.
			ContentValues cv = new ContentValues();
			cv.put("package", getPackageName());
			cv.put("badgecount", 0); // 0 hides the badge
			getContentResolver().insert(
					Uri.parse("content://com.sec.badge/apps"), cv);
			getContentResolver().update(
					Uri.parse("content://com.sec.badge/apps"),
					cv,
					"package=?",
					new String[] { getPackageName() });
		} catch (Exception e) {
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

		// Cancel AsyncTask
		if (mRegisterTask != null) {
			mRegisterTask.cancel(true);
		}
		// The receiver is registered only on the connected path of onCreate.
		try {
			unregisterReceiver(AnnouncementMessageReceiver);
		} catch (IllegalArgumentException e) {
		}

		AppConstant.START = 0;
		super.onDestroy();
	}

	// Get Device name.
	public String getDeviceName() {
		// Avoids repeating the maker. Manufacturer "acme" with model "acme X1" gives "Acme X1",
		// while model "Z2" gives "Acme Z2".
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	private String capitalize(String s) {
		// Null or empty input gives "", and a string that already starts in upper case is returned
		// unchanged.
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

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		if (requestCode == PICK_CONTACT_REQUEST) {
			// save to calender
			if (db.updateStatus(requestCode, "1")) {
				Toast.makeText(Announcemet.this, "Save TO calender", Toast.LENGTH_SHORT)
						.show();
				Get_Promotion();
			} else {
				Toast.makeText(Announcemet.this, "Not Save TO calender", Toast.LENGTH_SHORT)
						.show();
			}
		}
	}

	public boolean isEventInCal(Context ct, int cal_meeting_id) {

		String calendarToQuery = "content://com.android.calendar/events";

		// Looks up the event whose _id equals the given id. moveToFirst is true only when such a
		// row exists, and the cursor is closed before returning.
		Cursor eventCursor = ct.getContentResolver().query(
				Uri.parse(calendarToQuery), new String[] { "_id" }, " _id = ? ",
				new String[] { String.valueOf(cal_meeting_id) }, null);

		boolean found = eventCursor.moveToFirst();
		eventCursor.close();
		return found;
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		flag = true;
	}

	// get all promotion items that have not ended yet

	private void Get_Promotion() {
		// Creates a new DBHandler on each call and keeps it in db for onActivityResult.
		db = new DBHandler(Announcemet.this);

		List<Promotion_model> promotions = db.GetAllPromotion();
		// Both static lists are emptied first, so stale rows never survive a rebuild.
		data.clear();
		comItemList.clear();

		// Walks the database list from its last element to its first, so rows appear in reverse of
		// the order GetAllPromotion returns.
		for (int i = promotions.size() - 1; i >= 0; i--) {
			HashMap<String, String> map = new HashMap<String, String>();
			map.put("id", promotions.get(i).getPromotionID() + "");
			String proId = String.valueOf(promotions.get(i).getPromotionID());
			String pro_Title = String.valueOf(promotions.get(i).getPromotionTitle());

			int pro_item_size = db.GetAllPromotiontems(proId).size();
			promotion_items = new ArrayList<HashMap<String, String>>();

			TimeZone t = TimeZone.getTimeZone("EST");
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
			map.put("author", promotions.get(i).getAuthor());
			String type = promotions.get(i).getType();
			String zone = promotions.get(i).getPromotion_zone1();
			String endTime = promotions.get(i).getPromotion_totime();
			String endDate = promotions.get(i).getPromotion_todate();

			// With an end time, the end is parsed to the minute in 12-hour form with an AM/PM
			// marker. Without one, the date-only branch below compares whole days.
			if (endTime.length() > 0) {
				String DATE_FORMAT_NOW = "MM/dd/yyyy hh:mm aa";
				Date end = null;
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

				try {
					// The stored end is read in the row's zone1 time zone, and an ID that TimeZone
					// does not recognise falls back to GMT.
					sdf.setTimeZone(TimeZone.getTimeZone(zone));
					end = sdf.parse(endDate + " " + endTime);

				} catch (ParseException e) {
					// A row whose end can't be read is left out.
					e.printStackTrace();
					continue;
				}

				// Formatting the end and now in the default zone and parsing them back drops
				// seconds and milliseconds, so both compare to the minute. With now at 10:30:45
				// and an end of 10:30, now becomes 10:30:00, the end is not before it, and the row
				// stays listed.
				sdf.setTimeZone(TimeZone.getDefault());

				System.out.println("date time" + sdf.format(end));

				try {
					Date endLocal = sdf.parse(sdf.format(end));
					System.out.println("date time1" + sdf.format(endLocal));

					System.out.println("Local Time" + sdf.format(new Date()));
					Date currentDate = sdf.parse(sdf.format(new Date()));

					// Ended rows are only logged. A row is added only if it has not ended and its
					// type is exactly "promotion".
					if (endLocal.before(currentDate)) {

						System.out.println(sdf.format(end) + "is before" + sdf.format(new Date()));

					} else {
						System.out.println(sdf.format(end) + "is after" + sdf.format(new Date()));
						if (type.equals("promotion")) {
							data.add(map);
						}
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			} else {
				// Date-only rows: both values are cut to midnight in the default zone, so a
				// promotion stays listed through the whole of its end day.
				String DATE_FORMAT_NOW = "MM/dd/yyyy";
				SimpleDateFormat sdf = new SimpleDateFormat(DATE_FORMAT_NOW);

				Date end = null;
				try {

					sdf.setTimeZone(TimeZone.getTimeZone(zone));
					end = sdf.parse(endDate);
				} catch (ParseException e) {
					e.printStackTrace();
					continue;
				}
				sdf.setTimeZone(TimeZone.getDefault());
				System.out.println("date time" + sdf.format(end));

				try {
					Date endLocal = sdf.parse(sdf.format(end));
					System.out.println("date time1" + sdf.format(endLocal));

					System.out.println("Local Time" + sdf.format(new Date()));
					Date currentDate = sdf.parse(sdf.format(new Date()));

					if (endLocal.before(currentDate)) {

						System.out.println(sdf.format(end) + "is " + sdf.format(new Date()));

					} else {
						if (type.equals("promotion"))

							data.add(map);
					}

				} catch (ParseException e) {
					e.printStackTrace();
				}

			}

		}

		// The adapter is rebuilt on every call around the same static list.
		adapter = new Announcement_Adapter(this, data);
		listAnnouncement.setAdapter(adapter);

		// Resets the shared pending message in CommonUtilities once the list has been refreshed.
		CommonUtilities.newMessage ="";

	}

	/**
	 * These helpers build a Calendar in the device's default time zone and read one field from it.
	 */
	public int getYear(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.YEAR);
	}

	/**
	 * Calendar.MONTH is zero-based, so January gives 0.
	 */
	public int getMonth(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.MONTH);
	}

	public int getDay(Date date) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(date);
		return cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Calendar.HOUR uses the 12-hour clock, 0 to 11, so 1 PM gives 1.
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

}
