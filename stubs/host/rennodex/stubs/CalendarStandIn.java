// Stand-in for the device's calendar provider (content://com.android.calendar/events), missing in Robolectric: an in-memory event table.
package rennodex.stubs;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

public class CalendarStandIn extends ContentProvider {

	private final List<ContentValues> rows = new ArrayList<ContentValues>();
	private long nextId = 1;

	@Override
	public boolean onCreate() {
		return true;
	}

	/** All rows, or the one row whose _id is appended to uri or given as selectionArgs[0]. */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		long id = idOf(uri);
		if (selectionArgs != null && selectionArgs.length > 0) {
			id = Long.parseLong(selectionArgs[0]);
		}
		MatrixCursor cursor = new MatrixCursor(projection);
		for (ContentValues row : rows) {
			if (id < 0 || row.getAsLong("_id") == id) {
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++) {
					values[i] = row.get(projection[i]);
				}
				cursor.addRow(values);
			}
		}
		return cursor;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		ContentValues row = new ContentValues(values);
		row.put("_id", nextId++);
		rows.add(row);
		return ContentUris.withAppendedId(uri, row.getAsLong("_id"));
	}

	/** Deletes the row whose _id is appended to uri. */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		long id = idOf(uri);
		int before = rows.size();
		rows.removeIf(row -> row.getAsLong("_id") == id);
		return before - rows.size();
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public String getType(Uri uri) {
		return null;
	}

	/** The id appended to .../events, or -1 when there is none. */
	private static long idOf(Uri uri) {
		List<String> segments = uri.getPathSegments();
		return segments.size() > 1 ? Long.parseLong(segments.get(1)) : -1;
	}
}
