/*
 * Drives the main screen's search view across several tabs. openTab selects a tab and also builds
 * that tab's screen from the tab's own intent, so the main screen and the tab are live together.
 * search submits a query and waits for the results, which replace the tab's list or grid, or
 * produce a toast when nothing matches.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.provider.CalendarContract;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import rennodex.stubs.Host;

public class SearchTest extends PubTestBase {
	private Main_Fragment main;

	@Before
	public void openMainScreen() {
		MainScreenTest.setTabs("Promotion", "News", "Menu", "New Item", 1);
		main = open(Main_Fragment.class);
	}

	@Test
	public void promotionSearchReplacesTheListWithResults() {
		Promotions promotions = openTab(Promotions.class, "Promotion");
		AdapterView<?> list = promotions.findViewById(R.id.listPromotion);
		// Unfiltered, the sample data gives two promotions.
		assertEquals(2, list.getAdapter().getCount());

		search("wing");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Wing Night", text(list, 0, R.id.title));

		// PubService splits its query on '&', so finding "r&b" shows that the key reaches
		// search.php encoded.
		search("r&b");
		assertEquals(1, list.getAdapter().getCount());
		assertEquals("Cocktail Sunday", text(list, 0, R.id.title));

		// With no match, search.php answers status "false" with no rows.
		search("karaoke");
		assertEquals("No More Promotion Available", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void resultRowsSaveAndOpenLinksFromTheirTab() {
		Promotions promotions = openTab(Promotions.class, "Promotion");
		search("wing");
		// A result row's save button starts a calendar insert for a result, titled with that row's
		// title.
		row(promotions.findViewById(R.id.listPromotion), 0).findViewById(R.id.saveToCal).performClick();
		Intent insert = shadowOf(promotions).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_INSERT, insert.getAction());
		assertEquals("Wing Night", insert.getStringExtra(CalendarContract.Events.TITLE));

		News news = openTab(News.class, "News");
		search("craft");
		// A news result's link opens its URL through a view intent.
		row(news.findViewById(R.id.listAnnouncement), 0).findViewById(R.id.newsurl).performClick();
		Intent browse = shadowOf(news).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, browse.getAction());
		assertEquals("http://www.youngpub.example/beers", browse.getDataString());
	}

	@Test
	public void menuAndNewItemSearchShowTheirGridFilteredFromPageOne() {
		AdapterView<?> menu = openTab(Menu.class, "Menu").findViewById(R.id.listMenu);
		// Unfiltered there are five menu items and three new items; "burger" leaves one in each,
		// told apart by their descriptions.
		assertEquals(5, menu.getAdapter().getCount());
		search("burger");
		assertEquals(1, menu.getAdapter().getCount());
		assertEquals("Beef, cheddar, pickles, brioche bun", text(menu, 0, R.id.itemDes));

		AdapterView<?> newItems = openTab(New_Items.class, "New Item").findViewById(R.id.listMenu);
		assertEquals(3, newItems.getAdapter().getCount());
		search("burger");
		assertEquals(1, newItems.getAdapter().getCount());
		assertEquals("Black bean patty, avocado", text(newItems, 0, R.id.itemDes));
	}

	private <T extends Activity> T openTab(Class<T> screen, String tab) {
		main.getTabHost().setCurrentTabByTag(tab);
		Intent intent = shadowOf(shadowOf(main.getTabHost()).getSpecByTag(tab)).getContentAsIntent();
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		Host.settle();
		return activity;
	}

	private void search(String text) {
		// Passing true submits the query as if the user had pressed search.
		main.mSearchView.setQuery(text, true);
		Host.settle();
	}

	private static View row(AdapterView<?> list, int position) {
		// A null convertView makes the adapter build a fresh row view.
		return list.getAdapter().getView(position, null, list);
	}

	private static String text(AdapterView<?> list, int position, int id) {
		return ((TextView) row(list, position).findViewById(id)).getText().toString();
	}
}
