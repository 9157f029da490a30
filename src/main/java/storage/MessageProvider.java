/*
 * Keeps messages in one SQLite table and exposes it as a content provider. Query, insert, update
 * and delete all act on that table without reading the uri argument. Each write calls notifyChange
 * on contentUri, and each cursor is registered on the same Uri, so open cursors and observers
 * learn of every change. The database opens only on the first read or write, not when the provider
 * is created.
 */
package storage;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

/**
 * The local message store: one SQLite table behind a content provider. Every change notifies
 * contentUri, so watchers of the store reload.
 */
public class MessageProvider extends ContentProvider {

    /**
     * The single Uri used for notifications and for building the Uris of inserted rows.
     */
    public static final Uri contentUri = Uri.parse("content://com.qualedex.application.messages/message");
    static final String TABLE = "message";

    private SQLiteOpenHelper helper;

    @Override
    public boolean onCreate() {
        // The helper opens the database file lazily, and its onCreate builds the table the first
        // time the database is used.
        helper = new SQLiteOpenHelper(getContext(), "messages.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // read defaults to 0, so a message inserted without it starts unread;
                // AUTOINCREMENT keeps ids from being reused after deletes.
                db.execSQL("CREATE TABLE message (_id INTEGER PRIMARY KEY AUTOINCREMENT, type INTEGER, title TEXT, content TEXT, url TEXT, read INTEGER NOT NULL DEFAULT 0, time INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A null projection returns every column, and selection and sortOrder are passed straight
        // to SQLite.
        Cursor cursor = helper.getReadableDatabase().query(TABLE, projection, selection, selectionArgs, null, null, sortOrder);
        // Ties the cursor to contentUri, so notifyChange on that Uri reaches whoever observes this
        // cursor.
        cursor.setNotificationUri(getContext().getContentResolver(), contentUri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        // A dir MIME type, since this Uri stands for a set of message rows.
        return "vnd.android.cursor.dir/vnd.com.qualedex.application.message";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        // A caller's own time is kept; otherwise the row gets the insert moment in milliseconds.
        if (!values.containsKey("time")) {
            values.put("time", System.currentTimeMillis());
        }
        long id = helper.getWritableDatabase().insert(TABLE, null, values);
        notifyChange();
        // The new row's id is appended to contentUri, e.g. id 42 gives contentUri plus "/42".
        return ContentUris.withAppendedId(contentUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // Observers are notified even when no row matched and count is 0.
        int count = helper.getWritableDatabase().update(TABLE, values, selection, selectionArgs);
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLE, selection, selectionArgs);
        notifyChange();
        return count;
    }

    private void notifyChange() {
        // A null observer means no observer is skipped; every one registered on contentUri is
        // told.
        getContext().getContentResolver().notifyChange(contentUri, null);
    }
}
