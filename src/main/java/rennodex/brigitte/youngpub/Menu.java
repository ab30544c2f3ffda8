/*
 * A grid of menu items loaded page by page by Menu_item_task, which works from the static fields
 * here: page number, end flag, search value, data, adapter and grid. Main_Fragment sets these
 * statics to run a search. Scrolling to the end of the grid starts another page load while
 * Menu_page_end is true.
 */
package rennodex.brigitte.youngpub;

import android.app.Activity;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;

import rennodex.example.Asyn.Menu_item_task;
import rennodex.example.adapter.Menu_adapter;

import java.util.ArrayList;
import java.util.HashMap;

public class Menu extends Activity {
	Menu_item_task menu_item_task;
	public static Menu_adapter adapter;
	public static GridView GridMenu;
	public static ArrayList<HashMap<String, String>> data = new ArrayList<HashMap<String, String>>();
	/**
	 * Counted from 1; onResume and Main_Fragment.Update_Menu both reset it to 1 before loading.
	 */
	public static int pageNumber = 1;
	/**
	 * More pages are requested on scroll only while this is true.
	 */
	public static boolean Menu_page_end = true;
	int lastInScreen, totalItem;
	public static String searchVal = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		GridMenu = (GridView) findViewById(R.id.listMenu);

		GridMenu.setOnScrollListener(new AbsListView.OnScrollListener() {
			@Override
			public void onScroll(AbsListView view, int firstVisibleItem,
					int visibleItemCount, int totalItemCount) {
				// One past the last visible position. For example, first 10 and visible 6 give 16;
				// with 16 items in total, the last row is on screen.
				lastInScreen = firstVisibleItem + visibleItemCount;
				totalItem = totalItemCount;
			}

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				// Load the next page once the scroll stops at the end of the grid
				if (scrollState == SCROLL_STATE_IDLE && lastInScreen == totalItem) {
					if (Menu_page_end) {
						new Menu_item_task(Menu.this).execute();
					}
				}
			}
		});
	}
	
	@Override
	protected void onResume() {
		// Every resume restarts at page 1 with no search filter and paging on, discarding a
		// search set by Main_Fragment.
		pageNumber=1;
		Menu_page_end = true;
		searchVal = "";
		new Menu_item_task(Menu.this).execute();
		super.onResume();
	}
}
