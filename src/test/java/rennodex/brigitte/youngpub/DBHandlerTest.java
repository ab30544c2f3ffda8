/*
 * Robolectric tests of DBHandler, the database helper that stores promotions and their items, run
 * with the test application as context. A fresh DBHandler is made for each test from promotions
 * built by promotion. The tests check reads, updates, the saved status, that deleting a promotion
 * also deletes its items, and that an upgrade leaves empty but usable tables.
 */
package rennodex.brigitte.youngpub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import rennodex.example.helping.DBHandler;
import rennodex.example.helping.Promotion_Item_Model;
import rennodex.example.helping.Promotion_model;

@RunWith(RobolectricTestRunner.class)
public class DBHandlerTest {
	private final DBHandler db = new DBHandler(RuntimeEnvironment.getApplication());

	private static Promotion_model promotion(String id, String title) {
		// Only the id, the title and the HTML description vary; the dates, the EST zones and the
		// promotion type are fixed.
		return new Promotion_model(id, title, "<p>" + title + "</p>", "", "05/01/2025", "05/31/2025",
				"", "", "EST", "EST", "promotion", "", "");
	}

	/** "itemid/promotionid title" of each item. */
	private static List<String> items(List<Promotion_Item_Model> read) {
		List<String> items = new ArrayList<String>();
		for (Promotion_Item_Model item : read)
			items.add(item.getItemID() + "/" + item.getPromotionID() + " " + item.getitemTitle());
		return items;
	}

	@Test
	public void storesReadsUpdatesAndDeletesPromotionsWithTheirSavedStatus() {
		db.AddPromotion(promotion("1", "Happy Hour"));
		db.AddPromotion(promotion("2", "Wing Night"));
		assertEquals(2, db.GetPromotionCount());
		// A newly stored promotion starts unsaved.
		assertFalse(db.isStatus("1"));

		db.updateStatus(1, "1");
		// UpdatePromotion comes after updateStatus and must keep the saved status, as the reads
		// below check.
		db.UpdatePromotion(promotion("1", "Late Happy Hour"));
		// GetPromotion takes an int id and returns null for an id that is not stored, as id 3
		// shows.
		Promotion_model read = db.GetPromotion(1);
		assertEquals("Late Happy Hour", read.getPromotionTitle());
		assertEquals("1", read.getPromotionstatus());
		assertTrue(db.isStatus("1"));
		assertFalse(db.isStatus("2"));
		assertNull(db.GetPromotion(3));
		assertFalse(db.isStatus("3"));

		db.deletePromotion("1");
		assertNull(db.GetPromotion(1));
		assertEquals("Wing Night", db.GetAllPromotion().get(0).getPromotionTitle());
		assertEquals(1, db.GetPromotionCount());
	}

	@Test
	public void itemsCarryTheirOwnIdsAndGoOnlyWithTheirPromotion() {
		db.AddPromotion(promotion("1", "Happy Hour"));
		db.AddPromotion(promotion("2", "Wing Night"));
		// The item constructor takes the item id first and the promotion id second, matching the
		// "2/1" format from items.
		db.AddPromotionItems(new Promotion_Item_Model("2", "1", "Pint", "Any draft", ""));
		db.AddPromotionItems(new Promotion_Item_Model("7", "2", "Wings", "A dozen", ""));
		db.UpdatePromotionItem(new Promotion_Item_Model("7", "2", "Hot Wings", "A dozen", ""));
		// GetAllPromotiontems returns every item whatever id is passed, while GetSearcheditems
		// keeps only the items of the given promotion.
		assertEquals(List.of("2/1 Pint", "7/2 Hot Wings"), items(db.GetAllPromotiontems("1")));
		assertEquals(List.of("2/1 Pint"), items(db.GetSearcheditems("1")));

		// Deleting promotion 2 must also remove its item 7.
		db.deletePromotion("2");
		assertEquals(List.of("2/1 Pint"), items(db.GetAllPromotiontems("1")));
	}

	@Test
	public void anUpgradeLeavesEmptyTablesToStoreIn() {
		db.AddPromotion(promotion("1", "Happy Hour"));
		// An upgrade from version 1 to 2 drops the stored rows, but the tables must still accept
		// new ones.
		db.onUpgrade(db.getWritableDatabase(), 1, 2);
		assertEquals(0, db.GetPromotionCount());
		db.AddPromotion(promotion("2", "Wing Night"));
		assertEquals("Wing Night", db.GetPromotion(2).getPromotionTitle());
	}
}
