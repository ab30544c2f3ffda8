/*
 * Stores promotions and their items in a local SQLite database of two tables, and turns rows into
 * Promotion_model and Promotion_Item_Model objects and back. SQLiteOpenHelper calls onCreate the
 * first time the database is opened and onUpgrade when DATABASE_VERSION rises. Reads take columns
 * by position, so the column order in onCreate and the indices in each read loop must change
 * together. Items point to promotions only through a shared promotion id value. A promotion's
 * status starts at "0" on insert and becomes "1" through updateStatus, which isStatus then reports
 * as true.
 */
package rennodex.example.helping;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DBHandler extends SQLiteOpenHelper {
	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade, which drops all stored data.
	 */
	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "Promotion";
	private static final String TABLE_PROMOTION = "promotion_table";
	private static final String TABLE_ITEM = "promotion_item_table";
	/**
	 * Primary key column of both tables. Every insert leaves it out, so SQLite assigns it.
	 */
	private static final String KEY_ID = "key";
	/**
	 * Promotion id supplied by the model, separate from the key column; promotion lookups, updates
	 * and deletes match on this column.
	 */
	private static final String KEY_PROMOTIONID = "promotionid";
	private static final String KEY_TITLE = "title";
	private static final String KEY_DESCRIPTION = "description";
	private static final String KEY_IMAGE = "image";
	private static final String KEY_STATUS = "status";
	private static final String KEY_FROMDATE = "fromdate";
	private static final String KEY_TODATE = "todate";
	private static final String KEY_FROMTIME = "fromtime";
	private static final String KEY_TOTIME= "totime";
	private static final String KEY_TYPE= "type";
	private static final String KEY_AUTHOR = "author";
	private static final String KEY_NEWS_URL= "url";
	private static final String KEY_ZONE1 = "zone1";
	private static final String KEY_ZONE2 = "zone2";

	private static final String ITEM_KEY_ID = "key";
	private static final String ITEM_ITEM_ID = "itemid";
	/**
	 * Links an item to its promotion by value. The schema declares no foreign key, so an item
	 * outlives its promotion unless deletePromotionItems removes it.
	 */
	private static final String ITEM_PROMOTION_ID = "promotionid";
	private static final String ITEM_TITLE = "itemtitle";
	private static final String ITEM_DESCRIPTION = "itemdescription";
	private static final String ITEM_IMAGE = "itemimage";
	Context context;

	public DBHandler(Context contextDB) {
		super(contextDB, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = contextDB;

	}// DBHandler

	@Override
	public void onCreate(SQLiteDatabase db) {
		// Column order here fixes the positions read back: 0 key, 1 promotionid, 2 title, 3 image,
		// 4 description, on through 14 url. GetAllPromotion and GetSearchedpromotion depend on
		// this order.
		String CREATE_PROMOTION_TABLE = "CREATE TABLE " + TABLE_PROMOTION
				+ "(" + KEY_ID + " INTEGER PRIMARY KEY," + KEY_PROMOTIONID
				+ " INTEGER," + KEY_TITLE + " TEXT," + KEY_IMAGE + " TEXT,"
				+ KEY_DESCRIPTION + " TEXT," + KEY_FROMDATE + " TEXT,"
				+ KEY_TODATE + " TEXT," + KEY_FROMTIME + " TEXT," + KEY_TOTIME
				+ " TEXT," + KEY_ZONE1 + " TEXT," + KEY_ZONE2 + " TEXT,"
				+ KEY_STATUS + " TEXT," + KEY_TYPE + " TEXT," + KEY_AUTHOR
				+ " TEXT,"+ KEY_NEWS_URL+ " TEXT)";
		db.execSQL(CREATE_PROMOTION_TABLE);

		// Item positions: 0 key, 1 itemid, 2 promotionid, 3 itemtitle, 4 itemimage, 5
		// itemdescription.
		String CREATE_PROMOTION_ITEM_TABLE = "CREATE TABLE " + TABLE_ITEM + "("
				+ ITEM_KEY_ID + " INTEGER PRIMARY KEY," + ITEM_ITEM_ID
				+ " INTEGER," + ITEM_PROMOTION_ID + " INTEGER," + ITEM_TITLE
				+ " TEXT," + ITEM_IMAGE + " TEXT," + ITEM_DESCRIPTION
				+ " TEXT)";
		db.execSQL(CREATE_PROMOTION_ITEM_TABLE);

	}

	/**
	 * Runs only when DATABASE_VERSION is raised above the version stored on the device. All stored
	 * promotions and items are discarded, and the empty tables are made again.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_PROMOTION);
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_ITEM);
		onCreate(db);
	}

	/*
	 * REGION CRUD OPERATIONS
	 */
	// CREATE
	public void AddPromotion(Promotion_model promotion) {
		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues content = new ContentValues();
		content.put(KEY_PROMOTIONID, promotion.getPromotionID());
		content.put(KEY_TITLE, promotion.getPromotionTitle());
		content.put(KEY_DESCRIPTION, promotion.getPromotiondescription());
		content.put(KEY_IMAGE, promotion.getPromotionImage());
		content.put(KEY_FROMDATE, promotion.getPromotion_fromdate());
		content.put(KEY_TODATE, promotion.getPromotion_todate());
		content.put(KEY_FROMTIME, promotion.getPromotion_fromtime());
		content.put(KEY_TOTIME, promotion.getPromotion_totime());
		content.put(KEY_ZONE1, promotion.getPromotion_zone1());
		content.put(KEY_ZONE2, promotion.getPromotion_zone2());
		// Every new promotion starts with status "0", which isStatus reads as false until
		// updateStatus runs.
		content.put(KEY_STATUS, "0");
		content.put(KEY_TYPE, promotion.getType());
		content.put(KEY_AUTHOR, promotion.getAuthor());
		content.put(KEY_NEWS_URL, promotion.getnewsUrl());

		// No constraint covers promotionid, so adding the same promotion twice makes two rows;
		// isAvailable lets a caller check first.
		db.insert(TABLE_PROMOTION, null, content);
		db.close();
	}

	public Boolean AddPromotionItems(Promotion_Item_Model item) {
		SQLiteDatabase db = this.getReadableDatabase();

		ContentValues content = new ContentValues();
		content.put(ITEM_ITEM_ID, item.getItemID());
		content.put(ITEM_PROMOTION_ID, item.getPromotionID());
		content.put(ITEM_TITLE, item.getitemTitle());
		content.put(ITEM_DESCRIPTION, item.getItemdescription());
		content.put(ITEM_IMAGE, item.getItemImage());

		// The item's promotion id is stored as given, and nothing checks that such a promotion
		// exists.
		db.insert(TABLE_ITEM, null, content);
		db.close();
		return true;
	}

	// GET
	public Promotion_model GetPromotion(int id) {
		// The stored promotion with this promotion id, or null when there is none.
		for (Promotion_model promotion : GetAllPromotion()) {
			// Compares the model's promotion id, not the table key. When rows share an id, the
			// first one the query returns wins.
			if (promotion.getPromotionID() == id)
				return promotion;
		}
		return null;
	}

	// GET ALL
	public List<Promotion_model> GetAllPromotion() {
		List<Promotion_model> ProList = new ArrayList<Promotion_model>();
		String selectQuery = "SELECT  * FROM " + TABLE_PROMOTION;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// On an empty table moveToFirst is false, so the loop is skipped and an empty list is
		// returned.
		if (cursor.moveToFirst()) {
			do {
				Promotion_model promotion = new Promotion_model();
				// Columns are read by position, in onCreate's order. The promotion id must be
				// numeric text, or parseInt throws NumberFormatException.
				promotion
						.setPromotionID(Integer.parseInt(cursor.getString(1)));
				promotion.setPromotionTitle(cursor.getString(2));
				promotion.setPromotionImage(cursor.getString(3));
				promotion.setPromotiondescription(cursor.getString(4));
				promotion.setPromotion_fromdate(cursor.getString(5));
				promotion.setPromotion_todate(cursor.getString(6));
				promotion.setPromotion_fromtime(cursor.getString(7));
				promotion.setPromotion_totime(cursor.getString(8));
				promotion.setPromotion_zone1(cursor.getString(9));
				promotion.setPromotion_zone2(cursor.getString(10));
				promotion.setPromotionstatus(cursor.getString(11));
				promotion.setType(cursor.getString(12));
				promotion.setAuthor(cursor.getString(13));
				promotion.setnewsUrl(cursor.getString(14));
				ProList.add(promotion);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ProList;

	}

	public List<Promotion_model> GetSearchedpromotion(String keyword) {
		List<Promotion_model> ProList = new ArrayList<Promotion_model>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Wrapping the keyword in % makes a substring match. For keyword "beer" the pattern
		// "%beer%" matches the title "Craft Beer Night", since SQLite's LIKE ignores ASCII case. A
		// % or _ in the keyword also acts as a wildcard.
		String newkeyword = "%" + keyword + "%";
		String selectQuery = "SELECT * FROM " + TABLE_PROMOTION+" WHERE title LIKE ? OR description LIKE ?";

		// Both placeholders take the same pattern, so a row matches when either its title or its
		// description contains the keyword.
		Cursor cursor = db.rawQuery(selectQuery, new String[] { newkeyword, newkeyword });
		if (cursor.moveToFirst()) {
			do {
				Promotion_model promotion = new Promotion_model();
				promotion
						.setPromotionID(Integer.parseInt(cursor.getString(1)));
				promotion.setPromotionTitle(cursor.getString(2));
				promotion.setPromotionImage(cursor.getString(3));
				promotion.setPromotiondescription(cursor.getString(4));
				promotion.setPromotion_fromdate(cursor.getString(5));
				promotion.setPromotion_todate(cursor.getString(6));
				promotion.setPromotion_fromtime(cursor.getString(7));
				promotion.setPromotion_totime(cursor.getString(8));
				promotion.setPromotion_zone1(cursor.getString(9));
				promotion.setPromotion_zone2(cursor.getString(10));
				promotion.setPromotionstatus(cursor.getString(11));
				promotion.setType(cursor.getString(12));
				promotion.setAuthor(cursor.getString(13));
				promotion.setnewsUrl(cursor.getString(14));
				ProList.add(promotion);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ProList;

	}


	public List<Promotion_Item_Model> GetSearcheditems(
			String id) {
		 List<Promotion_Item_Model> ProList = new ArrayList<>();
		SQLiteDatabase db = this.getWritableDatabase();
		// Passing the id through int turns "007" into "7". Non-numeric text throws
		// NumberFormatException before the query is built.
		String promotionId = Integer.parseInt(id)+"";
		String selectQuery = "SELECT * FROM " + TABLE_ITEM+" WHERE promotionid = '"+promotionId + "'";

		Cursor cursor = db.rawQuery(selectQuery, null);
		if (cursor.moveToFirst()) {
			do {
				Promotion_Item_Model promotion_Item_Model = new Promotion_Item_Model();

				promotion_Item_Model.setItemID(Integer.parseInt(cursor
						.getString(1)));
				promotion_Item_Model.setPromotionID(Integer.parseInt(cursor
						.getString(2)));
				promotion_Item_Model.setitemTitle(cursor.getString(3));
				// Description is read from position 5 and image from 4, because onCreate declares
				// itemimage before itemdescription.
				promotion_Item_Model.setItemdescription(cursor.getString(5));
				promotion_Item_Model.setItemImage(cursor.getString(4));

				ProList.add(promotion_Item_Model);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ProList;

	}

	// GET ALL ITEMS
	public List<Promotion_Item_Model> GetAllPromotiontems(
			String id) {
		// Returns every stored item of every promotion; deletePromotionItems filters this list
		// itself.
		List<Promotion_Item_Model> ProList = new ArrayList<Promotion_Item_Model>();
		String selectQuery = "SELECT  * FROM " + TABLE_ITEM;

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		if (cursor.moveToFirst()) {
			do {
				Promotion_Item_Model promotion_Item_Model = new Promotion_Item_Model();

				promotion_Item_Model.setItemID(Integer.parseInt(cursor
						.getString(1)));
				promotion_Item_Model.setPromotionID(Integer.parseInt(cursor
						.getString(2)));
				promotion_Item_Model.setitemTitle(cursor.getString(3));
				promotion_Item_Model.setItemdescription(cursor.getString(5));
				promotion_Item_Model.setItemImage(cursor.getString(4));

				ProList.add(promotion_Item_Model);
			} while (cursor.moveToNext());
		}
		cursor.close();

		return ProList;

	}

	// GET COUNT
	public int GetPromotionCount() {
		// Fetches every row only so that getCount can count them.
		String countQuery = "SELECT  * FROM " + TABLE_PROMOTION;
		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.rawQuery(countQuery, null);
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	// UPDATE
	public boolean UpdatePromotion(Promotion_model promotion) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues content = new ContentValues();
		content.put(KEY_TITLE, promotion.getPromotionTitle());
		content.put(KEY_DESCRIPTION, promotion.getPromotiondescription());
		content.put(KEY_IMAGE, promotion.getPromotionImage());
		content.put(KEY_FROMDATE, promotion.getPromotion_fromdate());
		content.put(KEY_TODATE, promotion.getPromotion_todate());
		content.put(KEY_FROMTIME, promotion.getPromotion_fromtime());
		content.put(KEY_TOTIME, promotion.getPromotion_totime());
		content.put(KEY_ZONE1, promotion.getPromotion_zone1());
		content.put(KEY_ZONE2, promotion.getPromotion_zone2());
		content.put(KEY_AUTHOR, promotion.getAuthor());
		content.put(KEY_NEWS_URL, promotion.getnewsUrl());		
	    // Status and promotion id are left out, so an update keeps the stored status. Rows are
	    // matched on promotion id, and true is returned whether or not any row matched.
	    content.put(KEY_TYPE,promotion.getType());
		// updating row
		db.update(TABLE_PROMOTION, content, KEY_PROMOTIONID + " = ? ",
				new String[] { Integer.toString(promotion.getPromotionID()) });
		return true;

	}

	// UPDATE ITEMS
	public boolean UpdatePromotionItem(
			Promotion_Item_Model item) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues content = new ContentValues();

		content.put(ITEM_ITEM_ID, item.getItemID());
		content.put(ITEM_PROMOTION_ID, item.getPromotionID());
		content.put(ITEM_TITLE, item.getitemTitle());
		content.put(ITEM_DESCRIPTION, item.getItemdescription());
		content.put(ITEM_IMAGE, item.getItemImage());

		// Every row with this item id is rewritten, its promotion id included.
		db.update(TABLE_ITEM, content, ITEM_ITEM_ID + " = ? ",
				new String[] { Integer.toString(item.getItemID()) });
		return true;

	}

	// DELETE ITEMS
	public boolean deletePromotionItems(String proid) {
		// Compares proid with each item's promotion id as text. Proid "7" matches the items of
		// promotion 7, while "07" matches none; a match deletes every item of that promotion in
		// one statement.
		List<Promotion_Item_Model> ProList = GetAllPromotiontems(proid);
		SQLiteDatabase db = this.getWritableDatabase();
		for (int j = 0; j < ProList.size(); j++) {
			String itempromoId = String.valueOf(
					ProList.get(j).getPromotionID());
			String itemId = String.valueOf(ProList.get(j).getItemID());

			if (proid.equals(itempromoId)) {
				db.delete(TABLE_ITEM, "promotionid = ?",
						new String[] { itempromoId });
			}

		}
		db.close();
		return true;

	}

	// DELETE
	public boolean deletePromotion(String proid) {
		SQLiteDatabase db = this.getWritableDatabase();
		// The promotion row goes first, then its items through deletePromotionItems.
		db.delete(TABLE_PROMOTION, "promotionid = ?", new String[] { proid });
		deletePromotionItems(proid);
		db.close();
		return true;

	}

	private void CLoseDataBase() {

	}

	// update status
	public boolean updateStatus(Integer promotionId, String status) {
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues contentValues = new ContentValues();
		// Writes status "1" to every row with this promotion id, so isStatus then returns true.
		contentValues.put(KEY_STATUS, "1");
		db.update(TABLE_PROMOTION, contentValues, KEY_PROMOTIONID + " = ? ",
				new String[] { Integer.toString(promotionId) });
		return true;

	}

	// IS AVAILABLE OR NOT
	public boolean isAvailable(String id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// The id is parsed to int before it goes into the SQL, so non-numeric text throws
		// NumberFormatException. The result is true when at least one row has this promotion id.
		Cursor cursor = db.rawQuery("select * from " + TABLE_PROMOTION
				+ " where " + KEY_PROMOTIONID + "=" + Integer.parseInt(id),
				null);
		cursor.moveToFirst();
		int check = cursor.getCount();
		cursor.close();
		if (check > 0) {
			return true;
		} else {
			return false;
		}
	}

	// item IS AVAILABLE OR NOT
	public boolean isItemAvailable(String id) {
		SQLiteDatabase db = this.getReadableDatabase();

		// Same check on items, matched by item id rather than by promotion id.
		Cursor cursor = db.rawQuery("select * from " + TABLE_ITEM + " where "
				+ ITEM_ITEM_ID + "=" + Integer.parseInt(id), null);
		cursor.moveToFirst();
		int check = cursor.getCount();
		cursor.close();
		if (check > 0) {
			return true;
		} else {
			return false;
		}
	}

	// GET STATUS OF PROMOTION
	public boolean isStatus(String id) {
		SQLiteDatabase db = this.getReadableDatabase();

		Cursor cursor = db.rawQuery("select * from " + TABLE_PROMOTION
				+ " where " + KEY_PROMOTIONID + "=" + Integer.parseInt(id),
				null);
		boolean found = cursor.moveToFirst();
		cursor.getCount();
		// A promotion that is not stored reads as "0", the status AddPromotion gives a new one.
		String value = found ? cursor.getString(cursor.getColumnIndex(KEY_STATUS)) : "0";
		cursor.close();
		// Only "1" counts as true; "0" or a promotion that isn't stored gives false.
		return value.equalsIgnoreCase("1") ? true : false;

	}
}// DBHandler
