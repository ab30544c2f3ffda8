/*
 * Shows a paged list of news items fetched from a web service, and registers the device for push
 * messages that reload that list. onCreate sets up the list's scroll listener. When connectivity
 * and configuration checks pass, it also performs GCM registration and registers
 * NewsMessageReceiver. onResume resets the shared static paging state (pageNumber, news_page_end,
 * data, comItemList) and starts GetNewsAsync for page 1. GetNewsAsync parses each JSON page into
 * rows appended to the static data list, then either binds a new News_Adapter (page 1) or notifies
 * the existing one. Scrolling to the bottom and non-empty push messages start further fetches, and
 * Get_Promotion can instead fill the same list from the local database.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.app.ProgressDialog;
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
import rennodex.example.adapter.News_Adapter;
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

import org.json.JSONArray;
import org.json.JSONObject;

public class News extends Activity {
    /**
     * Static, so any code holding News can reach the adapter and list; the adapter is replaced
     * each time page 1 is loaded.
     */
    public static News_Adapter adapter;
    public static ListView listNews;

    AsyncTask<Void, Void, Void> mRegisterTask;
    public static String name;
    public static String email;
    ConnectionDetector cd;
    ArrayList<HashMap<String, String>> news_items;

    TextView date;
    ImageButton saveToCal, btnShare;

    AlertDialogManager alert = new AlertDialogManager();
    int PICK_CONTACT_REQUEST = 1;
    public static String newMessage = "";
    public static String newImage = "";
    /**
     * Every loaded row in display order; this same list object is wrapped by News_Adapter, so it
     * is only changed on the UI thread and followed by notifyDataSetChanged.
     */
    public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
    public static ArrayList<ArrayList<HashMap<String, String>>> comItemList = new ArrayList<ArrayList<HashMap<String, String>>>();

    boolean flag = false;

    TextView message, description;
    SmartImageView recImage;

    DBHandler db;

    /**
     * Next page to request: reset to 1 by onResume and by the push receiver, and incremented only
     * after a page with status "true" parses completely.
     */
    public static int pageNumber = 1;
    /**
     * True while more pages may exist; cleared when the server answers with a status other than
     * "true", which stops scroll-driven loading until the next onResume.
     */
    public static boolean news_page_end = true;

    /**
     * Written by onScroll and read by onScrollStateChanged to decide whether the bottom of the
     * list is showing.
     */
    int lastInScreen;
    int totalItem;

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_announcement);

        listNews = (ListView) findViewById(R.id.listAnnouncement);
        listNews.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
            }
        });

        listNews.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Loads the next page once the scroll stops where the last visible position equals
                // the item count. For example, 3 + 7 visible = 10 of 10 items means the bottom is
                // showing.
                if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem && news_page_end) {
                    new GetNewsAsync().execute();
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // One past the index of the last visible row, so it equals totalItem only when the
                // final row is on screen.
                lastInScreen = firstVisibleItem + visibleItemCount;
                totalItem = totalItemCount;

            }
        });

        /******************************* GCM PART ****************************************/
        // Connection detector class
        cd = new ConnectionDetector(getApplicationContext());

        // Check if Internet present
        Intent in = getIntent();
        // Without connectivity only an alert is shown: no GCM work starts and the receiver is not
        // registered, though onResume still requests page 1.
        if (!cd.getConnectivityStatus()) {
            alert.showAlertDialog(News.this, "Internet Connection Error",
                    "Please connect to working Internet connection", false);
        } else if ("http://push.example/webservice/register.php?" == null
                || CommonUtilities.SENDER_ID == null
                || "http://push.example/webservice/register.php?".length() == 0
                || CommonUtilities.SENDER_ID.length() == 0) {
            // Reached when the GCM sender ID is null or empty.
            alert.showAlertDialog(News.this, "Configuration Error!",
                    "Please set your Server URL and GCM Sender ID", false);
        } else {
            String manufacturer = android.os.Build.MANUFACTURER;
            String android_id = Settings.Secure.getString(
                    getContentResolver(),
                    Settings.Secure.ANDROID_ID);

            // name and email are static fields read by the background registration task below;
            // email is filled with the mobile model value from AppFundamentals.
            name = AppFundamentals.comName;
            String comName = AppFundamentals.comName;
            email = AppFundamentals.mobModel;
            // Make sure the device has the proper dependencies.
            GCMRegistrar.checkDevice(this);

            // Make sure the manifest was properly set.
            GCMRegistrar.checkManifest(this);

            // Broadcasts with action NEWS_MESSAGE go to NewsMessageReceiver, which reloads the
            // list from page 1.
            registerReceiver(NewsMessageReceiver, new IntentFilter(CommonUtilities.NEWS_MESSAGE));

            final String regId = GCMRegistrar.getRegistrationId(this);

            // An empty registration id means the device has no GCM registration yet, so
            // registration is started through the GCM library.
            if (regId.equals("")) {
                // Registration is not present, register now with GCM
                GCMRegistrar.register(this, CommonUtilities.SENDER_ID);
            } else {
                // Device is already registered on GCM
                if (GCMRegistrar.isRegisteredOnServer(this)) {
                    // Skips registration.
                } else {
                    // Try to register again, but not in the UI thread.
                    // It's also necessary to cancel the thread onDestroy(),
                    // hence the use of AsyncTask instead of a raw thread.
                    final Context context = this;
                    // The reference is kept so onDestroy can cancel a running registration;
                    // onPostExecute clears it so a finished task is not cancelled.
                    mRegisterTask = new AsyncTask<Void, Void, Void>() {

                        @Override
                        protected Void doInBackground(Void... params) {
                            ServerUtilities.register(context, name, email, regId);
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
        // START is 1 while this activity is in the foreground and 0 after onPause or onDestroy;
        // the pending COUNT is folded into NOTI, e.g. NOTI 2 and COUNT 3 give NOTI 5 and COUNT 0.
        AppConstant.START = 1;
        AppConstant.NOTI += AppConstant.COUNT;
        AppConstant.COUNT = 0;
        clearBadge();

        // Each resume starts from an empty page 1; notifying the adapter first removes stale rows
        // from the screen before the new fetch returns.
        pageNumber = 1;
        news_page_end = true;
        data.clear();
        comItemList.clear();
        if (adapter != null) adapter.notifyDataSetChanged();
        new GetNewsAsync().execute();
        super.onResume();
    }

    /**
     * Clears the launcher badge count.
     */

    private void clearBadge() {
        try {
            // Writes a zero badge count for this package to a launcher badge content provider,
            // inserting and then updating the row matched by package name; on devices without that
            // provider the exception is caught and logged.
            ContentValues cv = new ContentValues();
            cv.put("package", getPackageName());
            cv.put("badgecount", 0);
            getContentResolver().insert(Uri.parse("content://com.sec.badge/apps"), cv);
            getContentResolver().update(Uri.parse("content://com.sec.badge/apps"), cv,
                    "package=?", new String[]{getPackageName()});
        } catch (Exception e) {
            Log.e("Batch ERROR On CLEAR", e.getMessage());
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Marks the activity as no longer in the foreground; onResume sets it back to 1.
        AppConstant.START = 0;
    }

    @Override
    protected void onDestroy() {
        // Stops a server registration still running in the background.
        if (mRegisterTask != null) {
            mRegisterTask.cancel(true);
        }
        // The receiver is registered only on the connected path of onCreate.
        try {
            unregisterReceiver(NewsMessageReceiver);
        } catch (IllegalArgumentException e) {
        }
        AppConstant.START = 0;
        super.onDestroy();
    }

    /**
     * Joins manufacturer and model unless the model already starts with the manufacturer, e.g.
     * "samsung" and "SM-X" give "Samsung SM-X", while "LGE" and "LGE-X" give "LGE-X".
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
     * Returns "" for null or empty input and uppercases only the first character, e.g. "htc"
     * becomes "Htc"; the rest is left as is.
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

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    /**
     * Queries the calendar provider's events table for a row with this _id and reports whether one
     * exists.
     */
    public boolean isEventInCal(Context c, int cal_meeting_id) {
        Cursor cursor = c.getContentResolver().query(Uri.parse("content://com.android.calendar/events"),
                new String[]{"_id"}, " _id = ? ",
                new String[]{String.valueOf(cal_meeting_id)}, null);

        boolean found = cursor.moveToFirst();
        cursor.close();
        return found;
    }

    @Override
    public void onBackPressed() {
        // Back is passed to the parent activity that embeds this one.
        this.getParent().onBackPressed();
        flag = true;

    }

    public BroadcastReceiver NewsMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            // The message text is kept in a static field; an empty message skips the reload but
            // still wakes the device.
            newMessage = intent.getExtras().getString(CommonUtilities.EXTRA_MESSAGE);
            if (newMessage.length() > 0) {
                // With the page reset to 1, onPostExecute clears the list and binds a fresh
                // adapter instead of appending.
                pageNumber = 1;

                new GetNewsAsync().execute();

            }

            // Waking up mobile if it is sleeping
            WakeLocker.acquire(getApplicationContext());

            // Releasing wake lock
            WakeLocker.release();
        }
    };

    /**
     * Fetches the page named by pageNumber in the background and merges it into data on the UI
     * thread; the page counter is advanced only in onPostExecute.
     */
    private class GetNewsAsync extends AsyncTask<String, Void, JSONObject> {
        ProgressDialog dialog;

        public GetNewsAsync() {

        }

        /**
         * Shows a modal progress dialog before the request; onPostExecute dismisses it and ignores
         * errors such as a window that no longer exists.
         */
        protected void onPreExecute() {
            dialog = ProgressDialog.show(News.this, "",
                    "Loading News data...");
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            JsonClass j = new JsonClass();
            // For example, pageNumber 3 requests
            // news.php?page=3&appname=rennodex.brigitte.youngpub.
            String url = "http://push.example/webservice/news.php?" + "page=" + pageNumber + "&appname=rennodex.brigitte.youngpub";
            return j.Getresponse(url);
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            try {
                dialog.dismiss();
            } catch (Exception e) {

            }
            // Page 1 discards earlier rows, so reloads from onResume or a push message do not
            // duplicate items.
            if (pageNumber == 1) {
                data.clear();
                comItemList.clear();
                if (adapter != null) adapter.notifyDataSetChanged();
            }
            if (result != null) {
                // Marks where this page's rows begin so the catch block can remove just those
                // rows.
                int rowsBefore = data.size();
                try {
                    JSONObject jsonRes = result.getJSONObject("result");
                    // Expected shape is {"result":{"status":"true","data":[...]}}; any other
                    // status is treated as the end of the pages.
                    if (jsonRes.getString("status").equals("true")) {
                        JSONArray jsonArray = jsonRes.getJSONArray("data");

                        for (int x = 0; x < jsonArray.length(); x++) {
                            HashMap<String, String> news = new HashMap<String, String>();

                            news.put("id", jsonArray.getJSONObject(x).getString("id"));
                            news.put("userid", jsonArray.getJSONObject(x).getString("userid"));
                            news.put("author", jsonArray.getJSONObject(x).getString("author"));
                            news.put("title", jsonArray.getJSONObject(x).getString("title"));
                            // The server field form_date is stored under the key from_date.
                            news.put("from_date", jsonArray.getJSONObject(x).getString("form_date"));
                            news.put("to_date", jsonArray.getJSONObject(x).getString("to_date"));
                            news.put("from_time", jsonArray.getJSONObject(x).getString("from_time"));
                            news.put("to_time", jsonArray.getJSONObject(x).getString("to_time"));
                            news.put("zone1", jsonArray.getJSONObject(x).getString("timezone1"));
                            news.put("zone2", jsonArray.getJSONObject(x).getString("timezone2"));
                            // Server rows get the literal status "Status" rather than a value from
                            // the response.
                            news.put("status", "Status");
                            news.put("image", jsonArray.getJSONObject(x).getString("image"));
                            news.put("description", jsonArray.getJSONObject(x).getString("description"));
                            news.put("newsUrl", jsonArray.getJSONObject(x).getString("url"));

                            data.add(news);
                        }

                        // Page 1 binds a new adapter over data; later pages only notify, since the
                        // existing adapter already wraps the same list.
                        if (pageNumber == 1) {
                            adapter = new News_Adapter(News.this, data);
                            listNews.setAdapter(adapter);
                        } else {
                            adapter.notifyDataSetChanged();
                        }


                        // Advancing only after a fully parsed page means a failed page is
                        // requested again at the next bottom scroll.
                        pageNumber++;
                        CommonUtilities.newMessage = "";
                    } else {
                        Toast.makeText(News.this,
                                "No More News Available", Toast.LENGTH_LONG)
                                .show();
                        // Disables scroll loading; onResume sets it back to true.
                        news_page_end = false;
                        if (adapter != null) adapter.notifyDataSetChanged();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // A page that can't be read whole is taken back, so asking for it again adds no duplicates.
                    data.subList(rowsBefore, data.size()).clear();
                }
            } else {
                // A null response leaves pageNumber and the list unchanged, so the same page can
                // be retried.
                Toast.makeText(News.this,
                        "Couldn't connect to server...", Toast.LENGTH_LONG)
                        .show();
            }
        }
    }

    /**
     * Replaces data with promotions from the local database, walking them last to first so they
     * appear in reverse of GetAllPromotion order. It keeps only entries of type "news" whose end
     * date or time has not passed, then binds a new adapter.
     */
    private void Get_Promotion() {


        db = new DBHandler(News.this);


        List<Promotion_model> promotions = db.GetAllPromotion();

        data.clear();
        comItemList.clear();
        for (int i = promotions.size() - 1; i >= 0; i--) {

            HashMap<String, String> news = new HashMap<String, String>();
            news.put("id", promotions.get(i).getPromotionID() + "");


            String proId = String.valueOf(promotions.get(i).getPromotionID());
            String title = String.valueOf(promotions.get(i).getPromotionTitle());


            int itemCount = db.GetAllPromotiontems(proId).size();

            news_items = new ArrayList<HashMap<String, String>>();
            TimeZone ct = TimeZone.getTimeZone("EST");
            String fromTime = promotions.get(i).getPromotion_fromtime();
            news.put("title", promotions.get(i).getPromotionTitle());
            news.put("image", promotions.get(i).getPromotionImage());
            news.put("description", promotions.get(i).getPromotiondescription());
            // Rows built here use the keys fromdate, todate, fromtime and totime, unlike the
            // from_date, to_date, from_time and to_time keys set by GetNewsAsync.
            news.put("fromdate", promotions.get(i).getPromotion_fromdate());
            news.put("todate", promotions.get(i).getPromotion_todate());

            news.put("fromtime", promotions.get(i).getPromotion_fromtime());
            news.put("totime", promotions.get(i).getPromotion_totime());

            news.put("zone1", promotions.get(i).getPromotion_zone1());
            news.put("zone2", promotions.get(i).getPromotion_zone2());
            news.put("status", promotions.get(i).getPromotionstatus());
            news.put("author", promotions.get(i).getAuthor());
            news.put("newsUrl", promotions.get(i).getnewsUrl());


            String Type = promotions.get(i).getType();

            String timezone = promotions.get(i).getPromotion_zone1();
            String totime = promotions.get(i).getPromotion_totime();
            String todate = promotions.get(i).getPromotion_todate();

            // With an end time, the end is parsed from todate and totime in the "MM/dd/yyyy hh:mm
            // aa" pattern; without one, only todate is compared at day precision.
            if (totime.length() > 0) {

                SimpleDateFormat inputFormat1 = new SimpleDateFormat("MM/dd/yyyy hh:mm aa");
                Date date1 = null;
                try {
                    // The end is read in the item's zone1 and then reformatted in the device's
                    // default zone, so the comparison with now happens in local time.
                    inputFormat1.setTimeZone(TimeZone.getTimeZone(timezone));
                    date1 = inputFormat1.parse(todate + " " + totime);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                inputFormat1.setTimeZone(TimeZone.getDefault());
                System.out.println("date time" + inputFormat1.format(date1));

                try {
                    // Formatting and reparsing both values drops seconds, so the comparison works
                    // at minute precision and an item ending this very minute is kept.
                    Date newDate = inputFormat1.parse(inputFormat1.format(date1));
                    System.out.println("date time1" + inputFormat1.format(newDate));

                    System.out.println("Local Time" + inputFormat1.format(new Date()));
                    Date currentDate = inputFormat1.parse(inputFormat1.format(new Date()));

                    // Items whose end lies before now are dropped; only type "news" is added among
                    // the rest.
                    if (newDate.before(currentDate)) {
                        System.out.println(inputFormat1.format(date1) + "is before" + inputFormat1.format(new Date()));


                    } else {
                        System.out.println(inputFormat1.format(date1) + "is after" + inputFormat1.format(new Date()));

                        if (Type.equals("news")) {
                            data.add(news);

                        }
                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            } else {


                SimpleDateFormat inputFormat1 = new SimpleDateFormat("MM/dd/yyyy");
                Date date1 = null;
                try {
                    inputFormat1.setTimeZone(TimeZone.getTimeZone(timezone));
                    // Here the item's end date is also reparsed as a local date and compared with
                    // today's date at midnight, so an item ending today stays listed for the whole
                    // day.
                    date1 = inputFormat1.parse(todate);
                } catch (ParseException e) {
                    e.printStackTrace();
                }
                inputFormat1.setTimeZone(TimeZone.getDefault());
                System.out.println("date time" + inputFormat1.format(date1));

                try {
                    Date newDate = inputFormat1.parse(inputFormat1.format(date1));
                    System.out.println("date time1" + inputFormat1.format(newDate));

                    System.out.println("Local Time" + inputFormat1.format(new Date()));
                    Date currentDate = inputFormat1.parse(inputFormat1.format(new Date()));

                    if (newDate.before(currentDate)) {
                        System.out.println(inputFormat1.format(date1) + "is " + inputFormat1.format(new Date()));


                    } else {
                        if (Type.equals("news")) {
                            data.add(news);
                        }

                    }
                } catch (ParseException e) {
                    e.printStackTrace();
                }

            }
        }


        // The new adapter replaces any one bound earlier by GetNewsAsync.
        adapter = new News_Adapter(
                News.this, data);
        listNews.setAdapter(adapter);

        CommonUtilities.newMessage = "";

    }

    public void openNewsUrl(String newsUrl) {
        Intent browserIntent = null;

        if (newsUrl.contains("http://") || newsUrl.contains("https://"))
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
        else {
            newsUrl = "http://" + newsUrl;
            browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(newsUrl));
        }

        startActivity(browserIntent);
    }

    /**
     * The following getters read one Calendar field in the device's default zone.
     */
    public int getYear(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.YEAR);
    }

    public int getMonth(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar months are zero-based, so January returns 0.
        return cal.get(Calendar.MONTH);
    }

    public int getDay(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return cal.get(Calendar.DATE);
    }

    public int gethours(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        // Calendar.HOUR is the 12-hour field, ranging 0 to 11.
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
