/*
 * Turns MessageProvider rows into MessageEntry objects and sets their read flag through the
 * content resolver. Every write goes through the provider, so its change notification reaches
 * anyone watching contentUri.
 */
package storage;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.qualedex.application.K3Application;
import com.qualedex.application.db.MessageEntry;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads and marks the rows of MessageProvider's store, newest first.
 */
public class MessageDao {

    public static List<MessageEntry> queryMessages(Context context, int type) {
        List<MessageEntry> list = new ArrayList<>();
        // The type is bound as a ? argument rather than joined into the SQL. Rows with equal time
        // are ordered by the larger _id first, so among messages from the same moment the most
        // recently inserted comes first.
        Cursor cursor = context.getContentResolver().query(MessageProvider.contentUri, null, "type = ?", new String[]{String.valueOf(type)}, "time DESC, _id DESC");
        // A null cursor from the resolver yields an empty list instead of an exception.
        if (cursor == null) {
            return list;
        }
        while (cursor.moveToNext()) {
            MessageEntry entry = new MessageEntry();
            // The projection is null, so all columns are present; getColumnIndexOrThrow throws if
            // a column name stops matching the table.
            entry.setId(cursor.getLong(cursor.getColumnIndexOrThrow("_id")));
            entry.setType(cursor.getInt(cursor.getColumnIndexOrThrow("type")));
            entry.setTitle(cursor.getString(cursor.getColumnIndexOrThrow("title")));
            entry.setContent(cursor.getString(cursor.getColumnIndexOrThrow("content")));
            entry.setUrl(cursor.getString(cursor.getColumnIndexOrThrow("url")));
            // read is stored as an integer, and any nonzero value counts as read.
            entry.setRead(cursor.getInt(cursor.getColumnIndexOrThrow("read")) != 0);
            entry.setTime(cursor.getLong(cursor.getColumnIndexOrThrow("time")));
            list.add(entry);
        }
        cursor.close();
        return list;
    }

    public static void markAsRead(MessageEntry entry) {
        // The entry in memory is marked first, so the caller sees it as read even before the
        // database row changes.
        entry.setRead(true);
        ContentValues values = new ContentValues();
        values.put("read", 1);
        // Only the row whose _id matches the entry is updated; an entry that was never stored,
        // with an id matching no row, changes nothing.
        K3Application.getInstance().getContentResolver().update(MessageProvider.contentUri, values, "_id = ?", new String[]{String.valueOf(entry.getId())});
    }
}
