/*
 * A tab-based screen that hosts one child activity per configured tab name and runs searches
 * against whichever tab is showing. Tab names from AppFundamentals become tabs in order, and a
 * "main" broadcast can switch tabs by name. A search submitted from the action bar is routed by
 * the current tab tag held in tabselect, using the text held in key. For Menu and New Item it
 * resets those screens' static paging state and starts their loader tasks. For Promotion,
 * Specials, News and Event it clears that screen's static lists, fetches JSON from the search web
 * service in search_Async, refills the lists and sets a fresh adapter on that screen's static list
 * view.
 */
package rennodex.brigitte.youngpub;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.app.TabActivity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;
import android.widget.SearchView;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import rennodex.example.Asyn.JsonClass;
import rennodex.example.Asyn.Menu_item_task;
import rennodex.example.Asyn.NewItem_Task;
import rennodex.example.adapter.Events_Adapter;
import rennodex.example.adapter.News_Adapter;
import rennodex.example.adapter.Promotion_Adapter;
import rennodex.example.adapter.Special_Adapter;
import rennodex.example.helping.AppFundamentals;
import rennodex.example.helping.DBHandler;
import rennodex.example.helping.Promotion_Item_Model;
import rennodex.example.helping.Promotion_model;

import com.loopj.android.image.SmartImageView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

@SuppressLint("NewApi")
public class Main_Fragment extends TabActivity implements TabHost.OnTabChangeListener,
		SearchView.OnQueryTextListener, Serializable {

	private static final long serialVersionUID = 3221423614789019547L;

	private TabHost mTabHost;
	Intent intent;
	SearchView mSearchView;
	/**
	 * Filled from the launching intent's "hashMap" extra, only on the first onResume of an
	 * instance.
	 */
	public static HashMap<String, String> hashMap;
	public static ArrayList<ArrayList<HashMap<String, String>>> comItemList = new ArrayList<ArrayList<HashMap<String, String>>>();
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();

	ArrayList<HashMap<String, String>> promotion_items;
	SmartImageView recepy_image;
	TextView recepy_name;
	/**
	 * Stays false until the first onResume, so the intent extra is read once per instance, not on
	 * every resume.
	 */
	boolean shouldExecuteOnResume = false;

	SharedPreferences preferences;
	DBHandler db;

	@SuppressLint("NewApi")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.main_fragment);

		// Registered once per onCreate and unregistered in onDestroy, so the two calls stay paired
		// over the activity's life.
		registerReceiver(MainReceiver, new IntentFilter("main"));
		db = new DBHandler(this);
		mTabHost = getTabHost();

		TabWidget widget = (TabWidget) findViewById(android.R.id.tabs);

		// Tab indices follow the order of these calls, counting only names that createTabs
		// recognizes; an unrecognized name adds no tab and shifts later tabs down by one.
		createTabs(AppFundamentals.firstTab);
		createTabs(AppFundamentals.secTab);
		createTabs(AppFundamentals.trdTab);
		createTabs(AppFundamentals.frtTab);
		// defaultTab is counted from 1, so a value of 2 selects index 1, the second tab added.
		mTabHost.setCurrentTab(AppFundamentals.defaultTab - 1);
		// The tag is the tab name given to newTabSpec, so tabselect holds names such as
		// "Promotion" or "New Item".
		tabselect = mTabHost.getCurrentTabTag();

		// This anonymous listener is the one registered; it keeps tabselect in step with the
		// visible tab, so a search targets that tab.
		this.mTabHost
				.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
					@Override
					public void onTabChanged(String arg0) {
						tabselect = mTabHost.getCurrentTabTag();
						Toast.makeText(Main_Fragment.this, tabselect, 2000)
								.show();
					}
				});
		mTabHost.animate();
	}

	/**
	 * Saves the value under "isClose" in the default shared preferences; apply writes to disk
	 * asynchronously.
	 */
	private void storePreferences(String key) {
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString("isClose", key);
		editor.apply();
	}

	/**
	 * Returns false only when the stored "isClose" equals "No" ignoring case; when nothing is
	 * stored the default "" yields true.
	 */
	private Boolean getPreferences() {
		SharedPreferences preferences = PreferenceManager
				.getDefaultSharedPreferences(this);
		String name = preferences.getString("isClose", "");
		if (name.equalsIgnoreCase("No"))
			return false;
		else
			return true;
	}

	@Override
	protected void onPause() {
		// Flags the app as closed and resets START; onResume clears the flag again.
		AppConstant.isApplicationclosed = 1;
		AppConstant.START = 0;
		super.onPause();
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(MainReceiver);
		super.onDestroy();
	}

	// Switches to the tab named in the "main" extra of the broadcast.
	public BroadcastReceiver MainReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing extra gives null, which matches no name, so the current tab stays as it
			// is.
			String type = intent.getStringExtra("main");

			if (AppFundamentals.firstTab.equalsIgnoreCase(type))
				mTabHost.setCurrentTab(0);
			else if (AppFundamentals.secTab.equalsIgnoreCase(type))
				mTabHost.setCurrentTab(1);
			else if (AppFundamentals.trdTab.equalsIgnoreCase(type))
				mTabHost.setCurrentTab(2);
			else if (AppFundamentals.frtTab.equalsIgnoreCase(type))
				mTabHost.setCurrentTab(3);
			WakeLocker.acquire(getApplicationContext());
			WakeLocker.release();
		}
	};

	/**
	 * Matches the name exactly and case-sensitively to a child activity; a name with no match adds
	 * no tab. Each tab uses the name as both tag and label, with the same indicator drawable.
	 */
	public void createTabs(String _tabnames) {
		if (_tabnames.equals("Business Hours")) {
			intent = new Intent(this, Bussiness.class);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("Promotion")) {
			intent = new Intent(this, Promotions.class);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("Specials")) {
			intent = new Intent(this, Specials.class);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("Location")) {
			intent = new Intent(this, Location.class);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("Menu")) {
			intent = new Intent(this, Menu.class);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("News")) {
			intent = new Intent(this, News.class);
			// The activity itself is passed as a Serializable extra, which is why the class
			// implements Serializable.
			intent.putExtra("main", this);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("New Item")) {
			intent = new Intent(this, New_Items.class);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		} else if (_tabnames.equals("Event")) {
			intent = new Intent(this, Event.class);
			intent.putExtra("main", this);
			mTabHost.addTab(mTabHost
					.newTabSpec(_tabnames)
					.setIndicator(_tabnames,
							getResources().getDrawable(R.drawable.selector_tab5))
					.setContent(intent));
		}

	}

	@Override
	protected void onResume() {
		AppConstant.isApplicationclosed = 0;
		super.onResume();
		// Only the first resume copies the extra into the static hashMap; later resumes keep
		// whatever it already holds.
		if (!shouldExecuteOnResume) {
			shouldExecuteOnResume = true;
			hashMap = (HashMap<String, String>) getIntent().getSerializableExtra("hashMap");
		} 
	}

	/**
	 * Not registered with the TabHost; tab changes are handled by the anonymous listener set in
	 * onCreate.
	 */
	@Override
	public void onTabChanged(String arg0) {

	}

	@Override
	public boolean onCreateOptionsMenu(android.view.Menu menu) {
		getMenuInflater().inflate(R.menu.items, menu);
		// The search view comes from the action_search item, so setupSearchView can run only after
		// the menu is inflated.
		mSearchView = (SearchView) menu.findItem(R.id.action_search)
				.getActionView();
		setupSearchView();
		return super.onCreateOptionsMenu(menu);
	}

	private void setupSearchView() {
		mSearchView.setIconifiedByDefault(true);
		mSearchView.setOnQueryTextListener(this);
		mSearchView.setQueryHint("Search Here");
	}

	/**
	 * Placeholder until onCreate overwrites it with the current tab's tag.
	 */
	String tabselect = "menu";

	@Override
	public boolean onQueryTextChange(String newText) {
		// The latest text is kept in key; the submit handler searches on key. Returning false
		// leaves the view's default handling in place.
		key = newText;
		return false;
	}

	String key = "";

	@Override
	public boolean onQueryTextSubmit(String query) {
		// The submitted text is not used beyond this point; the search runs on key and on the tab
		// held in tabselect.
		query = tabselect;
		// For Promotion (matched ignoring case), Specials, News and Event, the static lists are
		// emptied before search_Async refills them. Menu and New Item return early through their
		// own loaders. Any other tab, such as Location, reaches search_Async with nothing cleared.
		if (tabselect.equalsIgnoreCase("Promotion")) {
			Promotions.data.clear();
			Promotions.comItemList.clear();
		} else if (tabselect.equals("Specials")) {
			Specials.data.clear();
			Specials.comItemList.clear();
		} else if (tabselect.equals("News")) {
			News.data.clear();
			News.comItemList.clear();

		} else if (tabselect.equals("Event")) {
			Event.data.clear();
			Event.comItemList.clear();
		} else if (tabselect.equals("Menu")) {
			// The text is trimmed and percent-encoded before it becomes the screen's searchVal.
			Update_Menu(Uri.encode(key.trim()));
			return false;
		} else if (tabselect.equals("New Item")) {
			Update_newItem(Uri.encode(key.trim()));
			return false;
		}
		new search_Async().execute();

		return false;
	}

	/**
	 * Looks up matching promotions in the local database through a new DBHandler on each call.
	 */
	private List<Promotion_model> Search_promotion(String type) {
		List<Promotion_model> list = null;
		DBHandler db = new DBHandler(this);
		list = db.GetSearchedpromotion(type);
		return list;
	}

	private List<Promotion_Item_Model> Search_Item(String proid) {
		List<Promotion_Item_Model> list = null;
		DBHandler db = new DBHandler(this);
		list = db.GetSearcheditems(proid);
		return list;
	}

	/**
	 * Rebuilds both the Promotions and Specials lists from local database matches, walking the
	 * results from last to first. Each match's item list is appended right after its row, so data
	 * and comItemList stay parallel by index for the adapters.
	 */
	private void UpdateListPromotionSpecial(String query) {

		List<Promotion_model> promotions = Search_promotion(query);
		Promotions.data.clear();
		Promotions.comItemList.clear();
		Specials.data.clear();
		Specials.comItemList.clear();
		for (int i = (promotions.size() - 1); i >= 0; i--) {
			HashMap<String, String> map = new HashMap<String, String>();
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

			// Only the exact type "promotion" goes to Promotions; any other type goes to Specials.
			if (Type.equals("promotion"))
				Promotions.data.add(map);
			else
				Specials.data.add(map);

			String proId = String.valueOf(promotions.get(i).getPromotionID());

			// Uses the db handler created in onCreate, so this method must not run before
			// onCreate.
			List<Promotion_Item_Model> items = db
					.GetAllPromotiontems(proId);
			ArrayList<HashMap<String, String>> promotion_items = new ArrayList<HashMap<String, String>>();
			for (int j = (items.size() - 1); j >= 0; j--) {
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

				// Add the item only once per promotion
				boolean chk = false;
				// Keeps an item only if it belongs to this promotion and its itemId is not already
				// in the list. For example, two rows with itemId "7" keep only the first one met
				// in the reverse scan. A non-numeric ID makes parseInt throw.
				if (Integer.parseInt(itempromoId) == Integer
						.parseInt(proId)) {
					for (int ind = 0; ind < promotion_items.size(); ind++) {
						if (promotion_items.get(ind).get("itemId")
								.equals(item.get("itemId")))
							chk = true;
					}
					if (!chk)
						promotion_items.add(item);

				}
			}

			if (Type.equalsIgnoreCase("promotion"))
				Promotions.comItemList.add(promotion_items);
			else
				Specials.comItemList.add(promotion_items);

		}
		// Only one list gets a new adapter: Promotions when tabselect is exactly "PROMOTION",
		// otherwise Specials.
		if (tabselect.equals("PROMOTION")) {
			Promotions.adapter = new Promotion_Adapter(this, Promotions.data,
					Promotions.comItemList);
			Promotions.listPromotion.setAdapter(Promotions.adapter);
		} else {
			Specials.adapter = new Special_Adapter(this, Specials.data,
					Specials.comItemList);
			Specials.listSpecial.setAdapter(Specials.adapter);
		}
	}

	private void Update_Menu(String str) {
		// searchVal, page 1 and paging are set before the task is started. Menu.onResume resets them.
		Menu.searchVal = str;
		Menu.pageNumber = 1;
		Menu.Menu_page_end = true;
		new Menu_item_task(this).execute();
	}

	/**
	 * Same steps as Update_Menu, applied to the New_Items statics and NewItem_Task.
	 */
	private void Update_newItem(String str) {
		New_Items.searchVal = str;
		New_Items.pageNumber = 1;
		New_Items.Menu_page_end = true;
		new NewItem_Task(this).execute();
	}

	/**
	 * Shows a progress dialog, fetches the search JSON on a background thread, then parses it on
	 * the UI thread into the static lists of the tab's screen. tabselect is read again in
	 * onPostExecute, so the list filled is the one for the tab current when the response arrives.
	 */
	private class search_Async extends AsyncTask<String, Void, JSONObject> {

		ProgressDialog dialog;
		String temp = "";

		@Override
		protected void onPreExecute() {
			dialog = ProgressDialog.show(Main_Fragment.this, "", "Loading...!");
		}

		@Override
		protected JSONObject doInBackground(String... params) {
			JsonClass j = new JsonClass();
			// Trims the field itself, so key keeps the trimmed text after the request.
			key = key.trim();
			// The text and the tab are percent-encoded, spaces as %20. For example, " red wine "
			// becomes "red%20wine".
			String url = "http://appserver.example/webservice/search.php?key=" + Uri.encode(key)
					+ "&appname=rennodex.brigitte.youngpub&type=" + Uri.encode(tabselect);
			Log.e("Url", url);
			return j.Getresponse(url);
		}

		@Override
		protected void onPostExecute(JSONObject result) {
			Log.e("Result", String.valueOf(result));
			// Dismissed before parsing, so the dialog closes even when parsing throws.
			dialog.dismiss();
			if (result != null) {
				JSONObject jsonObject;
				try {
					// The expected response has the form
					// {"result":{"status":"true","data":[...]}}, with status compared as a string.
					jsonObject = result.getJSONObject("result");
					if (jsonObject.getString("status").equals("true")) {
						JSONArray array = jsonObject.getJSONArray("data");
						// Each element of data becomes one map. The server key "form_date" is
						// stored as "from_date", and status is always set to the literal "Status".
						for (int x = 0; x <= array.length() - 1; x++) {
							HashMap<String, String> map = new HashMap<String, String>();
							map.put("id", array.getJSONObject(x).getString("id"));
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
							map.put("status", "Status");

							// Event rows also carry recurring and duration; News rows carry author
							// and the "url" value under newsUrl.
							if (tabselect.equalsIgnoreCase("Event")) {
								map.put("recurring", array.getJSONObject(x)
										.getString("recurring"));
								map.put("duration", array.getJSONObject(x)
										.getString("duration"));
							}
							if (tabselect.equalsIgnoreCase("News")) {
								map.put("author", array.getJSONObject(x)
										.getString("author"));
								map.put("newsUrl", array.getJSONObject(x)
										.getString("url"));
							}
							if (tabselect.equalsIgnoreCase("Promotion")
									|| tabselect.equals("Specials")) {
								JSONArray arrayItem = array.getJSONObject(x)
										.getJSONArray("items");
								// Rebuilt for each element from its "items" array, so each
								// promotion or special gets its own item list.
								promotion_items = new ArrayList<HashMap<String, String>>();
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

									promotion_items.add(subitem);
								}
							}
							// Item list and row are added together, keeping comItemList and data
							// parallel by index.
							if (tabselect.equalsIgnoreCase("Promotion")) {

								Promotions.comItemList.add(promotion_items);
								Promotions.data.add(map);
							} else if (tabselect.equals("Specials")) {

								Specials.comItemList.add(promotion_items);
								Specials.data.add(map);
							} else if (tabselect.equals("News")) {

								News.comItemList.add(promotion_items);
								News.data.add(map);
							} else if (tabselect.equals("Event")) {

								Event.comItemList.add(promotion_items);
								Event.data.add(map);
							}

						}
						// Each adapter is built from its list view's own context and replaces the
						// previous one; newMessage is then cleared.
						if (tabselect.equalsIgnoreCase("Promotion")) {
							Promotions.adapter = new Promotion_Adapter(
									Promotions.listPromotion.getContext(), Promotions.data,
									Promotions.comItemList);
							Promotions.listPromotion.setAdapter(Promotions.adapter);
							CommonUtilities.newMessage = "";
						} else if (tabselect.equals("Specials")) {
							Specials.adapter = new Special_Adapter(
									Specials.listSpecial.getContext(), Specials.data,
									Specials.comItemList);
							Specials.listSpecial.setAdapter(Specials.adapter);
							CommonUtilities.newMessage = "";
						} else if (tabselect.equals("News")) {
							Log.e("News", "News");
							News.adapter = new News_Adapter(News.listNews.getContext(),
									News.data);
							News.listNews.setAdapter(News.adapter);
							CommonUtilities.newMessage = "";
						} else if (tabselect.equals("Event")) {
							Log.e("News", "News");
							Event.adapter = new Events_Adapter(
									Event.listView.getContext(), Event.data);
							Event.listView.setAdapter(Event.adapter);
							CommonUtilities.newMessage = "";
						}
					} else {
						Toast.makeText(Main_Fragment.this,
								"No More " + tabselect + " Available", Toast.LENGTH_LONG).show();
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else {
				Toast.makeText(Main_Fragment.this,
						"Couldn't connect to server...", Toast.LENGTH_LONG).show();
			}
		}
	}

}
