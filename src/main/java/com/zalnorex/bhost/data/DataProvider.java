/*
 * Exposes the app's SQLite tables through content URIs: a static UriMatcher turns each URI path
 * into an integer code, and query, insert, update and delete each switch on that code to pick a
 * table, a join or a fixed WHERE filter. Most paths that end in a number put that number into the
 * WHERE clause, ANDed with any selection the caller passes. After a write, the method notifies the
 * affected URI and then a list of related URIs gathered in its switch, so cursors returned by
 * query, which watch their own URI, can reload. applyBatch runs a list of operations through these
 * same methods inside one transaction.
 */
package com.zalnorex.bhost.data;

import android.content.ContentProvider;
import android.content.ContentProviderOperation;
import android.content.ContentProviderResult;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.OperationApplicationException;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Any URI that uriMatcher does not recognize ends in IllegalArgumentException. So does a
 * recognized code that a given method has no case for, such as PHOTO_BY_ID passed to delete.
 */
public class DataProvider extends ContentProvider
{
    /**
     * Match codes returned by uriMatcher. The values must stay distinct because every CRUD method
     * switches on them, but the numbers carry no order or meaning of their own.
     */
    private static final int BHOST = 1;

    private static final int BHOST_BY_ID = 2;

    /**
     * Matches bhost/user/#. query and update filter on related equal to that number and on
     * bhostType equal to 8.
     */
    private static final int BHOST_BY_USER = 5;

    private static final int USER = 3;

    private static final int USER_BY_ID = 4;

    private static final int USER_COUNT = 6;

    /**
     * Matches bhost/comments/#. Only update handles it, adding one to that row's comments column.
     */
    private static final int COMMENT = 7;

    /**
     * Matches user/userType with no number. update clears the bits named by the userType entry in
     * values from every user row.
     */
    private static final int USER_TYPE_DELETE = 20;

    private static final int CHANNEL = 10;

    private static final int CHANNEL_BY_ID = 11;

    private static final int PHOTO = 21;

    private static final int PHOTO_BY_ID = 22;

    /**
     * Matches user/UNBLOCK/#. update clears the 32 bit of that user's userType.
     */
    private static final int USER_UNBLOCK_BY_ID = 29;

    /**
     * Matches bhost/bhostType/#, where the number is a bit mask rather than a row id.
     */
    private static final int BHOST_TYPE_DELETE = 27;

    /**
     * Matches user/userType/#. update clears the 8 bit of that one user's userType.
     */
    private static final int USER_TYPE_DELETE_BY_ID = 28;

    private static final int NOTIFICATION = 26;

    private static final int NOTIFICATION_BY_ID = 51;

    private static final int BHOST_SOURCE = 44;

    private static final int SEARCH_CONTENT = 62;

    private static final int FOLLOWER = 71;

    private static final int FOLLOWER_BY_ID = 72;

    private static final int FOLLOWING = 73;

    private static final int FOLLOWING_BY_ID = 74;

    /**
     * Matches user/following/#, which query answers with a join of user and following.
     */
    private static final int FOLLOWING_BY_USER = 75;

    private static final int FOLLOWER_BY_USER = 76;

    /**
     * Matches user/searchContent. This path takes no number, and the join keeps only rows whose
     * contentType equals 8.
     */
    private static final int SEARCH_CONTENT_BY_USER = 78;

    private static final int USER_SOURCE = 84;

    private static final int GROUP = 79;

    private static final int GROUP_BY_ID = 80;

    private static final int USER_BY_GROUP = 83;

    private static final int GROUP_BY_USER = 82;

    private static final int GROUP_USER = 81;

    private static final int USER_SOURCE_BY_USER = 85;

    private static final int GROUP_SOURCE_BY_GROUP = 88;

    /**
     * Matches boast_group/searchContent. This is the group-side counterpart of
     * SEARCH_CONTENT_BY_USER.
     */
    private static final int GROUP_NAME_SEARCH_CONTENT = 86;

    private static final int TRENDING = 50;

    private static final int GROUP_SOURCE = 87;

    /**
     * Set in onCreate. Each CRUD method asks it for a database on every call instead of keeping
     * one in a field.
     */
    private DatabaseHelper dbHelper;

    /**
     * Column map for USER_COUNT queries. A requested _count is rewritten to COUNT(*) AS _count.
     */
    private static final Map userProjectionMap;

    /**
     * Column map for SEARCH_CONTENT queries. Each key maps to the same column name, so the map
     * limits which columns a caller may name rather than renaming them.
     */
    private static final Map searchProjectionMap;

    /**
     * Filled once by the static block at the end of the class and shared by every instance.
     */
    private static UriMatcher uriMatcher = null;

    /**
     * Runs every operation inside one transaction, so either all of them take effect or none do.
     * If any apply call throws, setTransactionSuccessful is skipped and endTransaction in the
     * finally block rolls everything back. Each apply routes back into this provider's insert,
     * update or delete. It also receives the results array filled so far, so an operation can
     * refer back to an earlier result by index.
     */
    @Override
    public ContentProviderResult[] applyBatch(final ArrayList<ContentProviderOperation> operations)
            throws OperationApplicationException {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        db.beginTransaction();
        try {
            final int numOperations = operations.size();
            final ContentProviderResult[] results = new ContentProviderResult[numOperations];
            for (int i = 0; i < numOperations; i++) {
                results[i] = operations.get(i).apply(this, results, i);
            }
            // Reached only when no operation threw. Marking success here is what lets
            // endTransaction commit instead of roll back.
            db.setTransactionSuccessful();
            return results;
        } finally {
            db.endTransaction();
        }

    }

    /**
     * Deletes rows for the matched URI and returns the count that SQLiteDatabase.delete reports.
     * In the table-level cases a null selection deletes every row of the table.
     */
    @Override
    public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String segment = null;
        // URIs to notify in addition to uri itself. Only cases whose change also affects other
        // URIs add entries here.
        final ArrayList<Uri> urisToNotify = new ArrayList<Uri>();

        switch (uriMatcher.match(uri)) {

            case BHOST:
                count = db.delete("bhost", selection, selectionArgs);
                break;

            case BHOST_BY_ID:
                // The id comes from the last path segment. For .../bhost/42 with selection x=? the
                // WHERE becomes bhostId=42 AND (x=?), and the parentheses stop an OR inside the
                // caller's selection from widening the match. Unlike the other tables, bhost is
                // keyed on bhostId, not _id.
                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.delete(
                        "bhost",
                        "bhostId"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case USER:
                count = db.delete("user", selection, selectionArgs);
                // Removing users changes what the user, following, search content and user source
                // URIs show, so all four are queued.
                urisToNotify.add(UserColumns.userUri);
                urisToNotify.add(UserColumns.followingUri);
                urisToNotify.add(UserColumns.searchContentUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case USER_BY_ID:
                // Same pattern as BHOST_BY_ID, keyed on _id. For .../user/7 with no selection the
                // WHERE is just _id=7.
                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.delete(
                        "user",
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case CHANNEL:
                count = db.delete("channel", selection, selectionArgs);
                break;

            case CHANNEL_BY_ID:

                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.delete(
                        "channel",
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query.
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case PHOTO:
                count = db.delete("photo", selection, selectionArgs);
                break;

            case NOTIFICATION:
                count = db.delete("notification", selection, selectionArgs);
                break;

            case BHOST_SOURCE:
                count = db.delete("bhostSource", selection, selectionArgs);
                break;

            case SEARCH_CONTENT:
                count = db.delete("searchContent", selection, selectionArgs);
                urisToNotify.add(UserColumns.searchContentUri);
                break;

            case FOLLOWER:
                count = db.delete("follower", selection, selectionArgs);
                urisToNotify.add(UserColumns.userUri);
                break;

            case FOLLOWER_BY_ID:

                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.delete(
                        "follower",
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                // The by-id delete notifies the user URI, the same as the table-wide follower
                // delete above.
                urisToNotify.add(UserColumns.userUri);
                break;

            case FOLLOWING:

                count = db.delete("following", selection, selectionArgs);
                urisToNotify.add(UserColumns.followingUri);
                break;

            case FOLLOWING_BY_ID:
                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.delete(
                        "following",
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query.
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                urisToNotify.add(UserColumns.followingUri);
                break;

            case GROUP:
                // Group deletes queue no extra URIs, so only uri itself is notified.
                count = db.delete("boast_group", selection, selectionArgs);
                break;

            case GROUP_BY_ID:

                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.delete(
                        "boast_group",
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query.
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case GROUP_USER:
                count = db.delete("group_user", selection, selectionArgs);
                // Deleting from group_user is reported on the user source URI.
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case USER_SOURCE:
                count = db.delete("userSource", selection, selectionArgs);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case GROUP_SOURCE:
                count = db.delete("groupSource", selection, selectionArgs);
                // groupSource changes are reported on BoastGroup.groupSourceUri, the only
                // dependent URI this method takes from a class other than UserColumns.
                urisToNotify.add(BoastGroup.groupSourceUri);
                break;

            case TRENDING:
                count = db.delete("trending", selection, selectionArgs);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies listeners of the changed URI, then of every dependent URI collected above
        getContext().getContentResolver().notifyChange(uri, null);
        // Runs after the switch, so a URI that threw in the default case notifies nothing.
        for (final Uri notifyUri : urisToNotify) {
            getContext().getContentResolver().notifyChange(notifyUri, null);
        }
        // The count of rows SQLite deleted, which is zero when nothing matched.
        return count;
    }

    /**
     * Returns null for every URI, so this provider reports no MIME type for any path.
     */
    @Override
    public String getType(final Uri uri) {
        return null;
    }

    /**
     * Inserts one row and returns uri with the new row id appended. For example, inserting into
     * .../user and getting id 7 returns .../user/7.
     */
    @Override
    public Uri insert(final Uri uri, final ContentValues initialValues) {
        // Works on a copy of initialValues, or on empty values when that is null, so the caller's
        // object is never modified and a null argument is allowed.
        ContentValues values;
        if (initialValues != null) {
            values = new ContentValues(initialValues);
        } else {
            values = new ContentValues();
        }
        final SQLiteDatabase db = dbHelper.getWritableDatabase();

        // Every case either assigns rowID or throws, so this initial 0 never reaches the return
        // value.
        long rowID = 0;
        final ArrayList<Uri> urisToNotify = new ArrayList<Uri>();

        switch (uriMatcher.match(uri)) {
            case BHOST:
                // The second argument is the null-column hack. SQLite cannot insert a row with no
                // columns, so when values is empty this named column is set to NULL instead.
                rowID = db.insert("bhost", "bhostId", values);
                break;

            case USER:
                rowID = db.insert("user", "_id", values);
                // Each dependent URI gets the new id appended, the same as uri itself, so
                // observers of those URIs learn which row appeared.
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.userUri, rowID));
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.followingUri, rowID));
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.searchContentUri, rowID));
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.userSourceUri, rowID));
                break;

            case CHANNEL:
                rowID = db.insert("channel", "_id", values);
                break;

            case PHOTO:
                rowID = db.insert("photo", "_id", values);
                break;

            case NOTIFICATION:
                rowID = db.insert("notification", "_id", values);
                break;
            case BHOST_SOURCE:
                rowID = db.insert("bhostSource", "_id", values);
                break;

            case SEARCH_CONTENT:
                rowID = db.insert("searchContent", "_id", values);
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.searchContentUri, rowID));
                break;

            case FOLLOWER:
                rowID = db.insert("follower", "_id", values);
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.userUri, rowID));
                break;

            case FOLLOWING:
                rowID = db.insert("following", "_id", values);
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.followingUri, rowID));
                break;

            case GROUP:
                rowID = db.insert("boast_group", "_id", values);
                break;

            case USER_SOURCE:
                rowID = db.insert("userSource", "_id", values);
                urisToNotify.add(ContentUris.withAppendedId(UserColumns.userSourceUri, rowID));
                break;

            case GROUP_USER:
                rowID = db.insert("group_user", "_id", values);
                // Unlike the cases above, group_user and groupSource inserts notify the base URI
                // with no id appended.
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case GROUP_SOURCE:
                rowID = db.insert("groupSource", "_id", values);
                urisToNotify.add(BoastGroup.groupSourceUri);
                break;

            case TRENDING:
                rowID = db.insert("trending", "caption", values);
                break;

            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A negative row ID means the insert failed.
        if (rowID < 0) {
            // SQLiteDatabase.insert returns -1 on error. That is turned into an SQLException here,
            // so neither notifications nor a row URI are produced.
            throw new SQLException("Failed to insert row into " + uri);
        }

        // Built from the incoming uri, so both the notification and the return value stay on the
        // caller's own path.
        Uri rowUri = ContentUris.withAppendedId(uri, rowID);
        getContext().getContentResolver().notifyChange(rowUri, null);
        for (final Uri notifyUri : urisToNotify) {
            getContext().getContentResolver().notifyChange(notifyUri, null);
        }
        return rowUri;

    }

    /**
     * Only creates the helper; the CRUD methods fetch a database from it on each call. Returning
     * true tells the platform the provider loaded.
     */
    @Override
    public boolean onCreate() {
        dbHelper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Configures a SQLiteQueryBuilder from the URI code. setTables picks a table or join,
     * appendWhere adds a fixed filter, and the builder ANDs that filter with the caller's
     * selection. The cursor is registered to watch uri before it is returned.
     */
    @Override
    public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs,
            final String sortOrder) {
        // Constructs a new query builder and sets its table name
        final SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        // Stays null, meaning no ORDER BY, unless a case sets a default or the caller passes a
        // sort order.
        String orderBy = null;

        switch (uriMatcher.match(uri)) {
            case BHOST:
                qb.setTables("bhost");
                break;

            case BHOST_BY_ID:
                qb.setTables("bhost");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("bhostId=" + uri.getLastPathSegment());
                break;

            case BHOST_BY_USER:
                qb.setTables("bhost");
                // Two fixed conditions: related must equal the path number, and bhostType must
                // equal 8 exactly, as a plain comparison rather than a bit test.
                qb.appendWhere("related=" + uri.getLastPathSegment() + " AND bhostType=8");
                break;

            case USER:
                qb.setTables("user");
                break;

            case USER_COUNT:
                qb.setTables("user");
                // Because COUNT(*) is an aggregate and no GROUP BY is passed, a projection that
                // includes _count collapses the result to a single row.
                qb.setProjectionMap(userProjectionMap);
                break;

            case TRENDING:
                qb.setTables("trending");
                // Default order for trending only. A non-empty sortOrder from the caller replaces
                // it further down.
                orderBy = "sortorder";
                break;

            case USER_BY_ID:
                qb.setTables("user");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case CHANNEL:
                qb.setTables("channel");
                break;

            case CHANNEL_BY_ID:
                qb.setTables("channel");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case PHOTO:
                qb.setTables("photo");
                break;

            case PHOTO_BY_ID:
                qb.setTables("photo");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case NOTIFICATION:
                qb.setTables("notification");
                break;

            case NOTIFICATION_BY_ID:
                qb.setTables("notification");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case BHOST_SOURCE:
                qb.setTables("bhostSource");
                break;
            case SEARCH_CONTENT:
                qb.setTables("searchContent");
                // With a projection map set, requested columns are looked up in the map. A null
                // projection selects all five mapped columns.
                qb.setProjectionMap(searchProjectionMap);
                break;

            case FOLLOWER:
                qb.setTables("follower");
                break;

            case FOLLOWER_BY_ID:
                qb.setTables("follower");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case FOLLOWING:
                qb.setTables("following");
                break;

            case FOLLOWING_BY_ID:
                qb.setTables("following");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case FOLLOWING_BY_USER:
                // Joins each following row to the user row that its userId points to. For
                // .../user/following/5, only rows with relatedUserId=5 are kept.
                qb.setTables("user JOIN following ON user._id = userId");
                qb.appendWhere("relatedUserId=" + uri.getLastPathSegment());
                break;

            case FOLLOWER_BY_USER:
                // Same join as FOLLOWING_BY_USER, but over the follower table.
                qb.setTables("user JOIN follower ON user._id = userId");
                qb.appendWhere("relatedUserId=" + uri.getLastPathSegment());
                break;

            case SEARCH_CONTENT_BY_USER:
                qb.setTables("user JOIN searchContent ON user._id = contentID");
                // No id is taken from the path. Every search row whose contentType equals 8 is
                // paired with the user whose _id equals its contentID.
                qb.appendWhere("contentType=8");
                break;

            case GROUP:
                qb.setTables("boast_group");
                break;

            case GROUP_BY_ID:
                qb.setTables("boast_group");
                // Adds the ID from the incoming URI to the query
                qb.appendWhere("_id=" + uri.getLastPathSegment());
                break;

            case GROUP_BY_USER:
                // For .../boast_group/group_user/3 this returns the groups reached through
                // group_user rows whose userId is 3.
                qb.setTables("boast_group JOIN group_user ON boast_group._id = groupId");
                qb.appendWhere("userId=" + uri.getLastPathSegment());
                break;

            case USER_BY_GROUP:
                // The reverse of GROUP_BY_USER: users reached through group_user rows whose
                // groupId is the path number.
                qb.setTables("user JOIN group_user ON user._id = userId");
                qb.appendWhere("groupId=" + uri.getLastPathSegment());
                break;

            case GROUP_SOURCE_BY_GROUP:
                // No filter is appended, so every group is returned with its groupSource rows
                // unless the caller's selection narrows them.
                qb.setTables("boast_group JOIN groupSource ON boast_group._id = groupId");
                break;

            case GROUP_USER:
                qb.setTables("group_user");
                break;

            case GROUP_NAME_SEARCH_CONTENT:
                qb.setTables("boast_group JOIN searchContent ON boast_group._id = contentID");
                // Like SEARCH_CONTENT_BY_USER, but joined to boast_group and kept only where
                // contentType equals 32768.
                qb.appendWhere("contentType=32768");
                break;

            case USER_SOURCE:
                qb.setTables("userSource");
                break;

            case USER_SOURCE_BY_USER:
                // No filter is appended here, so the caller's selection is the only restriction on
                // the join.
                qb.setTables("user JOIN userSource ON user._id = userId");
                break;

            case GROUP_SOURCE:
                qb.setTables("groupSource");
                break;
            default:
                // If the URI doesn't match any of the known patterns, throw an exception.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // A caller-supplied sort order replaces the default one
        if (!TextUtils.isEmpty(sortOrder)) {
            orderBy = sortOrder;
        }

        // Read access is enough here, unlike the three write methods.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();

        final Cursor c = qb.query(
                db, // The database to query
                projection, // The columns to return from the query
                selection, // The columns for the where clause
                selectionArgs, // The values for the where clause
                null, // don't group the rows
                null, // don't filter by row groups
                orderBy // The sort order
                );

        // Tells the Cursor what URI to watch, so it knows when its source data changes
        c.setNotificationUri(getContext().getContentResolver(), uri);
        // Cursors watch descendants of their URI as well. A notification for .../user/7 after an
        // insert therefore also reaches a cursor opened on .../user.
        return c;
    }

    /**
     * Updates rows for the matched URI and returns a count. The execSQL cases cannot read back how
     * many rows changed, so they return a fixed 1 or 0. Two cases reassign uri so that the main
     * notification goes to the user URI.
     */
    @Override
    public int update(Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {

        final SQLiteDatabase db = dbHelper.getWritableDatabase();
        int count;
        String segment;
        final ArrayList<Uri> urisToNotify = new ArrayList<Uri>();

        switch (uriMatcher.match(uri)) {
            case BHOST:
                count = db.update("bhost", values, selection, selectionArgs);
                break;

            case BHOST_BY_ID:
                segment = uri.getLastPathSegment();
                count = db.update(
                        "bhost",
                        values,
                        "bhostId"
                                + "="
                                + segment
                                +
                                // If there were additional selection criteria, append them to the final WHERE clause
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);

                break;

            case BHOST_BY_USER:
                segment = uri.getLastPathSegment();
                // Mirrors the BHOST_BY_USER query: related equals the path number, bhostType
                // equals 8, plus any caller selection in parentheses.
                count = db.update(
                        "bhost",
                        values,
                        "related"
                                + "="
                                + segment
                                + " AND bhostType=8"
                                +
                                // If there were additional selection criteria, append them to the final WHERE clause
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case COMMENT:
                // values is not used here; the increment is done in SQL, reading and writing
                // comments in the same statement.
                db.execSQL("UPDATE bhost SET comments=comments+1 WHERE bhostId="
                        + uri.getLastPathSegment());
                // Set to 1 whether or not a row with that bhostId exists.
                count = 1;
                urisToNotify.add(BhostColumns.bhostUri);
                break;

            case BHOST_TYPE_DELETE:
                // Has no WHERE, so the bits named by the path number are cleared from every bhost
                // row. For .../bhost/bhostType/4, a bhostType of 12 becomes 12 & ~4 = 8.
                db.execSQL("UPDATE bhost SET bhostType=bhostType& (~" + uri.getLastPathSegment() + " )");
                count = 1;
                break;

            case USER:
                count = db.update("user", values, selection, selectionArgs);
                // A user update queues the user, following and user source URIs but not the search
                // content URI, which the user delete and insert cases do queue.
                urisToNotify.add(UserColumns.userUri);
                urisToNotify.add(UserColumns.followingUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case USER_BY_ID:
                segment = uri.getLastPathSegment();
                count = db.update(
                        "user",
                        values,
                        "_id"
                                + "="
                                + segment
                                +
                                // If there were additional selection criteria, append them to the final WHERE clause
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                urisToNotify.add(UserColumns.userUri);
                urisToNotify.add(UserColumns.followingUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case USER_TYPE_DELETE:
                // values must hold an integer userType, or getAsInteger yields null and unboxing
                // throws. Its bits are cleared from every user row; with a mask of 8, a userType
                // of 40 becomes 40 & ~8 = 32.
                db.execSQL("UPDATE user SET userType=userType& (~ "
                        + values.getAsInteger("userType").intValue() + " )");
                // The change is reported on the user URI instead of user/userType, and the count
                // stays 0.
                uri = UserColumns.userUri;
                count = 0;

                break;

            case USER_TYPE_DELETE_BY_ID:
                // Clears the 8 bit of one user; for example, 44 becomes 36. This case keeps the
                // incoming uri for the notification.
                db.execSQL("UPDATE user SET userType=userType& (~8 ) WHERE _id="
                        + uri.getLastPathSegment());
                count = 1;
                break;

            case USER_UNBLOCK_BY_ID:
                // Clears the 32 bit of one user; for example, 40 becomes 8. The user URI is then
                // notified in place of the incoming one.
                db.execSQL("UPDATE user SET userType=userType& (~32 ) WHERE _id="
                        + uri.getLastPathSegment());
                uri = UserColumns.userUri;
                count = 1;
                break;

            case CHANNEL:
                count = db.update("channel", values, selection, selectionArgs);
                break;

            case CHANNEL_BY_ID:
                segment = uri.getLastPathSegment();
                count = db.update(
                        "channel",
                        values,
                        "_id"
                                + "="
                                + segment
                                +
                                // If there were additional selection criteria, append them to the final WHERE clause
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case NOTIFICATION:
                count = db.update("notification", values, selection, selectionArgs);
                break;

            case BHOST_SOURCE:
                count = db.update("bhostSource", values, selection, selectionArgs);
                break;

            case SEARCH_CONTENT:
                count = db.update("searchContent", values, selection, selectionArgs);
                break;

            case FOLLOWER:
                count = db.update("follower", values, selection, selectionArgs);
                // On update, follower and following changes also queue the user source URI, which
                // the matching insert and delete cases do not.
                urisToNotify.add(UserColumns.userUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case FOLLOWER_BY_ID:
                segment = uri.getLastPathSegment();
                count = db.update(
                        "follower",
                        values,
                        "_id"
                                + "="
                                + segment
                                +
                                // If there were additional selection criteria, append them to the final WHERE clause
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                urisToNotify.add(UserColumns.userUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case FOLLOWING:
                count = db.update("following", values, selection, selectionArgs);
                urisToNotify.add(UserColumns.followingUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case FOLLOWING_BY_ID:
                // Same id-plus-selection pattern as the other by-id cases. For .../following/9
                // with no selection the WHERE is _id=9.
                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.update(
                        "following",
                        values,
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query.
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                urisToNotify.add(UserColumns.followingUri);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case GROUP:
                count = db.update("boast_group", values, selection, selectionArgs);
                break;

            case GROUP_BY_ID:

                segment = uri.getLastPathSegment();
                // Add the ID to the original query
                count = db.update(
                        "boast_group",
                        values,
                        "_id"
                                + "="
                                + segment
                                +
                                // If other params were passed in, add them to the query.
                                (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : ""),
                        selectionArgs);
                break;

            case GROUP_USER:
                count = db.update("group_user", values, selection, selectionArgs);
                // group_user updates are reported on the user source URI, as they are for insert
                // and delete.
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case USER_SOURCE:
                count = db.update("userSource", values, selection, selectionArgs);
                urisToNotify.add(UserColumns.userSourceUri);
                break;

            case GROUP_SOURCE:
                count = db.update("groupSource", values, selection, selectionArgs);
                urisToNotify.add(BoastGroup.groupSourceUri);
                break;
            default:
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        // Notifies listeners of the changed URI, then of every dependent URI collected above
        getContext().getContentResolver().notifyChange(uri, null);
        // Runs after any reassignment of uri above, so the USER_TYPE_DELETE and USER_UNBLOCK_BY_ID
        // cases notify the user URI first.
        for (final Uri notifyUri : urisToNotify) {

            getContext().getContentResolver().notifyChange(notifyUri, null);
        }
        // For the execSQL cases this is the fixed value set in the case, not a row count.
        return count;
    }

    static {

        // bhost
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // Paths are matched segment by segment, and # matches only a numeric segment. Named paths
        // such as user/userType or user/userSource therefore never clash with user/#. A path that
        // matches nothing yields NO_MATCH, which every switch rejects in its default case.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "bhost", BHOST);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "bhost/#", BHOST_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "bhost/user/#", BHOST_BY_USER);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "bhost/comments/#", COMMENT);
        // The number in this path is a bit mask to clear, not a row id.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "bhost/bhostType/#", BHOST_TYPE_DELETE);
        // user
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "follower", FOLLOWER);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "follower/#", FOLLOWER_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/follower/#", FOLLOWER_BY_USER);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "following", FOLLOWING);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "following/#", FOLLOWING_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/following/#", FOLLOWING_BY_USER);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/searchContent", SEARCH_CONTENT_BY_USER);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user", USER);

        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/userSource", USER_SOURCE_BY_USER);
        // Three segments, so this never competes with the two-segment user/#.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/userType/#", USER_TYPE_DELETE_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/#", USER_BY_ID);
        // Text segments are compared exactly, so callers must write UNBLOCK in upper case.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/UNBLOCK/#",
                USER_UNBLOCK_BY_ID);

        // Registered without a number; the mask arrives in the ContentValues passed to update.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/userType",
                USER_TYPE_DELETE);

        // channel
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "channel", CHANNEL);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "channel/#", CHANNEL_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "searchContent", SEARCH_CONTENT);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "photo", PHOTO);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "photo/#", PHOTO_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "notification", NOTIFICATION);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "notification/#", NOTIFICATION_BY_ID);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "trending", TRENDING);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "bhostSource", BHOST_SOURCE);

        // Raw HashMaps are passed to setProjectionMap, which reads them as maps from a requested
        // column name to an SQL expression.
        userProjectionMap = new HashMap();
        userProjectionMap.put("_id", "_id");
        userProjectionMap.put("_count", "COUNT(*) AS _count");
        userProjectionMap.put("username", "username");

        searchProjectionMap = new HashMap();
        searchProjectionMap.put("_id", "_id");
        searchProjectionMap.put("contentID", "contentID");
        searchProjectionMap.put("contentType", "contentType");
        searchProjectionMap.put("searchWord", "searchWord");
        searchProjectionMap.put("serverOrder", "serverOrder");
        // group
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "boast_group", GROUP);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "groupSource", GROUP_SOURCE);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "boast_group/groupSource", GROUP_SOURCE_BY_GROUP);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "boast_group/#", GROUP_BY_ID);
        // Despite the boast_group prefix, the number here is a user id, which query compares with
        // userId.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "boast_group/group_user/#", GROUP_BY_USER);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "group_user", GROUP_USER);
        // Here the number is a group id, compared with groupId in the USER_BY_GROUP query.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "user/group_user/#", USER_BY_GROUP);
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "boast_group/searchContent",
                GROUP_NAME_SEARCH_CONTENT);
        // userSource is the last path registered. The static initializer must finish before any
        // match, which class initialization ensures before the first instance exists.
        uriMatcher.addURI("com.zalnorex.bhost.dataprovider", "userSource", USER_SOURCE);
    }
}
