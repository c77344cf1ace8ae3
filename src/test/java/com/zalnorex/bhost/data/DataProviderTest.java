package com.zalnorex.bhost.data;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;

import org.robolectric.RuntimeEnvironment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Job 4: the local cache behind com.zalnorex.bhost.dataprovider. */
@RunWith(RobolectricTestRunner.class)
public class DataProviderTest {

    @Test
    public void insertsQueriesUpdatesAndDeletesRows() {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        ContentValues values = new ContentValues();
        // The _id is set by hand so the row can be found as 7, both by an appended URI and by a
        // where clause.
        values.put("_id", 7L);
        values.put("username", "alice");
        resolver.insert(UserColumns.userUri, values);

        Cursor cursor = resolver.query(ContentUris.withAppendedId(UserColumns.userUri, 7L), null, null, null, null);
        assertTrue(cursor.moveToFirst());
        assertEquals("alice", cursor.getString(cursor.getColumnIndex("username")));
        cursor.close();

        values.put("username", "alice2");
        // update returns the number of rows changed. Only the row with _id 7 matches.
        assertEquals(1, resolver.update(UserColumns.userUri, values, "_id = 7", null));
        assertEquals("alice2", UserProfile.loadById(RuntimeEnvironment.getApplication(), 7L).username);

        assertEquals(1, resolver.delete(UserColumns.userUri, "_id = 7", null));
        // After the delete, the query is expected to return an empty cursor, not null, since
        // getCount is called on it.
        cursor = resolver.query(UserColumns.userUri, null, "_id = 7", null, null);
        assertEquals(0, cursor.getCount());
        cursor.close();
    }
}
