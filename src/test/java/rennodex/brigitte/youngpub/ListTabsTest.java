/*
 * Robolectric tests of the paged list and grid tabs: Promotions, Specials, News, Event, Menu and
 * New_Items. Each screen is opened, and rows are built straight from the adapters with row. Paging
 * is driven by calling the registered scroll listener, as scrollToEnd does, and then letting
 * Host.settle finish the loads. The tests check row counts per page, shown texts, the item grids
 * inside rows, link intents and the end-of-data toasts.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import rennodex.stubs.Host;

public class ListTabsTest extends PubTestBase {

	/** Tells the list's scroll listener that its last row is on screen and the scroll stopped, as a scroll to the end does. */
	static void scrollToEnd(AbsListView list) {
		// The shadow gives back the listener the screen registered, so it can be called directly
		// without a real scroll.
		AbsListView.OnScrollListener listener = shadowOf(list).getOnScrollListener();
		int count = list.getAdapter().getCount();
		// First visible 0, with visible and total both equal to the row count, tells the listener
		// the last row is on screen.
		listener.onScroll(list, 0, count, count);
		listener.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// Lets the page load started by the idle state finish before the caller reads the adapter.
		Host.settle();
	}

	static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row, which the list itself never lays
		// out.
		return list.getAdapter().getView(position, null, list);
	}

	static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	@Test
	public void promotionsLoadPageOneOnResumeTheNextOnScrollAndStopAtTheEnd() {
		// pageNumber is static and set to 2 before opening, yet the first page must still be what
		// loads.
		Promotions.pageNumber = 2;
		open(Promotions.class);
		ListView list = Promotions.listPromotion;
		assertEquals(2, list.getAdapter().getCount());
		assertEquals("Happy Hour", text(row(list, 0), R.id.title));

		scrollToEnd(list);
		// Page 2 adds one row, Cocktail Sunday, to the two rows from page 1.
		assertEquals(3, list.getAdapter().getCount());
		assertEquals("Cocktail Sunday", text(row(list, 2), R.id.title));
		// Items expected in each row's grid: 2, 2 and 3.
		int[] items = { 2, 2, 3 };
		for (int i = 0; i < items.length; i++)
			assertEquals(items[i], ((GridView) row(list, i).findViewById(R.id.gridview)).getAdapter().getCount());

		scrollToEnd(list);
		// A further scroll to the end finds no more data, so a toast is shown and the count stays
		// at 3.
		assertEquals("No More Promotions Available", ShadowToast.getTextOfLatestToast());
		assertEquals(3, list.getAdapter().getCount());
	}

	@Test
	public void listsLoadTheNextPageOnceWhileTheScrollAtTheEndChangesStateSeveralTimes() {
		open(Promotions.class);
		open(Specials.class);
		open(News.class);
		open(Event.class);
		ListView[] lists = { Promotions.listPromotion, Specials.listSpecial, News.listNews, Event.listView };
		// The scroll moves through the touch, fling and idle states, yet only one more page may
		// load: 3 rows for the first three lists, 4 for Event.
		int[] rows = { 3, 3, 3, 4 };
		for (int i = 0; i < lists.length; i++) {
			AbsListView.OnScrollListener listener = shadowOf(lists[i]).getOnScrollListener();
			// Two rows shown out of two puts each list at its end before its state changes.
			listener.onScroll(lists[i], 0, 2, 2);
			listener.onScrollStateChanged(lists[i], AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL);
			listener.onScrollStateChanged(lists[i], AbsListView.OnScrollListener.SCROLL_STATE_FLING);
			listener.onScrollStateChanged(lists[i], AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
			Host.settle();
			assertEquals(rows[i], lists[i].getAdapter().getCount());
		}
	}

	@Test
	public void specialsShowTheirItemsInEachRowsGrid() {
		open(Specials.class);
		ListView list = Specials.listSpecial;
		View row = row(list, 1);
		assertEquals("Nacho Platter", text(row, R.id.title));
		assertEquals("12/31/2030 EST", text(row, R.id.ToTime));
		GridView grid = (GridView) row.findViewById(R.id.gridview);
		assertEquals("Cheese, jalapenos, salsa", text(row(grid, 0), R.id.itemDes));
		assertEquals("Guacamole", text(row(grid, 1), R.id.itemDes));
	}

	@Test
	public void newsLinkOpensInTheBrowserWithHttpAddedWhenMissingAndHidesWhenThereIsNone() {
		News news = open(News.class);
		View patio = row(News.listNews, 0);
		patio.findViewById(R.id.newsurl).performClick();
		Intent browser = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browser.getAction());
		assertEquals("http://www.youngpub.example/patio", browser.getDataString());
		row(News.listNews, 1).findViewById(R.id.newsurl).performClick();
		assertEquals("http://www.youngpub.example/beers", shadowOf(news).getNextStartedActivity().getDataString());
		scrollToEnd(News.listNews);
		// Row 2 from the second page is built from the recycled patio row, so a row that had a
		// link must hide the link when there is none.
		View kitchenHours = News.listNews.getAdapter().getView(2, patio, News.listNews);
		assertEquals(View.GONE, kitchenHours.findViewById(R.id.newsurl).getVisibility());
	}

	@Test
	public void eventsShowDateTimeZoneRangeAndDurationAndTheDateAloneWithoutTime() {
		open(Event.class);
		ListView list = Event.listView;
		// A weekly event shows its date range, time range, zone and a weekly tag; a one-off event
		// shows a single date with its times.
		assertEquals("01/06/2026 - 12/31/2030 19:00 - 21:00 EST  weekly", text(row(list, 0), R.id.author));
		assertEquals("05/16/2026 20:00 - 23:30 EST", text(row(list, 1), R.id.author));
		// St. Patrick's Day arrives with the second page as row 3 and has no time, so only its
		// date is shown.
		scrollToEnd(list);
		assertEquals("St. Patrick's Day", text(row(list, 3), R.id.title));
		assertEquals("03/17/2026", text(row(list, 3), R.id.author));
	}

	@Test
	public void menuGridShowsTheNameWithoutDescriptionAndEndsWithNoData() {
		open(Menu.class);
		GridView grid = Menu.GridMenu;
		// All five menu items arrive on the first page; scrolling to the end adds nothing and
		// shows the no-data toast.
		assertEquals(5, grid.getAdapter().getCount());
		assertEquals("Beer battered cod, fries, tartar sauce", text(row(grid, 0), R.id.itemDes));
		assertEquals("House Salad", text(row(grid, 3), R.id.itemDes));
		scrollToEnd(grid);
		assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
		assertEquals(5, grid.getAdapter().getCount());
	}

	@Test
	public void menuAndNewItemsAskForTheNextPageAgainAfterComingBackFromTheirEnd() {
		for (Class<? extends Activity> tab : Arrays.asList(Menu.class, New_Items.class)) {
			// setup runs the activity through create, start and resume, and the controller is kept
			// so the test can pause and resume it.
			ActivityController<? extends Activity> controller = Robolectric.buildActivity(tab).setup();
			Host.settle();
			GridView grid = tab == Menu.class ? Menu.GridMenu : New_Items.GridMenu;
			scrollToEnd(grid);
			// After reaching the end, a pause and resume must let the grid ask for the next page
			// again. The toast is reset, so the one checked comes from the second scroll.
			controller.pause().resume();
			Host.settle();
			ShadowToast.reset();
			scrollToEnd(grid);
			assertEquals("No Data Available", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void newItemsGridShowsTheNewItems() {
		open(New_Items.class);
		GridView grid = New_Items.GridMenu;
		// New_Items shows three items on its first page.
		assertEquals(3, grid.getAdapter().getCount());
		assertEquals("Rum, mango, lime", text(row(grid, 1), R.id.itemDes));
	}
}
