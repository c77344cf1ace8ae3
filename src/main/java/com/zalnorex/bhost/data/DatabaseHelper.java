/*
 * Defines the app's local SQLite schema and keeps it current, at version 45 under the name
 * localData. SQLiteOpenHelper calls onCreate on a fresh database, which builds every table through
 * createTables. It calls onUpgrade when the stored version is older. onUpgrade removes obsolete
 * tables, then either rebuilds or patches the current ones depending on the old version. Finally
 * it wipes the shared preferences and restores only the account's user id. The notification
 * table's columns live in Notification and are created and dropped through its static helpers.
 */
package com.zalnorex.bhost.data;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.util.AppUtils;

final class DatabaseHelper extends SQLiteOpenHelper {

	/**
	 * Kept only for onUpgrade, which needs it to reach the shared preferences, the account manager
	 * and the user account.
	 */
	private final Context context;

    public DatabaseHelper(final Context context) {
        // Version 45 is the schema this class writes; a lower stored version makes
        // SQLiteOpenHelper call onUpgrade instead of onCreate, and the null factory selects the
        // default cursor.
        super(context, "localData", null, 45);
        this.context = context;
    }
    /**
     * Uses plain CREATE TABLE without IF NOT EXISTS, so none of these tables may exist yet, as on
     * a fresh database or after the full drop in onUpgrade; only the notification table tolerates
     * a second call because its helper drops it first.
     */
    private static void createTables(SQLiteDatabase db) {
        // Counters and flags such as rebhost, comments, private, favorite and newComments default
        // to 0, so inserts that omit them store 0 rather than NULL.
        db.execSQL("CREATE TABLE bhost ("
                + "_id INTEGER PRIMARY KEY," 
                + "bhostId INTEGER,"
                + "audioFile TEXT,"
                + "bhostType INTEGER,"
                + "date INTEGER,"
                + "order_at INTEGER,"
                + "orderId INTEGER,"
                + "shareUrl TEXT,"
                + "groupId INTEGER,"
                + "location TEXT,"
                + "photo TEXT,"
                + "related INTEGER,"
                + "description TEXT,"
                + "userId INTEGER,"
                + "rebhost INTEGER DEFAULT 0,"
                + "comments INTEGER DEFAULT 0,"
                + "recipients TEXT,"
                + "private INTEGER DEFAULT 0,"
                + "favorite INTEGER DEFAULT 0,"
                + "newComments INTEGER DEFAULT 0"
                + ")");

        db.execSQL("CREATE TABLE user ("
                + "_id INTEGER PRIMARY KEY," 
                + "username TEXT,"
                + "email TEXT,"
                + "gender TEXT,"
                + "birthday INTEGER,"
                + "age INTEGER,"
                + "followersCount INTEGER,"
                + "followingCount INTEGER, "
                + "groupsCount INTEGER, "
                + "following INTEGER, "
                + "userType INTEGER,"
                + "suggestedOrder INTEGER,"
                + "blacklistedOrder INTEGER,"
                + "saySomething INTEGER,"
                + "facebookLink INTEGER,"
                + "avatar TEXT,"
                + "avatar_rounded TEXT,"
                + "banner TEXT,"
                + "audioSignature TEXT,"
                + "location TEXT,"
                + "given_permissions INTEGER,"
                + "nb_profile_image INTEGER,"
                + "deleted INTEGER,"
                + "deleted_at INTEGER,"
                + "permissions INTEGER"
                + ")");
        
        db.execSQL("CREATE TABLE channel ("
                + "_id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "image TEXT,"
                + "position INTEGER,"
                + "editable INTEGER,"
                + "type INTEGER" + ")");

        db.execSQL("CREATE TABLE searchContent ("
                + "_id INTEGER PRIMARY KEY,"
                + "contentID INTEGER,"
                + "contentType INTEGER,"
                + "serverOrder INTEGER,"
                + "searchWord TEXT" + ")");

        db.execSQL("CREATE TABLE follower ("
                + "_id INTEGER PRIMARY KEY,"
                + "userId INTEGER,"
                + "relatedUserId INTEGER)");

        db.execSQL("CREATE TABLE following ("
                + "_id INTEGER PRIMARY KEY,"
                + "userId INTEGER,"
                + "relatedUserId INTEGER)");

        db.execSQL("CREATE TABLE photo ("
                + "_id INTEGER PRIMARY KEY,"
                + "url INTEGER,"
                + "created_at INTEGER,"
                + "userId INTEGER,"
                + "groupId INTEGER)");

        // Notification owns this table's columns; its helper drops any existing copy before
        // creating it.
        Notification.createTable(db);

        db.execSQL("CREATE TABLE trending ("
                + "_id INTEGER PRIMARY KEY,"
                + "caption INTEGER,"
                + "sortorder TEXT,"
                + "id INTEGER,"
                + "streamId TEXT" + ")");

        db.execSQL("CREATE TABLE bhostSource ("
                + "_id INTEGER PRIMARY KEY,"
                + "source TEXT,"
                + "order_at INTEGER,"
                + "order_id INTEGER,"
                + "is_read INTEGER DEFAULT 0,"
                + "bhostId INTEGER,"
                + "timeLine INTEGER DEFAULT 0" + ")");

        db.execSQL("CREATE TABLE boast_group ("
                + "_id INTEGER PRIMARY KEY,"
                + "name TEXT,"
                + "type TEXT,"
                + "ownerId INTEGER,"
                + "memberCanEcho INTEGER,"
                + "nonMemberCanBrag INTEGER,"
                + "followersCanBoast INTEGER,"
                + "publicBoast INTEGER,"
                + "membersCount INTEGER,"
                + "followersCount INTEGER,"
                + "currentUserState TEXT,"
                + "image TEXT,"
                + "background TEXT,"
                + "streamingUrl TEXT)");

        db.execSQL("CREATE TABLE group_user ("
                + "_id INTEGER PRIMARY KEY,"
                + "userId INTEGER,"
                + "groupId INTEGER,"
                + "state TEXT,"
                + "isAdmin INTEGER)");

        db.execSQL("CREATE TABLE userSource ("
                + "_id INTEGER PRIMARY KEY,"
                + "source TEXT,"
                + "userId TEXT,"
                + "ordering INTEGER)");

        db.execSQL("CREATE TABLE groupSource ("
                + "_id INTEGER PRIMARY KEY,"
                + "source TEXT,"
                + "groupId TEXT,"
                + "ordering INTEGER)");

    }
    @Override
    public final void onCreate(final SQLiteDatabase db) {
        createTables(db);
    }
    @Override
    public final void onUpgrade(final SQLiteDatabase db, int oldVersion, final int newVersion) {
    	// These legacy tables are dropped on every upgrade whatever the old version; IF EXISTS
    	// keeps each statement harmless when the table was never created.
    	db.execSQL("DROP TABLE IF EXISTS stream");
    	db.execSQL("DROP TABLE IF EXISTS streamContent");
    	db.execSQL("DROP TABLE IF EXISTS channelContent");
    	db.execSQL("DROP TABLE IF EXISTS channelContent");
    	db.execSQL("DROP TABLE IF EXISTS dealComponent");
    	db.execSQL("DROP TABLE IF EXISTS jobComponent");
    	db.execSQL("DROP TABLE IF EXISTS interest");
    	db.execSQL("DROP TABLE IF EXISTS statusGroup");
    	db.execSQL("DROP TABLE IF EXISTS Events");
        // Older schemas are dropped and rebuilt from scratch
        if(oldVersion <= 44) {
            // Each table createTables builds must be dropped here first, or its CREATE TABLE
            // fails; upgrading from version 40, for example, discards all cached rows and rebuilds
            // the tables empty.
            db.execSQL("DROP TABLE IF EXISTS bhost");
            db.execSQL("DROP TABLE IF EXISTS user");
            db.execSQL("DROP TABLE IF EXISTS channel");
            db.execSQL("DROP TABLE IF EXISTS searchContent");
            db.execSQL("DROP TABLE IF EXISTS follower");
            db.execSQL("DROP TABLE IF EXISTS following");
            db.execSQL("DROP TABLE IF EXISTS photo");
            Notification.dropTable(db);
            db.execSQL("DROP TABLE IF EXISTS trending");
            db.execSQL("DROP TABLE IF EXISTS bhostSource");
            db.execSQL("DROP TABLE IF EXISTS boast_group");
            db.execSQL("DROP TABLE IF EXISTS group_user");
            db.execSQL("DROP TABLE IF EXISTS userSource");
            db.execSQL("DROP TABLE IF EXISTS groupSource");
            createTables(db);
        } else {
            // Above version 44 the cached rows are kept and only the notification table is
            // rebuilt, when the old version is 45; any other version reaches default and changes
            // nothing.
            switch(oldVersion) {
                case 44:
                case 45:
                    Notification.createTable(db);
                    break;
                default:
                    break;

            }
        }

        // Runs after either branch, so every upgrade ends with empty preferences apart from the
        // user id restored below.
        final BoastPreferences preferences = BoastPreferences.getInstance(context);
        // apply writes the cleared state asynchronously instead of blocking the upgrade.
        preferences.prefs.edit().clear().apply();
        final AccountManager accountManager = AccountManager.get(context);
        final Account account = AppUtils.getUserAccount(context);
        final String userId = accountManager.getUserData(account, "userId");
        // The account's user data may be absent or the literal text "null", and then no id is
        // restored; for "1234" the preferences receive 1234L, while any other non-numeric text
        // makes parseLong throw out of onUpgrade.
        if (null != userId && !userId.contentEquals("null")) {
            Long userIdLong = Long.parseLong(userId);
            preferences.setUserId(userIdLong);
        }
    }
}
