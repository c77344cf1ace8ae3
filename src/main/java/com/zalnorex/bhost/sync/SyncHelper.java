/*
 * Turns JSON server responses into ContentProviderOperation lists for users, statuses (bhost rows
 * and their source links), groups and memberships, channels, search content, notifications and
 * trending captions. Public sync methods parse a response string, collect the nested user, group
 * and status objects keyed by their "id", and hand them to the shared helpers upsertUsers,
 * upsertBhosts, upsertGroups and upsertContentRows. Those helpers query the provider to split the
 * ids into rows that already exist, which are queued as updates, and new ones, which are queued as
 * inserts, all appended to the caller's batch for the caller to apply. Some clearing steps call
 * provider.delete directly, so they take effect at once, before the batch runs. The singleton
 * keeps the first Context it was given and lists of user ids that persist across calls until
 * clearCaches.
 */
package com.zalnorex.bhost.sync;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.format.Time;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.data.BhostColumns;
import com.zalnorex.bhost.data.BhostItem;
import com.zalnorex.bhost.data.BhostSourceColumns;
import com.zalnorex.bhost.data.BoastGroupColumns;
import com.zalnorex.bhost.data.ChannelColumns;
import com.zalnorex.bhost.data.FollowerColumns;
import com.zalnorex.bhost.data.FollowingColumns;
import com.zalnorex.bhost.data.GroupSourceColumns;
import com.zalnorex.bhost.data.GroupUserColumns;
import com.zalnorex.bhost.data.NotificationColumns;
import com.zalnorex.bhost.data.PhotoColumns;
import com.zalnorex.bhost.data.SearchContentColumns;
import com.zalnorex.bhost.data.TrendingColumns;
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.data.UserSourceColumns;
import com.zalnorex.bhost.preferences.BoastPreferences;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class SyncHelper {

	/**
	 * Assigned only when getInstance creates the singleton, so later calls with another context
	 * keep the first one. fillUserValues reads it for the gender string array, and the preference
	 * and notification code reads it through BoastPreferences, so getInstance must have run before
	 * those paths.
	 */
	static Context appContext;

	private static SyncHelper instance;

	// These caches are kept between different runs of the sync (because this
	// class is a singleton). They keep the same user from being inserted or
	// updated twice.
	private final ArrayList insertedIds = new ArrayList();
	private final ArrayList seenIds = new ArrayList();
	private final ArrayList updatedIds = new ArrayList();
	private final ArrayList loadedIds = new ArrayList();
	private final ArrayList removedIds = new ArrayList();
	private final ArrayList staleIds = new ArrayList();

	/**
	 * Upserts a list of user objects into the database.
	 * 
	 * @param usersById
	 *            a map from JSON user Ids to JSON user objects. Users that
	 *            already exist are removed from it as they are updated.
	 * @param clearUserType
	 *            true if the given type should first be written through the
	 *            user type uri, and orders restarted from 1.
	 * @param type
	 *            the user type we are looking at
	 * @param cleanDeleted
	 *            true to clear deleted_at on updated users that have none
	 * @return the number of users given
	 */
	private int upsertUsers(HashMap usersById, boolean clearUserType, int type, ContentProviderClient provider, ArrayList batch, boolean cleanDeleted) throws RemoteException, JSONException {

		// The size is taken before the map is emptied. Entries are removed below as users are
		// updated, so the return value is the number of users passed in, not the number of
		// operations queued.
		int usersLoaded = usersById.size();

		// write the brand type through the user type uri first if required
		if (clearUserType && ((type & 8) != 0)) {
			// The update is queued ahead of every per-user operation, so within the batch it is
			// applied before the new type flags are written back to the users below.
			ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(UserColumns.userTypeUri);
			op.withValue("userType", 8);
			batch.add(op.build());
		}
		
		// list for user suggested orders
		HashMap suggestedOrderByUserId = new HashMap();
		
		// When bit 0x80 is set, each user gets a suggestedOrder. With clearUserType the numbering
		// restarts at 1. Otherwise it continues after the highest value already stored, for
		// example stored max 7 and three users gives 8, 9 and 10. The numbers follow the map's
		// iteration order, which for a HashMap is not the order of the JSON array.
		if ((type & 0x80) != 0 ) {			
			if (clearUserType) {
				
				ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(UserColumns.userTypeUri);
				op.withValue("userType", 128);
				batch.add(op.build());
				int suggestedOrder = 0;
				Iterator keys = usersById.keySet().iterator();
				while (keys.hasNext()) {
					Long userId = (Long) keys.next();
					suggestedOrderByUserId.put(userId, ++suggestedOrder);
				}				
								
			} else {				
				
				// The "DESC LIMIT 1" is appended to the sort order so that the query returns only
				// the row with the largest suggestedOrder among rows that have bit 128 set.
				Cursor ordersCursor = provider.query(UserColumns.userUri,UserColumns.userProjection,"userType&128!=0 ",
						null, "suggestedOrder DESC LIMIT 1");
				int suggestedOrder = 0;
				// With no matching rows the counter stays at 0, so the first user gets 1, the same
				// as the restart case.
				if (ordersCursor.moveToFirst()){
					suggestedOrder = ordersCursor.getInt(ordersCursor.getColumnIndex("suggestedOrder"));
				}
				ordersCursor.close();
				Iterator keys = usersById.keySet().iterator();
				while (keys.hasNext()) {
					Long userId = (Long) keys.next();
					suggestedOrderByUserId.put(userId, ++suggestedOrder);
				}
			}
		}
		
		//list for blacklisted order
		HashMap blacklistedOrderByUserId = new HashMap();
		
		// The same scheme as the suggested orders, but for bit 0x20 and the blacklistedOrder
		// column: either restart at 1 or continue from the highest stored blacklistedOrder among
		// rows with bit 32.
		if ((type & 0x20) != 0 ) {			
			if (clearUserType) {
				
				ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(UserColumns.userTypeUri);
				op.withValue("userType", 32);
				batch.add(op.build());
				int blacklistedOrder = 0;
				Iterator keys = usersById.keySet().iterator();
				while (keys.hasNext()) {
					Long userId = (Long) keys.next();
					blacklistedOrderByUserId.put(userId, ++blacklistedOrder);
				}				
								
			} else {				
				
				// Only the single row with the highest blacklistedOrder is read. Its value seeds
				// the counter that the loop below increments.
				Cursor ordersCursor = provider.query(UserColumns.userUri,UserColumns.userProjection,"userType&32!=0 ",
						null, "blacklistedOrder DESC LIMIT 1");
				int blacklistedOrder = 0;
				if (ordersCursor.moveToFirst()){
					blacklistedOrder = ordersCursor.getInt(ordersCursor.getColumnIndex("blacklistedOrder"));
				}
				ordersCursor.close();
				Iterator keys = usersById.keySet().iterator();
				while (keys.hasNext()) {
					Long userId = (Long) keys.next();
					blacklistedOrderByUserId.put(userId, ++blacklistedOrder);
				}
			}
		}
		
		
		// look for existing user entries
		String[] projection = new String[] { "_id", "userType" };
		// The keys are Long ids, so the clause is a plain numeric list. For example, the ids 5 and
		// 9 give "_id IN (5,9)".
		String where = "_id IN (" + TextUtils.join(",", usersById.keySet().toArray()) + ")";
		Cursor existingUsers = provider.query(UserColumns.userUri, projection, where, null, null);
		int idCol = existingUsers.getColumnIndex("_id");
		int typeCol = existingUsers.getColumnIndex("userType");
		while (existingUsers.moveToNext()) {
			long userId = existingUsers.getLong(idCol);
			// updatedIds lives on the singleton, so a user updated in any earlier call is skipped
			// here until clearCaches runs. The user is also dropped from the map, so it is not
			// inserted below either.
			if (updatedIds.contains(userId)) {
				// we've already updated this user, remove them so we won't
				// insert them below.
				usersById.remove(userId);
				continue;
			}
			// remember that we've updated this one
			updatedIds.add(userId);
			// The map is keyed by Long. existingUsers.getLong returns a primitive that autoboxes
			// to Long on get and remove, so the lookups match the keys put in by the parsers.
			JSONObject userObj = (JSONObject) usersById.get(userId);
			ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(UserColumns.userUri, userId));
			int userType = existingUsers.getInt(typeCol);
			// The stored type is OR-ed with the requested one, so flags only accumulate on update.
			// For example, stored 4 with type 128 writes 132, and fillUserValues may add 0x20 for
			// a blocked user.
			fillUserValues(op, userObj, userType | type, cleanDeleted);
			// The order columns are written only when their bit is requested. Otherwise the
			// existing suggestedOrder and blacklistedOrder values stay untouched.
			if ((type & 0x80) != 0 ) {
				op.withValue("suggestedOrder", suggestedOrderByUserId.get(userId));
			}
			if ((type & 0x20) != 0 ) {
				op.withValue("blacklistedOrder", blacklistedOrderByUserId.get(userId));
			}			
			batch.add(op.build());
			// The cached profile is dropped so the next read reloads the row once this batch has
			// been applied.
			UserProfile.evictFromCache(userId);
			// remove this user's details so we won't insert them below.
			usersById.remove(userId);
		}
		existingUsers.close();

		// turn any remaining remote users into local ones
		Iterator remainingKeys = usersById.keySet().iterator();
		// The users left are those with no local row. insertedIds prevents a second insert of the
		// same id in a later call before clearCaches, since the first insert may still be pending
		// in an unapplied batch.
		while (remainingKeys.hasNext()) {
			Long remoteId = (Long) remainingKeys.next();
			if (insertedIds.contains(remoteId))
				continue;
			insertedIds.add(remoteId);
			JSONObject userObj = (JSONObject) usersById.get(remoteId);
			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(UserColumns.userUri);
			// The local _id is the server id itself, so later lookups such as the IN query above
			// can match remote ids directly.
			op.withValue("_id", remoteId.longValue());
			// Inserts pass the requested type without any OR, and cleanDeleted false, since there
			// is no stored deleted_at to clear. On this path only suggestedOrder is written;
			// blacklistedOrder is set only on the update path above.
			fillUserValues(op, userObj, type, false);
			if ((type & 0x80) != 0 ) {
				op.withValue("suggestedOrder", suggestedOrderByUserId.get(remoteId));
			}
			batch.add(op.build());
		}
		
		return usersLoaded;

	}
	
	/**
	 * Queues one photo insert per element of the array, keyed by the image's own id. A null userId
	 * or groupId is stored as 0. Each element must carry "image", "id" and "created_at"; a missing
	 * key throws partway and leaves the earlier inserts in the batch. The method returns the array
	 * length.
	 */
	public static int addImageOperations(JSONArray jsonArrayImage, Long userId, ArrayList batch, Long groupId) throws JSONException{
		int photosLoaded = jsonArrayImage.length();
		for (int i = 0; i < photosLoaded; i++) {
			JSONObject image = jsonArrayImage.getJSONObject(i);
			String url = image.getString("image");
			Long id = image.getLong("id");
			long createdAt = image.getLong("created_at");
			ContentProviderOperation.Builder op = ContentProviderOperation
					.newInsert(PhotoColumns.photoUri);
			op.withValue("url", url);
			op.withValue("userId", userId != null ? userId.longValue() : 0L);
			op.withValue("groupId", groupId != null ? groupId.longValue() : 0L);
			op.withValue("created_at", createdAt);
			op.withValue("_id", id);
			batch.add(op.build());
		}
		return photosLoaded;
	}

	/**
	 * Gets the singleton instance of <code>SyncHelper</code>
	 */
	public static SyncHelper getInstance(Context context) {

		// The instance is created lazily on first use. The context is stored only at that moment,
		// so it should be one that outlives the callers, such as an application context.
		if (instance == null) {
			instance = new SyncHelper();
			appContext = context;
		}
		return instance;

	}

	/**
	 * Upserts statuses into the database, and their comments.
	 * 
	 * @return the timestamp tracked by upsertBhosts, or -1
	 */
	private Long upsertStatuses(JSONArray statusesArray, int bhostType, long rowId, boolean allStale, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {

		// for type 1, queue an empty update of bhost type row 1 first
		if ((bhostType & 1) > 0) {
			// Because it is added before the statuses are mapped and upserted, this operation
			// comes first among the operations this call adds, so it is applied before them.
			ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(BhostColumns.bhostTypeUri, 1L));
			op.withValue("", "");
			batch.add(op.build());
		}

		// Keyed by the status id. A repeated id keeps the later object, so duplicates in the array
		// collapse to one status.
		HashMap statusesById = new HashMap(statusesArray.length());
		int s = 0;
		while (s < statusesArray.length()) {
			JSONObject status = statusesArray.getJSONObject(s);
			if (status != null) {
				statusesById.put(status.getLong("id"), status);
			}
			s++;
		}
		
		// The source is null, so the source links written for these statuses carry no source.
		// rowId becomes comParId, the parent whose newComments flag is raised for each inserted
		// comment.
		return upsertBhosts(statusesById, null, allStale, bhostType, rowId, true, provider, batch);
	}

	/**
	 * Builds an id-to-object map from an array whose elements all have a numeric "id". A later
	 * element with the same id replaces the earlier one.
	 */
	private static HashMap mapById(JSONArray jsonArray) throws JSONException {
		HashMap objects = new HashMap(jsonArray.length());
		int o = 0;
		while (o < jsonArray.length()) {
			JSONObject thisObj = jsonArray.getJSONObject(o);
			if (thisObj != null) {
				objects.put(thisObj.getLong("id"), thisObj);
			}
			o++;
		}
		return objects;
	}

	/**
	 * A LinkedHashMap keeps the JSON order of the "groups" array. upsertContentRows numbers new
	 * rows in iteration order, so the serverOrder it assigns follows the response.
	 */
	static LinkedHashMap groupsById(JSONObject json) throws JSONException {
		JSONArray jsonArray = json.getJSONArray("groups");
		LinkedHashMap groups = new LinkedHashMap(jsonArray.length());
		int o = 0;
		while (o < jsonArray.length()) {
			JSONObject thisObj = jsonArray.getJSONObject(o);
			if (thisObj != null) {
				groups.put(thisObj.getLong("id"), thisObj);
			}
			o++;
		}
		return groups;
	}

	/**
	 * Returns string preferences taken from a login response. The raw response is always stored
	 * under "json", and each other key is added only when its field is present. The boolean
	 * is_new_user becomes "true" or "false". The user id is read with getString, so a numeric id
	 * is kept as its decimal text. Malformed JSON yields null, not an empty map.
	 */
	public static Map parseLoginResponse(String resp) {
		try {
			JSONObject json = new JSONObject(resp);
			Map preferences = new HashMap();
			preferences.put("json", resp);

			if (json.has("token")) {
				preferences.put("accessToken", json.getString("token"));
			}
			if (json.has("is_new_user")) {
				preferences.put("isNew", json.getBoolean("is_new_user") ? "true" : "false");
			}

			if (json.has("user")) {
				JSONObject user = json.getJSONObject("user");
				if (user.has("username")) {
					preferences.put("username", user.getString("username"));
				}
				if (user.has("email")) {
					preferences.put("email", user.getString("email"));
				}
				if (user.has("id")) {
					preferences.put("id", user.getString("id"));
				}
			}
			return preferences;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return null;
	}

	/**
	 * Copies user fields into the builder. isNull is true for both absent and JSON-null keys, so
	 * most fields are written only when they carry a value, which keeps updates partial. The
	 * avatar, background and audio signature fields are cleared when explicitly null, and
	 * deleted_at is cleared on request.
	 */
	private static void fillUserValues(ContentProviderOperation.Builder op, JSONObject thisUser, int type, boolean cleanDeletedAt) throws JSONException {
		if (!thisUser.isNull("username")) {
			op.withValue("username", thisUser.getString("username"));
		}
		if (!thisUser.isNull("email")) {
			op.withValue("email", thisUser.getString("email"));
		}
		if (!thisUser.isNull("say_something")) {
			op.withValue("saySomething", thisUser.getString("say_something"));
		}
		// A blocked user gets bit 0x20 added to the type before it is written, on both the insert
		// and the update path.
		if (!thisUser.isNull("blocked") && thisUser.getBoolean("blocked")) {
			type |= 0x20;
		}
		op.withValue("userType", type);
		if (!thisUser.isNull("avatar")) {
			// The rounded avatar URL is derived by replacing each "original" substring. For
			// example ".../original/a.png" becomes ".../rounded/a.png". A URL without that word is
			// stored unchanged in both columns.
			String avatarUrl = thisUser.getString("avatar");
			op.withValue("avatar", avatarUrl);
			op.withValue("avatar_rounded", avatarUrl.replace("original", "rounded"));
		} else if (thisUser.has("avatar") && thisUser.isNull("avatar")) {
			op.withValue("avatar", null);
			op.withValue("avatar_rounded", null);
		}
		if (!thisUser.isNull("background")) {
			op.withValue("banner", thisUser.getString("background"));
		} else if (thisUser.has("background") && thisUser.isNull("background")) {
			op.withValue("banner", null);
		}
		if (!thisUser.isNull("following_count")) {
			op.withValue("followingCount", thisUser.getInt("following_count"));
		}
		if (!thisUser.isNull("followers_count")) {
			op.withValue("followersCount", thisUser.getInt("followers_count"));
		}
		if (!thisUser.isNull("groups_count")) {
			op.withValue("groupsCount", thisUser.getInt("groups_count"));
		}
		if (!thisUser.isNull("following")) {
			op.withValue("following", thisUser.getBoolean("following"));
		}
		if (!thisUser.isNull("facebook_link")) {
			op.withValue("facebookLink", thisUser.getBoolean("facebook_link"));
		}
		if (thisUser.has("audio_signature")) {
			// getString on a JSON null returns the text "null", which is why that text is
			// compared. It is mapped back to a SQL null, while any other value is stored as it is.
			String audioSignature = thisUser.getString("audio_signature");
			if (!audioSignature.equals("null"))
				op.withValue("audioSignature", audioSignature);
			else
				op.withValue("audioSignature", null);

		}
		if (!thisUser.isNull("birthday")) {
			op.withValue("birthday", thisUser.optString("birthday"));
		}
		if (!thisUser.isNull("age")) {
			op.withValue("age", thisUser.optInt("age"));
		}
		if (!thisUser.isNull("gender")) {

			String gender = thisUser.getString("gender");
			// F maps to index 2, M to index 1, and any other value to index 0 of the profile_sex
			// resource array. The localized string, not the code, is what gets stored.
			int position = 0;
			if ("F".equals(gender)) {
				position = 2;
			} else if ("M".equals(gender)) {
				position = 1;
			}
			op.withValue("gender", appContext.getResources().getStringArray(R.array.profile_sex)[position]);
		}
		if (!thisUser.isNull("location")) {
			op.withValue("location", thisUser.optString("location"));
		}
		if (!thisUser.isNull("deleted")) {
			op.withValue("deleted", thisUser.getBoolean("deleted"));
		}

		// deleted at
		if (!thisUser.isNull("deleted_at")) {
			// With no deleted_at in the JSON, the column is nulled only when cleanDeletedAt is
			// true, which upsertUsers passes only on its update path.
			op.withValue("deleted_at", thisUser.getInt("deleted_at"));
		} else if (cleanDeletedAt) {
			op.withValue("deleted_at", null);
		}

		// given permissions: bhost = 1, brag = 2, echo = 4
		if (thisUser.has("given_permissions")) {
			JSONObject given_permissions = thisUser.getJSONObject("given_permissions");
			// Each permission defaults to true when its key is missing. For example, only can_echo
			// false gives 1 | 2 = 3, and an empty object gives 7. The column is written only when
			// given_permissions is present.
			boolean bhost = given_permissions.has("can_bhost") ? given_permissions.getBoolean("can_bhost") : true;
			boolean echo = given_permissions.has("can_echo") ? given_permissions.getBoolean("can_echo") : true;
			boolean brag = given_permissions.has("can_brag") ? given_permissions.getBoolean("can_brag") : true;

			int permissions = 0;
			if (bhost) {
				permissions = permissions | 1;
			}
			if (echo) {
				permissions = permissions | 4;
			}
			if (brag) {
				permissions = permissions | 2;
			}

			op.withValue("given_permissions", permissions);
		}
	}

	/**
	 * Looks up the user and group pair and queues either an update of its state or an insert of a
	 * new row with that state. The lookup sees only rows already in the provider, not operations
	 * still waiting in the batch.
	 */
	public static void upsertGroupMembership(Long userId, Long groupId, String userState, ContentProviderClient provider, ArrayList batch) throws RemoteException {
		
		// see if the membership row exists first
		String wh = "userId = " + userId + " AND groupId = " + groupId;
		Cursor found = provider.query(GroupUserColumns.groupUserUri, GroupUserColumns.projection, wh, null, null);
		ContentProviderOperation.Builder op;
		if (found.moveToFirst()) {
			op = ContentProviderOperation.newUpdate(GroupUserColumns.groupUserUri);
			// The update goes to the table uri with a selection rather than a row id, so any rows
			// matching the pair receive the new state.
			op.withSelection("groupId = " + groupId + " AND userId = " + userId, null);
		} else {
			op = ContentProviderOperation.newInsert(GroupUserColumns.groupUserUri);
			op.withValue("groupId", groupId);
			op.withValue("userId", userId);
		}
		found.close();
		op.withValue("state", userState);
		batch.add(op.build());
	}
	/**
	 * Queues two deletes: status rows whose bhostId or related column equals the id, which covers
	 * the status and the rows pointing at it, and every source link of that id. A null id adds
	 * nothing.
	 */
	public static void deleteBhostRows(Long bhostId, ArrayList batch) {
	
			if (bhostId != null) {
				ContentProviderOperation.Builder op = ContentProviderOperation.newDelete(BhostColumns.bhostUri);
				op.withSelection("bhostId= ? OR related= ?", new String[] { String.valueOf(bhostId),
						String.valueOf(bhostId) });
				batch.add(op.build());
	
				op = ContentProviderOperation.newDelete(BhostSourceColumns.bhostSourceUri);
				op.withSelection("bhostId= ?", new String[] { String.valueOf(bhostId) });
				batch.add(op.build());
	
			} 
	}
	/**
	 * Records the channels as search content of type 4, with the source as searchWord, and then
	 * rebuilds the channel table. A response without "channels", or with a null one, changes
	 * nothing.
	 */
	public static void syncChannelsJson(String json, String source, ContentProviderClient provider,
			ArrayList batch) throws RemoteException, JSONException {
		JSONObject jsonObj = new JSONObject(json);
		if(!jsonObj.isNull("channels")) {
			
			HashMap channelsById = SyncHelper.channelsById(jsonObj);
			
			upsertContentRows(channelsById, 4, "id", source, provider, batch);
			
			syncChannelList(json, true, batch);			
		}
		
		
	}
/**
 * With cleanup, an unconditional delete of every channel row is queued before the inserts, so
 * applying the batch replaces the table with exactly this response's channels.
 */
public static void syncChannelList(String json, boolean cleanup, ArrayList batch) throws JSONException {
	JSONObject jsonObj = new JSONObject(json);
	if (cleanup) {
		ContentProviderOperation.Builder op = ContentProviderOperation.newDelete(ChannelColumns.channelUri);				
		batch.add(op.build());
	}
	if(!jsonObj.isNull("channels")) {
		HashMap channelsById = channelsById(jsonObj);
		addChannelOperations(channelsById, batch);		
	}
	
}	
	/**
	 * Queues search-content rows of one contentType, one per map entry. Existing rows get
	 * contentType and searchWord rewritten and keep their serverOrder. New rows take the object's
	 * own "serverOrder" or else the next number after the stored maximum. For example, with max 12
	 * and two new entries, they get 13 and 14. Matched ids are removed from the caller's map.
	 */
	private static void upsertContentRows(HashMap content, int contentType, String contentIDKey, String searchWord,
			ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		
		//find maximum order
		Cursor orderCursor = provider.query(SearchContentColumns.searchContentUri, SearchContentColumns.projection, "contentType=?", new String []{Integer.toString(contentType)}, "serverOrder DESC LIMIT 1");
		int serverOrder = 0;
		if (orderCursor.moveToFirst()){
			serverOrder = orderCursor.getInt(orderCursor.getColumnIndex("serverOrder"));
		}
		orderCursor.close();
				
		// look for existing entries
		String selection = "contentID IN (" + TextUtils.join(",", content.keySet().toArray()) + ") AND contentType=?";		
		Cursor existing = provider.query(SearchContentColumns.searchContentUri, SearchContentColumns.projection, selection, new String[]{Integer.toString(contentType)} , null);
		while (existing.moveToNext()) {
			Long contentId = existing.getLong(existing.getColumnIndex("contentID"));			
			ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(SearchContentColumns.searchContentUri);
			op.withSelection("contentID =? AND contentType = ?", new String[]{Long.toString(contentId), Integer.toString(contentType)});
			op.withValue("contentType", contentType);
			if (searchWord != null) {
				op.withValue("searchWord", searchWord);
			}
			batch.add(op.build());
			// The removal happens on the map passed in. A caller that reuses the map afterwards
			// sees only the ids that had no search row of this type.
			content.remove(contentId);
		}
		existing.close();

		// insert the missing entries
		Iterator remainingKeys = content.keySet().iterator();
		while (remainingKeys.hasNext()) {
			Long serverContentId = (Long) remainingKeys.next();
			JSONObject contentObject = (JSONObject) content.get(serverContentId);
			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(SearchContentColumns.searchContentUri);
			// contentID is written only when the object has "id", and its value is read from
			// contentIDKey. Every caller here passes "id", so both refer to the same field.
			if (contentObject.has("id"))
				op.withValue("contentID", contentObject.getLong(contentIDKey));
			op.withValue("contentType", contentType);			
			if (searchWord != null) {
				op.withValue("searchWord", searchWord);
			}
			if (contentObject.has("serverOrder")) {
				op.withValue("serverOrder", contentObject.getInt("serverOrder"));				
			} else {
				op.withValue("serverOrder", ++serverOrder);				
			}
			batch.add(op.build());			
		}
	}
	/**
	 * Queues an insert or an update per group. Any field present in the JSON is written, and
	 * membership is then recorded. A RemoteException or JSONException is printed and ends the
	 * loop, and the operations already added stay in the batch.
	 */
	public static void upsertGroups(HashMap groupsById, Long userId, ContentProviderClient provider, ArrayList batch) {
		try {
			Iterator keyIter = groupsById.keySet().iterator();
			while(keyIter.hasNext()) {
				Long groupId = (Long)keyIter.next();
				JSONObject group = (JSONObject)groupsById.get(groupId);
				String where = "_id IN(" + groupId + ")";
				Cursor found = provider.query(BoastGroupColumns.boastGroupUri, BoastGroupColumns.projection, where, null, null); 
				ContentProviderOperation.Builder op;
				if (found.moveToFirst()) {
					op = ContentProviderOperation.newUpdate(BoastGroupColumns.boastGroupUri);
					// Existing groups are updated by selection on _id. The _id value below is
					// still written, which for an update sets the same id again.
					op.withSelection("_id = ? ", new String[]{Long.toString(groupId)});
				} else {
					op = ContentProviderOperation.newInsert(BoastGroupColumns.boastGroupUri);
				}
				found.close();
				if (group.has("id")) {
					op.withValue("_id", group.getString("id"));
				}
				if (group.has("name")) {
					op.withValue("name", group.getString("name"));
				}
				if (group.has("owner_id")) {
					op.withValue("ownerId", group.getLong("owner_id"));
				}
				if (group.has("group_type")) {
					op.withValue("type", group.getString("group_type"));
				}
				if (group.has("image")) {
					op.withValue("image", group.getString("image"));
				}
				if (group.has("background")) {
					op.withValue("background", group.getString("background"));
				}
				if (group.has("member_can_echo_to_group")) {
					op.withValue("memberCanEcho", group.getBoolean("member_can_echo_to_group"));
				}
				if (group.has("non_member_can_brag")) {
					op.withValue("nonMemberCanBrag", group.getBoolean("non_member_can_brag"));
				}				
				if (group.has("followers_can_boast")) {
					op.withValue("followersCanBoast", group.getBoolean("followers_can_boast"));
				}
				if (group.has("public_boast")) {
					op.withValue("publicBoast", group.getBoolean("public_boast"));
				}
				if (group.has("members_count")) {
					op.withValue("membersCount", group.getLong("members_count"));
				}
				if (group.has("followers_count")) {
					op.withValue("followersCount", group.getLong("followers_count"));
				}
				if (group.has("current_user_state")) {
					op.withValue("currentUserState", group.getString("current_user_state"));
				}
				if (group.has("streaming_url")) {
					op.withValue("streamingUrl", group.getString("streaming_url"));
				}
				batch.add(op.build());
				// current_user_state takes priority. Without it, the user is recorded as "owner"
				// only when owner_id equals userId. A null userId, as passed by the status and
				// group-search paths, allows only the first branch.
				if (group.has("current_user_state")) {
					upsertGroupMembership(userId, groupId, group.getString("current_user_state"), provider, batch);
				} else if (group.has("owner_id") && userId != null && group.getLong("owner_id") == userId) {
					upsertGroupMembership(userId, groupId, "owner", provider, batch);
				}
				
				
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
	}
	
	/**
	 * Queues one channel insert per map value. The map comes from a HashMap, so the insert order
	 * is not the JSON order; the position column holds the server's own order instead.
	 */
	private static void addChannelOperations(HashMap channelsById, ArrayList batch) throws JSONException {
		Iterator keyIter = channelsById.keySet().iterator();
		while(keyIter.hasNext()) {
			Long channelId = (Long)keyIter.next();
			JSONObject channel = (JSONObject)channelsById.get(channelId);
			addChannelRow(channel, batch);			
		}
	}
	/**
	 * Queues source-to-group links in JSON order under the key. With deleteBeforeUpsert, the old
	 * links for the key are deleted at once through the provider, and ordering starts at 0.
	 * Otherwise ordering starts at the highest stored value itself, not one above it. For example,
	 * a stored max of 5 and three groups gives 5, 6 and 7.
	 */
	static void syncSourceGroups(JSONObject jsonObj, String key, Boolean deleteBeforeUpsert, ContentProviderClient provider,
			ArrayList batch) throws RemoteException, JSONException {
		int order = 0;
		if (deleteBeforeUpsert) {
			provider.delete(GroupSourceColumns.groupSourceUri, "source = ?", new String[] { String.valueOf(key) });
			
		}
		
		if (!deleteBeforeUpsert) {
			Cursor cursor = provider.query(GroupSourceColumns.groupSourceUri, GroupSourceColumns.projection, "source = ?", new String[] { String.valueOf(key) }, "ordering DESC LIMIT 1");
			if (cursor.moveToFirst()) {
				order = cursor.getInt(cursor.getColumnIndex("ordering"));
			}
			cursor.close();
		}
		if(jsonObj.has("groups")) {
			
			JSONArray jsonArray = jsonObj.getJSONArray("groups");
			int u = 0;
			while(u < jsonArray.length()) {
				JSONObject groupJson = jsonArray.getJSONObject(u);
				if (groupJson != null) {					
					Long groupId = groupJson.getLong("id");
					if(groupId != null) {						
						ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(GroupSourceColumns.groupSourceUri);
						op.withValue("ordering", order);
						op.withValue("groupId", groupId);
						op.withValue("source", key);
						++order;
						batch.add(op.build());
					}
				}
				++u;				
			}			
		}		
	}	
	/**
	 * Queues one channel insert from whichever fields are non-null. The "order" field is read as a
	 * string into the position column.
	 */
	static void addChannelRow(JSONObject jsonObj, ArrayList batch) throws JSONException {		
		ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(ChannelColumns.channelUri);
		if(!jsonObj.isNull("id")) {
			op.withValue("_id", jsonObj.getInt("id"));
		}
		if(!jsonObj.isNull("name")) {
			op.withValue("name", jsonObj.getString("name"));
		}
		if(!jsonObj.isNull("order")) {
			op.withValue("position", jsonObj.getString("order"));			
		}
		if(!jsonObj.isNull("image")) {
			op.withValue("image", jsonObj.getString("image"));
		}
		batch.add(op.build());
		
	}
	/**
	 * A missing "username_exist" key yields false through optBoolean. Unparseable JSON yields
	 * true.
	 */
	public static Boolean parseUsernameExists(String json) {
		
		try {
			JSONObject jsonObj = new JSONObject(json);			
			return jsonObj.optBoolean("username_exist");
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return true;		
	}
	/**
	 * Requires a "channels" array, and each element needs a numeric "id". A repeated id keeps the
	 * later channel.
	 */
	private static HashMap channelsById(JSONObject jsonObj) throws JSONException {
		
		JSONArray jsonArray = jsonObj.getJSONArray("channels");
		HashMap channels = new HashMap(jsonArray.length());		
		int u = 0;
		while(u < jsonArray.length()) {
			JSONObject channelJson = jsonArray.getJSONObject(u);
			if (channelJson != null) {
				channels.put(channelJson.getLong("id"), channelJson);
			}
			++u;
		}
		return channels;
	}
	/**
	 * Group search results are stored as search content of type 32768 and then as group rows. With
	 * deleteBeforeUpsert, every row of that type is deleted immediately, before the new operations
	 * are even built.
	 */
	public static void syncGroupsJson(String json, String key, Boolean deleteBeforeUpsert, ContentProviderClient provider,
			ArrayList batch) throws RemoteException, JSONException {
		JSONObject jsonObj = new JSONObject(json);
		if(!jsonObj.isNull("groups")) {
			
			if (deleteBeforeUpsert) {
				provider.delete(SearchContentColumns.searchContentUri, "contentType=?", new String []{"32768"});
			}
			
			HashMap groups = SyncHelper.groupsById(jsonObj);
			
			upsertContentRows(groups, 32768, "id", key, provider, batch);
			// upsertContentRows has already removed the ids that had a type 32768 search row, so
			// this call receives only the remaining groups. The membership pass runs with a null
			// user.
			upsertGroups(groups, null, provider, batch);						
		}		
		
		
	}
	/**
	 * Queues source-to-user links in JSON order, numbered the same way as syncSourceGroups. Either
	 * the old links are deleted at once and ordering starts at 0, or ordering starts at the
	 * highest stored value for the key.
	 */
	private static void syncSourceUsers(JSONObject usersJson, String key, Boolean deleteBeforeUpsert,
			ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		int order = 0;
		if (deleteBeforeUpsert) {
			provider.delete(UserSourceColumns.userSourceUri, "source = ?", new String[] { String.valueOf(key) });
		}
		if (!deleteBeforeUpsert) {
			Cursor cursor = provider.query(UserSourceColumns.userSourceUri, UserSourceColumns.projection, "source = ?", new String[] { String.valueOf(key) }, "ordering DESC LIMIT 1");
			if (cursor.moveToFirst()) {
				order = cursor.getInt(cursor.getColumnIndex("ordering"));
			}
			cursor.close();
		}
		if (usersJson.has("users")) {
			JSONArray users = usersJson.getJSONArray("users");
			int u = 0;
			while (u < users.length()) {
				JSONObject thisUser = users.getJSONObject(u);
				if (thisUser != null) {

					Long thisUserId = thisUser.getLong("id");

					if (thisUserId != null) {						

						ContentProviderOperation.Builder op = ContentProviderOperation
								.newInsert(UserSourceColumns.userSourceUri);
						op.withValue("ordering", order);
						op.withValue("userId", thisUserId);
						op.withValue("source", key);
						++order;
						
						batch.add(op.build());

					}

				}
				++u;
			}
		}		
	}

	/**
	 * Returns a hash map associating user IDs with the corresponding user
	 * objects.
	 */
	private static HashMap parseUsersById(String usersJson) throws JSONException {

		// loop through all users
		HashMap users = new HashMap();
		// A response without "users" gives an empty map. Elements are keyed by their numeric "id",
		// and a later duplicate wins.
		JSONObject jsonObj = new JSONObject(usersJson);
		if (jsonObj.has("users")) {

			JSONArray jsonUsers = jsonObj.getJSONArray("users");
			int u = 0;
			while (u < jsonUsers.length()) {
				JSONObject thisUser = jsonUsers.getJSONObject(u);
				if (thisUser != null) {
					users.put(thisUser.getLong("id"), thisUser);
				}
				++u;
			}
		}
		return users;
	}

	/**
	 * Inserts or updates a single user
	 * 
	 * @return the user's stream_id, or -1 if it has none
	 */
	private long upsertSingleUser(String userJson, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		// Queues an upsert with type 0. An existing row keeps its flags, since OR with 0 changes
		// nothing, and a new row starts with 0. The stream_id is returned without being stored,
		// and is -1 when absent.
		JSONObject singleUser = new JSONObject(userJson);
		Long userId = singleUser.getLong("id");
		long streamId = -1;
		if (singleUser.has("stream_id")) {
			streamId = singleUser.getLong("stream_id");
		}
		HashMap usersById = new HashMap(1);
		usersById.put(userId, singleUser);
		upsertUsers(usersById, false, 0, provider, batch, false);
		return streamId;
	}

	/**
	 * Stores the follower links of one followee and then upserts the follower users. With
	 * deleteOldStuff, the old links of that followee are deleted at once. Link inserts are queued
	 * for every parsed id, including ids that upsertUsers skips through its caches.
	 */
	public final int syncFollowers(String json, Long followeeId, boolean deleteOldStuff, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		HashMap followersById = parseUsersById(json);
		// remove the existing follower rows of this user first
		if (deleteOldStuff) {
			provider.delete(FollowerColumns.followerUri, "relatedUserId=?",
					new String[] { followeeId.toString() });
		}
		// Build the insert operations
		Long[] keys = (Long[]) followersById.keySet().toArray(new Long[followersById.size()]);
		for (Long followerId : keys) {
			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(FollowerColumns.followerUri);
			op.withValue("relatedUserId", followeeId);
			op.withValue("userId", followerId);
			batch.add(op.build());
		}
		// Upsert the users themselves
		return upsertUsers(followersById, false, 0, provider, batch, false);
	}

	/**
	 * Inserts users using the given JSON array, with the given user type.
	 */
	public final int syncUsers(String usersJson, boolean clearUserType, int type, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		// The whole response string is parsed for its "users" array and passed on. The return
		// value is the number of users in that array.
		return upsertUsers(parseUsersById(usersJson), clearUserType, type, provider, batch, false);
	}

	/**
	 * Put the user data specified in the given JSON string into the local
	 * content provider, store the preferences it contains, and return the
	 * user's Id as a long (-1 if there is none).
	 */
	public final long syncCurrentUser(String userJson, ContentProviderClient provider, ArrayList batch, boolean cleanupDeletedAt) {

		// Returns the user id when the response has "user" and the user upsert succeeds, and -1
		// otherwise. Errors are printed, not thrown.
		try {

			// there has to be a valid JSON response with a user object
			long thisUserId = -1;
			JSONObject json = new JSONObject(userJson);
			HashMap userMap = new HashMap(1);
			if (json.has("user")) {

				JSONObject thisUser = json.getJSONObject("user");
				thisUserId = thisUser.getLong("id");
				userMap.put(thisUserId, thisUser);
				// Type 4 is OR-ed into the stored type. cleanupDeletedAt clears deleted_at on the
				// update path when the server sends none.
				upsertUsers(userMap, false, 4, provider, batch, cleanupDeletedAt);	
				try {
					if (!json.isNull("preferences")) {
						
					Boolean bragsPreference = null;
					Boolean echosPreference = null;
					Boolean notificationActivityRecieves;
					Boolean accountAccessMyStream = null;
					Boolean boastMyStream = null;
					Boolean boastGlobal = null;
					Boolean echoMyStream = null;
					
						JSONObject preferences = json.getJSONObject("preferences");
						
						Boolean accountLogInRequired = null;
						if (!preferences.isNull("account_login_required"))
							accountLogInRequired = preferences.getBoolean("account_login_required");
						
						Boolean accountPushBlocked = null;
						if (!preferences.isNull("account_push_blocked"))
							accountPushBlocked = preferences.getBoolean("account_push_blocked");
						
						Boolean accountPushBoast = null;
						if (!preferences.isNull("account_push_boast"))
							accountPushBoast = preferences.getBoolean("account_push_boast");
						
						// push echo falls back to push brag, which falls back to push boast
						Boolean accountPushBrag;
						if (!preferences.isNull("account_push_brag")){
							accountPushBrag = preferences.getBoolean("account_push_brag");
						}else{
							accountPushBrag = accountPushBoast;
						}
						
						if (!preferences.isNull("account_push_echo")){
							Boolean accountPushEcho = preferences.getBoolean("account_push_echo");
							notificationActivityRecieves = accountPushEcho;
						}else{
							notificationActivityRecieves = accountPushBrag;
						}
						
						Boolean accountGeoloc = null;
						if (!preferences.isNull("account_geoloc"))
							accountGeoloc = preferences.getBoolean("account_geoloc");
						
						// -1 stands for no frequency sent, since an int cannot be null like the
						// Boolean values above.
						int accountFetchDataFreq = -1;
						if (!preferences.isNull("account_fetch_data_freq"))
							accountFetchDataFreq = preferences.getInt("account_fetch_data_freq");
						
						if (!preferences.isNull("user_access_my_stream")){
							Boolean userAccessMyStream = preferences.getBoolean("user_access_my_stream");
							accountAccessMyStream = userAccessMyStream;
						}
						
						if (!preferences.isNull("user_bhost_my_stream")){
							Boolean userBhostMyStream = preferences.getBoolean("user_bhost_my_stream");
							boastMyStream = userBhostMyStream;
						}
						
						if (!preferences.isNull("user_echo_my_stream")){
							Boolean userEchoMyStream = preferences.getBoolean("user_echo_my_stream");
							echoMyStream = userEchoMyStream;
						}
						
						if (!preferences.isNull("user_brags")){
							Boolean usersPreferenceBrags= preferences.getBoolean("user_brags");
							bragsPreference = usersPreferenceBrags;
						}
						
						if (!preferences.isNull("user_echoes")){
							Boolean usersPreferenceEchoes = preferences.getBoolean("user_echoes");
							echosPreference = usersPreferenceEchoes;
						}
						
						if (!preferences.isNull("boast_global")){
							Boolean accountBoastGlobal = preferences.getBoolean("boast_global");
							boastGlobal = accountBoastGlobal;
						}
						
						// Values left null are preferences the response did not carry. A
						// JSONException inside this block is printed, and the user id is still
						// returned.
						BoastPreferences.getInstance(appContext)
								.updatePreferences(accountLogInRequired, accountPushBlocked, notificationActivityRecieves,
										null, null, accountGeoloc, accountAccessMyStream, boastMyStream, bragsPreference, echosPreference,
										accountFetchDataFreq, boastGlobal, echoMyStream);
						
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				return thisUserId;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	/**
	 * Upserts the response's users and groups, then its "statuses" array, which must be present.
	 * deleteOldStuff becomes upsertBhosts' allStale for the given source, and the returned value
	 * is the timestamp upsertBhosts reports.
	 */
	public final Long syncStatusesResponse(String statusJson, String source, boolean deleteOldStuff, int bhostType, boolean updateNotifications, ContentProviderClient provider,
			ArrayList batch) throws RemoteException, JSONException {
		JSONObject json = new JSONObject(statusJson);
		HashMap usersById = new HashMap();
		HashMap groupsById = new HashMap();
		// get users
		if (json.has("users")) {
			JSONArray jsonUsers = json.getJSONArray("users");
			int u = 0;
			while (u < jsonUsers.length()) {
				JSONObject userObj = jsonUsers.getJSONObject(u);
				// Unlike the other parsers, there is no null check here, so each element must be
				// an object with a numeric id.
				usersById.put(userObj.getLong("id"), userObj);
				++u;
			}
			if (!usersById.isEmpty()) {
				// insert the users as needed
				upsertUsers(usersById, false, 0, provider, batch, false);
			}
		}
		// get groups
		if (json.has("groups")) {
			JSONArray jsonGroups = json.getJSONArray("groups");
			int g = 0;
			while (g < jsonGroups.length()) {
				JSONObject groupObj = jsonGroups.getJSONObject(g);
				groupsById.put(groupObj.getLong("id"), groupObj);
				++g;
			}
			if (!groupsById.isEmpty()) {
				upsertGroups(groupsById, null, provider, batch);
			}
		}
		JSONArray statuses = json.getJSONArray("statuses");
		// upsert them
		return upsertBhosts(mapById(statuses), source, deleteOldStuff, bhostType, 0L, updateNotifications, provider, batch);
	}

	/**
	 * Writes status rows and their per-source links. When allStale is set, it first drops links of
	 * the source that are missing from the map. It then updates or inserts links, updates existing
	 * status rows, inserts the rest, and recurses into embedded comments. The caller's map loses
	 * entries as statuses are handled, and the value returned is a created_at in milliseconds, or
	 * -1 if none was seen.
	 */
	final Long upsertBhosts(HashMap statusesById, String source, boolean allStale, int bhostType, long comParId, boolean updateNotifications, ContentProviderClient provider,
			ArrayList batch) throws RemoteException, JSONException {

		// created_at (ms) of the last updated status, raised to the latest
		// created_at of the inserted ones
		Long lastTimestamp = -1l;

		// make a map which we can remove items from
		HashMap removableStatuses = (HashMap) statusesById.clone();

		// delete old rows if requested
		if (allStale) {

			// for comment updates, delete the rows related to the parent of the first status
			boolean isRelatedUpdate = ((bhostType & 2) != 0);
			// Only the first status in map iteration order is read, and all related rows of its
			// comment_parent_id are deleted immediately through the provider, before the new
			// comments are queued.
			Iterator removedIter = removableStatuses.values().iterator();
			if (isRelatedUpdate && removedIter.hasNext()) {
				JSONObject thisStatus = (JSONObject) removedIter.next();
				if (thisStatus != null) {
					long bhostLinkID = thisStatus.getLong("comment_parent_id");
					provider.delete(BhostColumns.bhostUri, "related=?", new String[] { Long.toString(bhostLinkID) });
				}
			}

			// unlink the bhosts of this source that are not in the set
			ContentProviderOperation.Builder op = ContentProviderOperation.newDelete(BhostSourceColumns.bhostSourceUri);
			// Queued, not immediate. The NOT IN list holds every status id passed in, because no
			// entries have been removed from the clone yet at this point.
			op.withSelection("(source=?) AND (bhostId NOT IN ("
					+ TextUtils.join(",", removableStatuses.keySet().toArray()) + "))", new String[] { String.valueOf(source) });
			batch.add(op.build());

		}

		// update the source links that already exist
		String where = "(source=?) AND (bhostId IN (" + TextUtils.join(",", statusesById.keySet().toArray()) + "))";
		Cursor existing = provider.query(BhostSourceColumns.bhostSourceUri, BhostSourceColumns.projection, where, new String[] { String.valueOf(source) },
				null);
		while (existing.moveToNext()) {
			long existingId = existing.getLong(existing.getColumnIndex("bhostId"));			
			JSONObject bhost = (JSONObject) statusesById.get(existingId);			
			if (bhost != null) {
				ContentProviderOperation.Builder op = ContentProviderOperation
						.newUpdate(BhostSourceColumns.bhostSourceUri);
				op.withSelection("(source=?) AND (bhostId= ?)",
						new String[] { source, String.valueOf(existingId) });							
				
				// order_at arrives in seconds and is stored in milliseconds in both columns. For
				// example, 1500 becomes 1500000.
				if (bhost.has("order_at")) {
					Long timeLine = bhost.getLong("order_at") * 1000L;
					op.withValue("order_at", timeLine);										
					op.withValue("timeLine", timeLine);
				}
					
				if (bhost.has("order_id")) {
					op.withValue("order_id", bhost.getLong("order_id"));
				} 
				batch.add(op.build());
				
				// A matched id is dropped from the clone, so the insert loop below creates links
				// only for statuses that have no link under this source.
				removableStatuses.remove(existingId);
			}
		}
		existing.close();

		// insert source links for all the rest
		Iterator remainingKeys = removableStatuses.keySet().iterator();
		while (remainingKeys.hasNext()) {
			Long existingId = (Long) remainingKeys.next();
			JSONObject bhost = (JSONObject) statusesById.get(existingId);
			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(BhostSourceColumns.bhostSourceUri);
			op.withValue("bhostId", existingId);
			op.withValue("source", source);
			
			if (bhost.has("order_at")) {
				Long timeLine = bhost.getLong("order_at") * 1000L;
				op.withValue("order_at", timeLine);					
				op.withValue("timeLine", timeLine);
			}
			
			if (bhost.has("order_id")) {
				op.withValue("order_id", bhost.getLong("order_id"));
			}			
			
			batch.add(op.build());
		}

		// create/update bhost rows as necessary
			
		existing = provider.query(BhostColumns.bhostUri, new String[] { "bhostId", "bhostType" }, "bhostId IN ("
				+ TextUtils.join(",", statusesById.keySet().toArray()) + ")", null, null);
		// The second query looks at status rows themselves, regardless of source, so a status
		// already stored through any source is updated rather than inserted.
		int idCol = existing.getColumnIndex("bhostId");
		int typeCol = existing.getColumnIndex("bhostType");
		while (existing.moveToNext()) {
			long bhostId = existing.getLong(idCol);
			int existingType = existing.getInt(typeCol);
			JSONObject bhost = (JSONObject) statusesById.get(bhostId);
			
			if (bhost != null) {

				// if there is a deleted item, delete it from the database
				if (bhost.has("deleted") && bhost.getBoolean("deleted")) {
					statusesById.remove(bhostId);
					ContentProviderOperation.Builder op = ContentProviderOperation.newDelete(ContentUris.withAppendedId(BhostColumns.bhostUri, bhostId));
					batch.add(op.build());
					continue;
				}

				JSONArray comments = bhost.optJSONArray("comments");
				// Embedded comments are processed only on this update path. They are upserted as
				// type 2 with this status as their parent, and the same allStale is passed down.
				if (comments != null && comments.length() > 0) {
					upsertStatuses(comments, 2, bhostId, allStale, provider,
							batch);
					BhostItem.evictFromCache(bhostId);
				}

				// turn existing statuses into updates
				ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(BhostColumns.bhostUri);
				op.withSelection("bhostId= ?", new String[] { String.valueOf(bhostId) });

				// For an echo, userId holds echoed_id and related holds the posting user_id.
				// Otherwise only user_id is written.
				if (!bhost.isNull("echoed_id")) {
					op.withValue("userId", bhost.getString("echoed_id"));
					op.withValue("related", bhost.getString("user_id"));
				} else if (!bhost.isNull("user_id")) {
					op.withValue("userId", bhost.getString("user_id"));
				}

				if (!bhost.isNull("rebhost_count")) {
					op.withValue("rebhost", bhost.getInt("rebhost_count"));
				}

				if (!bhost.isNull("comments_count")) {
					op.withValue("comments", bhost.getInt("comments_count"));
				}

				// if there is a created_at time defined, we save it and keep it
				// as the current timestamp
				if (!bhost.isNull("created_at")) {
					// Each updated status overwrites lastTimestamp, so after this loop it holds
					// the created_at of whichever row the cursor returned last, not the largest
					// one.
					long timestamp = bhost.getLong("created_at") * 1000;
					op.withValue("date", timestamp);
					lastTimestamp = timestamp;
				}

				if (!bhost.isNull("order_at")) {
					op.withValue("order_at", bhost.getLong("order_at") * 1000);
				}

				if (!bhost.isNull("order_id")) {
					op.withValue("orderId", bhost.getLong("order_id"));
				}

				if (!bhost.isNull("group_id")) {
					op.withValue("groupId", bhost.getLong("group_id"));
				}

				if (!bhost.isNull("favorite")) {
					op.withValue("favorite", bhost.getBoolean("favorite") ? 1 : 0);
				}
				if (!bhost.isNull("private")) {
					op.withValue("private", bhost.getBoolean("private") ? 1 : 0);
				}

				if (!bhost.isNull("share_url")) {
					op.withValue("shareUrl", bhost.getString("share_url"));
				}

				if (!bhost.isNull("audio")) {
					op.withValue("audioFile", bhost.getString("audio"));
				}

				if (!bhost.isNull("description")) {
					op.withValue("description", bhost.getString("description"));
				}

				if (!bhost.isNull("image")) {
					op.withValue("photo", bhost.getString("image"));
				}

				if (!bhost.isNull("place")) {
					op.withValue("location", bhost.getString("place"));
				}

				if ((bhostType & 2) != 0 && !bhost.isNull("comment_parent_id")) {
					// related is set only for comment updates. The value is written through
					// bhost.get, so its JSON type passes straight to the builder.
					op.withValue("related", bhost.get("comment_parent_id"));
				}
				// The type flags are OR-ed with the stored ones and never cleared. For example, a
				// stored 1 with a type 2 update gives 3.
				op.withValue("bhostType", existingType | bhostType);
				batch.add(op.build());
				BhostItem.evictFromCache(bhostId);
				// remove this one's details so we won't insert below.
				statusesById.remove(bhostId);
			}
		}
		existing.close();

		// insert remaining bhosts locally
		remainingKeys = statusesById.keySet().iterator();
		
		while (remainingKeys.hasNext()) {
			long status_id = (Long) remainingKeys.next();
			JSONObject bhost = (JSONObject) statusesById.get(status_id);
			// Inserts skip deleted statuses using isNull, so a missing or null "deleted" counts as
			// not deleted.
			if (!bhost.isNull("deleted") && bhost.getBoolean("deleted")) {
				// status is already deleted, do not insert it in db
				continue;
			}

			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(BhostColumns.bhostUri);
			op.withValue("bhostId", status_id);

			if (!bhost.isNull("echoed_id")) {
				op.withValue("userId", bhost.getString("echoed_id"));
				op.withValue("related", bhost.getString("user_id"));
			} else if (!bhost.isNull("user_id")) {
				op.withValue("userId", bhost.getString("user_id"));
			}

			if (!bhost.isNull("description")) {
				op.withValue("description", bhost.getString("description"));
			}

			if (!bhost.isNull("audio")) {
				// optString is used here, while the update path uses getString. With the isNull
				// check just above, both return the same text.
				op.withValue("audioFile", bhost.optString("audio"));
			}

			if (!bhost.isNull("image")) {
				op.withValue("photo", bhost.getString("image"));
			}

			if (!bhost.isNull("place")) {
				op.withValue("location", bhost.getString("place"));
			}

			if (!bhost.isNull("group_id")) {
				op.withValue("groupId", bhost.getLong("group_id"));
			}

			if (!bhost.isNull("rebhost_count")) {
				op.withValue("rebhost", bhost.getInt("rebhost_count"));
			}

			if (!bhost.isNull("comments_count")) {
				op.withValue("comments", bhost.getInt("comments_count"));
			}

			// type 64 is stored with flag 0x80 added
			int actualBhostType = bhostType == 64 ? bhostType | 0x80
					: bhostType;

			// if this bhost is a related one, assign it that value
			if ((bhostType & 2) != 0 && bhost.has("comment_parent_id")) {
				op.withValue("related", bhost.get("comment_parent_id"));
			}

			if (!bhost.isNull("share_url")) {
				op.withValue("shareUrl", bhost.getString("share_url"));
			}

			if (!bhost.isNull("favorite")) {
				op.withValue("favorite", bhost.getBoolean("favorite") ? 1 : 0);
			}

			op.withValue("bhostType", actualBhostType);

			// keep the latest date seen
			long date = -1;
			if (!bhost.isNull("created_at")) {
				date = bhost.getLong("created_at") * 1000;
				op.withValue("date", date);
				// The insert loop only raises lastTimestamp. For example, -1 followed by inserts
				// at 2000 and 1000 ms leaves 2000.
				if (date > lastTimestamp) {
					lastTimestamp = date;
				}
			}

			if (!bhost.isNull("order_at")) {
				op.withValue("order_at", bhost.getLong("order_at") * 1000);
			}

			if (!bhost.isNull("order_id")) {
				op.withValue("orderId", bhost.getLong("order_id"));
			}

			if (!bhost.isNull("private")) {
				op.withValue("private", bhost.getBoolean("private") ? 1 : 0);
			}

			batch.add(op.build());

			// For each inserted comment, when notifications are requested, the parent row at
			// comParId is flagged with newComments and its cached item is evicted. The same update
			// is queued again for every new comment.
			if (updateNotifications && (bhostType & 2) != 0) {
				op = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(BhostColumns.commentsUri, comParId));
				op.withValue("newComments", 1);
				batch.add(op.build());
				BhostItem.evictFromCache(comParId);
			}
		}

		return lastTimestamp;
	}

	/**
	 * Returns the channel's user ids in JSON order and upserts those users with type 0.
	 * parseUsersById reads the "users" key of the channel object, which is why the channel is
	 * passed as a string.
	 */
	public final List syncChannelUsers(String json, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		List userids = new ArrayList();
		JSONObject jsonObj = new JSONObject(json);

		JSONObject channel = jsonObj.getJSONObject("channel");
		JSONArray usersArray = null;
		if (channel.has("users"))
			usersArray = channel.getJSONArray("users");
		
		if (usersArray != null) {
			for (int i = 0; i < usersArray.length(); i++) {
				JSONObject thisUser = usersArray.getJSONObject(i);
				if (thisUser != null && thisUser.has("id")) {
					userids.add(thisUser.getLong("id"));
				}
			}
		}
		upsertUsers(parseUsersById(channel.toString()), false, 0, provider, batch, false);
		return userids;
	}

	/**
	 * Empties all the id lists, which lets later calls update or insert users that earlier calls
	 * had already handled.
	 */
	public final void clearCaches() {
		seenIds.clear();
		insertedIds.clear();
		loadedIds.clear();
		updatedIds.clear();
		removedIds.clear();
		staleIds.clear();
	}

	/**
	 * Stores one status with its users and groups. type and relatedId pass straight to
	 * upsertBhosts, so a type with bit 2 marks comments and flags the relatedId parent. Errors are
	 * printed, not thrown.
	 */
	public final void syncStatus(String statusJson, int type, long relatedId, ContentProviderClient provider, ArrayList batch) {
		try {
			JSONObject json = new JSONObject(statusJson);
			// get users
			if (json.has("users")) {
				// The whole response string is reparsed by syncUsers, which picks up the same
				// "users" array.
				syncUsers(statusJson, false, 0, provider, batch);
			}
			HashMap groupsById = new HashMap();
			// get groups
			if (json.has("groups")) {
				JSONArray jsonGroups = json.getJSONArray("groups");
				int g = 0;
				while (g < jsonGroups.length()) {
					JSONObject groupObj = jsonGroups.getJSONObject(g);
					groupsById.put(groupObj.getLong("id"), groupObj);
					++g;
				}
				if (!groupsById.isEmpty()) {
					upsertGroups(groupsById, null, provider, batch);
				}
			}

			JSONObject status = json.getJSONObject("status");
			// upsert the status
			HashMap bhosts = new HashMap(1);
			bhosts.put(status.getLong("id"), status);
			upsertBhosts(bhosts, null, false, type, relatedId, true, provider, batch);
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}

	public final void syncUserSearchPage(String usersJson, String source, Boolean deleteBeforeUpsert, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		
		// The highest stored serverOrder of type 8 is read before any delete, so even with
		// deleteBeforeUpsert the new users continue from the old maximum rather than starting
		// again at 1.
		Cursor orderCursor = provider.query(SearchContentColumns.searchContentUri, SearchContentColumns.projection, "contentType=?", new String []{Integer.toString(8)}, "serverOrder DESC LIMIT 1");
		int suggestedOrder = 0;
		if (orderCursor.moveToFirst()){
			suggestedOrder = orderCursor.getInt(orderCursor.getColumnIndex("serverOrder"));
		}
		orderCursor.close();
		
		
		HashMap suggestedUsers = new HashMap();
		JSONObject jsonObj = new JSONObject(usersJson);
		
		// get users
		if (jsonObj.has("users")) {
			JSONArray jsonArray = jsonObj.getJSONArray("users");
			int i = 0;
			while (i < jsonArray.length()) {				
				JSONObject thisUser = jsonArray.getJSONObject(i);
				if (thisUser != null) {
					
					// Writing serverOrder into each JSON object makes upsertContentRows use it for
					// inserts instead of its own counter. The users therefore keep their response
					// order, for example 11, 12 and 13 after a stored max of 10.
					thisUser.put("serverOrder", ++suggestedOrder);
					
					long thisId = thisUser.getLong("id");
					suggestedUsers.put(thisId, thisUser);
				}
				++i;
			}
		}
		if (deleteBeforeUpsert) {
			// Every type 8 search row is deleted immediately, so all of this page's users reach
			// the insert path of upsertContentRows.
			provider.delete(SearchContentColumns.searchContentUri, "contentType=?", new String[]{"8"});
		}
		
		// upsert the users
		syncUsers(usersJson, true, 8, provider, batch);
		
		upsertContentRows(suggestedUsers, 8, "id", source, provider, batch);
		
	}	
	/**
	 * Inserts or updates records for a page of search bhosts
	 */
	public final void syncSearchPage(String jsonStatusListString, String source, boolean allStale, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		
		JSONObject jsonObj = new JSONObject(jsonStatusListString);
		
		// parse bhosts list
		JSONArray jsonStatusArray = jsonObj.getJSONArray("statuses");
	
		// Statuses are keyed through mapById for the search-content rows of type 2048.
		// syncStatusesResponse then builds its own map from the same string for the status rows.
		HashMap searchContent = mapById(jsonStatusArray);
				
		upsertContentRows(searchContent, 2048, "id", source, provider, batch);
		
		syncStatusesResponse(jsonStatusListString, null, false, 2048, allStale, provider, batch);

	}

	/**
	 * Inserts or updates user records contained in the given response object,
	 * and bhost records for all statuses in the response, as comments (type 2).
	 * If allStale is true, source links of statuses missing from the result
	 * set are deleted.
	 */
	public final void syncUsersAndStatuses(String result, boolean allStale, ContentProviderClient provider, ArrayList batch) throws JSONException, RemoteException {
		
		// Users are upserted one at a time through upsertSingleUser. Any exception in that part is
		// printed and skipped, while a missing "statuses" array still throws from the status step.
		JSONObject jsonObj = new JSONObject(result);		
		
		try {
			// get users
			if (jsonObj.has("users")) {
				JSONArray usersArray = jsonObj.getJSONArray("users");
				int i = 0;
				while (i < usersArray.length()) {
					JSONObject thisJson = usersArray.getJSONObject(i);
					if (thisJson != null) {
						upsertSingleUser(thisJson.toString(), provider, batch);
					}
					++i;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}		
		upsertStatuses(jsonObj.getJSONArray("statuses"), 2, 0L, allStale, provider, batch);
		
	}

	/**
	 * Inserts records for a page of notifications, along with the users,
	 * statuses and groups they refer to.
	 * 
	 * @return the number of notifications in the page
	 */
	public final int syncNotifications(String jsonStatusListString, ContentProviderClient provider, ArrayList batch, boolean deleteBeforeUpsert) throws JSONException, RemoteException {

		JSONObject json = new JSONObject(jsonStatusListString);
		
		// The unread counts in "meta" go straight into the preferences, independent of the batch.
		if (json.has("meta")) {
			JSONObject metaJsonObj = json.getJSONObject("meta");
			if (metaJsonObj.has("unread_privates")) { 
				BoastPreferences pref = BoastPreferences.getInstance(appContext);
				int unreadPrivates = metaJsonObj.getInt("unread_privates");
				pref.prefs.edit().putInt("unreadNotificationPrivateCount", unreadPrivates).apply();
			}
			if (metaJsonObj.has("unread_notifications")) { 
				BoastPreferences pref = BoastPreferences.getInstance(appContext);
				pref.setUnreadNotificationCount(metaJsonObj.getInt("unread_notifications"));
			}
		}
		
		if (deleteBeforeUpsert) {
			// With deleteBeforeUpsert, every notification row is removed immediately, before the
			// new ones are queued.
			provider.delete(NotificationColumns.notificationUri, null, null);
		}

		JSONArray notifications = json.getJSONArray("notifications");
		
		Time rightNow = new Time();
		rightNow.setToNow();
		// The fetch time is stored in seconds. Time.toMillis(false) gives milliseconds, which are
		// divided by 1000.
		long now = rightNow.toMillis(false) / 1000;
		BoastPreferences pref = BoastPreferences.getInstance(appContext);
		pref.prefs.edit().putLong("notificationTimestamp", now).apply();
		
		int records = notifications.length();
		if (records > 0) {			
			
			HashMap usersById = new HashMap();
			HashMap bhosts = new HashMap();
			HashMap groups = new HashMap();
			
			for (int i = 0; i < records; i++) {
				
				JSONObject thisNotification = notifications.getJSONObject(i);				
				JSONObject notificationData = thisNotification.getJSONObject("data");				
				String notificationType = thisNotification.getString("notification_type");
				
				// collect the users
				if (notificationType.equals("bhost_receive") || notificationType.equals("brag_receive") || notificationType.equals("follow_you") || notificationType.equals("group_request_membership") || notificationType.equals("group_boast_receive")) {
					JSONObject userPayload = notificationData.getJSONObject("user");
					usersById.put(userPayload.getLong("id"), userPayload);					
				}
				// echo_receive
				else if (notificationType.equals("echo_receive")) {
					JSONObject echoer = notificationData.getJSONObject("echoer");
					JSONObject echoed = notificationData.getJSONObject("echoed");
					usersById.put(echoer.getLong("id"), echoer);				
					usersById.put(echoed.getLong("id"), echoed);
				}
				// brag_activity
				else if (notificationType.equals("brag_activity")) {
					JSONObject user = notificationData.getJSONObject("user");
					JSONObject boaster = notificationData.getJSONObject("boaster");					
					usersById.put(user.getLong("id"), user);				
					usersById.put(boaster.getLong("id"), boaster);					
				}
				// user_share
				else if (notificationType.equals("user_share")) {
					JSONObject sharingUser = notificationData.getJSONObject("user_sharing");
					JSONObject sharedUser = notificationData.getJSONObject("user_shared");					
					usersById.put(sharingUser.getLong("id"), sharingUser);				
					usersById.put(sharedUser.getLong("id"), sharedUser);					
				}
				// group_share
				else if (notificationType.equals("group_share")) {
					JSONObject user= notificationData.getJSONObject("user_sharing");				
					usersById.put(user.getLong("id"), user);
				}
				if (notificationType.equals("group_request_membership") || 
						notificationType.equals("group_invite") || 
						notificationType.equals("group_accept_request") ||
						notificationType.equals("group_become_member") ||
						notificationType.equals("group_boast_receive") ||
						notificationType.equals("group_share")) {
					JSONObject groupPayload = notificationData.getJSONObject("group");					
					groups.put(groupPayload.getLong("id"), groupPayload);	
				}
				
				// collect the statuses
				if (notificationType.equals("bhost_receive") || notificationType.equals("brag_receive")) {
					JSONObject user = notificationData.getJSONObject("user");
					JSONObject status = notificationData.getJSONObject("status");
					// The status JSON itself is annotated with the author id: the sender for
					// bhost_receive, and the current user's id for brag_receive. The upsert below
					// then fills userId.
					if (notificationType.equals("bhost_receive")) {
						status.put("user_id", user.getLong("id"));						
					} else {
						BoastPreferences preferences = BoastPreferences.getInstance(appContext);		
						status.put("user_id", preferences.getUserId());						
					}
					if (notificationData.has("group")) {
						JSONObject groupPayload = notificationData.getJSONObject("group");
						status.put("group_id", groupPayload.getLong("id"));
					}
					bhosts.put(status.getLong("id"), status);					
				} else if (notificationType.equals("echo_receive")) {
					JSONObject echoer = notificationData.getJSONObject("echoer");
					JSONObject echoed = notificationData.getJSONObject("echoed");
					JSONObject status = notificationData.getJSONObject("status");					
					// An echo status is stored like an echo in upsertBhosts: echoed_id becomes
					// userId and the echoer's id becomes related.
					status.put("user_id", echoer.getLong("id"));
					status.put("echoed_id", echoed.getLong("id"));					
					bhosts.put(status.getLong("id"), status);
				} else if (notificationType.equals("brag_activity")) {
					JSONObject user = notificationData.getJSONObject("boaster");					
					JSONObject status = notificationData.getJSONObject("status");					
					status.put("user_id", user.getLong("id"));					
					bhosts.put(status.getLong("id"), status);
				} else if (notificationType.equals("group_boast_receive")) {
					JSONObject user = notificationData.getJSONObject("user");
					JSONObject group = notificationData.getJSONObject("group");
					JSONObject status = notificationData.getJSONObject("status");					
					status.put("user_id", user.getLong("id"));
					status.put("group_id", group.getLong("id"));					
					bhosts.put(status.getLong("id"), status);
				}				
				
				// notification row
				int type = 0;
				
				String typeName = thisNotification.getString("notification_type");
				
				// Types that are not listed keep 0 and get no notification row. Users, groups and
				// statuses of such types are gathered only where a branch above names them.
				if (typeName.contentEquals("follow_you")) {
					type = 3;
				} else if (typeName.contentEquals("bhost_receive")) {
					type = 5;
				} else if (typeName.contentEquals("echo_receive")) {
					type = 6;
				} else if (typeName.contentEquals("brag_receive")) {
					type = 7;
				} else if (typeName.contentEquals("brag_activity")) {
					type = 2;
				} else if (typeName.contentEquals("user_share")) {
					type = 4;
				} else if (typeName.contentEquals("group_accept_request")) {
					type = 14;
				} else if (typeName.contentEquals("group_boast_receive")) {
					type = 16;
				} else if (typeName.contentEquals("group_invite")) {
					type = 13;
				}  else if (typeName.contentEquals("group_request_membership")) {
					type = 12;
				}  else if (typeName.contentEquals("group_become_member")) {
					type = 15;
				} else if (typeName.contentEquals("group_share")) {
					type = 17;
				}
				
				if (type != 0 && thisNotification.has("id")) {
					Long notificationId = thisNotification.getLong("id");
					ContentProviderOperation.Builder op = null;
					// A delete of the same _id is queued before the insert, so a notification that
					// arrives again replaces its old row instead of conflicting with it.
					op = ContentProviderOperation.newDelete(NotificationColumns.notificationUri);
					op.withSelection("_id=?", new String[] { String.valueOf(notificationId) });
					batch.add(op.build());
		
					op = ContentProviderOperation.newInsert(NotificationColumns.notificationUri);
					op.withValue("_id", notificationId);
					// created_at is in seconds and is stored in milliseconds, for example 1200
					// becomes 1200000.
					op.withValue("date", thisNotification.getLong("created_at") * 1000);
					op.withValue("type", type);
					op.withValue("read", thisNotification.getBoolean("read"));
		
					JSONObject data = thisNotification.getJSONObject("data");
					switch (type) {
					
						case 2 : // brag_activity
							JSONObject statusContributor = data.getJSONObject("status");
							JSONObject userWhoBragged = data.getJSONObject("user");
							JSONObject bragObj = data.getJSONObject("brag");
							op.withValue("itemId", statusContributor.getLong("id"));
							op.withValue("senderId", userWhoBragged.getLong("id"));
							op.withValue("bragId", bragObj.getLong("id"));
							break;
		
						case 6 : // echo_receive
						case 5 : // bhost_receive
							JSONObject status_object = data.getJSONObject("status");
							op.withValue("itemId", status_object.getLong("id"));
							break;
		
						case 7 : // brag_receive
							JSONObject braggedStatus = data.getJSONObject("status");
							JSONObject bragger = data.getJSONObject("user");
							JSONObject receivedBrag = data.getJSONObject("brag");
							op.withValue("itemId", braggedStatus.getLong("id"));
							op.withValue("senderId", bragger.getLong("id"));
							op.withValue("bragId", receivedBrag.getLong("id"));
							break;
		
						case 3 : // follow_you
							JSONObject user = data.getJSONObject("user");
							op.withValue("itemId", user.getLong("id"));		
							break;
							
						case 12 : // group_request_membership
							JSONObject group = data.getJSONObject("group");
							JSONObject requester = data.getJSONObject("user");
							op.withValue("groupId", group.getLong("id"));
							op.withValue("senderId", requester.getLong("id"));
							break;
							
						case 13 : // group_invite
						case 14 : // group_accept_request
						case 15 : // group_become_member
							JSONObject groupPayload = data.getJSONObject("group");						
							op.withValue("groupId", groupPayload.getLong("id"));
							break;
						case 16 : // group_boast_receive
							JSONObject receivingGroup = data.getJSONObject("group");
							JSONObject boast = data.getJSONObject("status");
							JSONObject sender = data.getJSONObject("user");
							op.withValue("itemId", boast.getLong("id"));
							op.withValue("groupId", receivingGroup.getLong("id"));
							op.withValue("senderId", sender.getLong("id"));						
							break;
						case 17 : // group_share
							JSONObject sharedGroup = data.getJSONObject("group");
							JSONObject contributor = data.getJSONObject("user_sharing");
							op.withValue("groupId", sharedGroup.getLong("id"));
							op.withValue("senderId", contributor.getLong("id"));						
							break;
							
						case 4 : // user_share
							JSONObject sharedUser = data.getJSONObject("user_shared");
							JSONObject sharingUser = data.getJSONObject("user_sharing");
							op.withValue("itemId", sharedUser.getLong("id"));
							op.withValue("senderId", sharingUser.getLong("id"));
							break;
							
		
					}
					batch.add(op.build());
				}			
			}
			
			// process all users, statuses and groups that have been parsed
			if(!usersById.isEmpty()) {
				upsertUsers(usersById, false, 0, provider, batch, false);
			}			
			if(!bhosts.isEmpty()) {
				// Statuses from notifications are upserted with type 0 and notifications off, so
				// their existing flags are kept and no newComments updates are queued.
				upsertBhosts(bhosts, null, false, 0, 0L, false, provider, batch);
			}
			if(!groups.isEmpty()) {
				// The current user's id is passed so that group memberships can be recorded for
				// that user, from current_user_state or ownership.
				upsertGroups(groups, BoastPreferences.getInstance(appContext).getUserId(), provider, batch);
			}			
		}		
		return records;
	}

	/**
	 * The mirror of syncFollowers. It links each followed user to followerUserId, with an optional
	 * immediate delete of the old links, and returns the number of users parsed.
	 */
	public final int syncFollowing(String followingJsonString, Long followerUserId, boolean deleteOldStuff, ContentProviderClient provider, ArrayList batch) throws JSONException, RemoteException {
		HashMap followedById = parseUsersById(followingJsonString);
		if ( deleteOldStuff ) {
			provider.delete(FollowingColumns.followingUri,
					"relatedUserId=?",
					new String[] { followerUserId.toString() });
		}
		Long[] keys = (Long[]) followedById.keySet().toArray(new Long[followedById.size()]);
		for ( Long followed : keys ) {
			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(FollowingColumns.followingUri);
			op.withValue("relatedUserId", followerUserId);
			op.withValue("userId", followed);
			batch.add(op.build());
		}
		return upsertUsers(followedById, false, 0, provider, batch, false);
	}

	/**
	 * Upserts the "user" object with type 0 and returns its id. Parse or provider errors, or a
	 * missing "user", return -1.
	 */
	public final long syncUserId(String statusJson, ContentProviderClient provider, ArrayList batch) {
		try {
			JSONObject json = new JSONObject(statusJson);
			HashMap userMap = new HashMap(1);
			if (json.has("user")) {
				JSONObject thisUser = json.getJSONObject("user");
				long thisUserId = thisUser.getLong("id");
				userMap.put(thisUserId, thisUser);
				upsertUsers(userMap, false, 0, provider, batch, false);
				return thisUserId;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return -1;
	}

	public final void syncUserState(String json, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		JSONObject jsonObj = new JSONObject(json);

		if (jsonObj.has("users")) {
			JSONArray usersArray = jsonObj.getJSONArray("users");
			int i = 0;
			while (i < usersArray.length()) {
				JSONObject thisJson = usersArray.getJSONObject(i);
				if (thisJson != null) {
					Long thisId = thisJson.getLong("id");
					Cursor existing = provider.query(UserColumns.userUri, UserColumns.userProjection,
							"_id=?", new String[] { String.valueOf(thisId) }, null);
					// A user that is already stored gets userType 0 written through unblockUri, so
					// what that does to the row is decided by the provider for that uri. An
					// unknown user is inserted from the JSON instead.
					if (existing.moveToFirst()) {							
						ContentProviderOperation.Builder op = ContentProviderOperation.newUpdate(
								ContentUris.withAppendedId(UserColumns.unblockUri, thisId));
						op.withValue("userType", 0);
						batch.add(op.build());							
					} else {
						upsertSingleUser(thisJson.toString(), provider, batch);																
					}
					existing.close();
					// The cache is evicted on both branches, so the next profile read picks up the
					// change once the batch has been applied.
					UserProfile.evictFromCache(thisId);
				}
				++i;
			}
		}
	}

	public final void syncGroupUsers(String json, String key, Boolean deleteBeforeUpsert, ContentProviderClient provider, ArrayList batch) {
		try {			
			// Source links and user rows come first. The "group_users" array then supplies
			// membership rows, and only entries that have group_id, user_id and state are used.
			syncSourceUsersJson(json, key, deleteBeforeUpsert, provider, batch);
			JSONObject jsonObj = new JSONObject(json);
			JSONArray usersJson = jsonObj.getJSONArray("group_users");
			int u = 0;
			while(u < usersJson.length()) {
				JSONObject user = usersJson.getJSONObject(u);
				if (user.has("group_id") && user.has("user_id") && user.has("state")) {
					upsertGroupMembership(user.getLong("user_id"), user.getLong("group_id"), user.getString("state"), provider, batch);
				}
				++u;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}

	}	 

	public final void syncCaptionedStatuses(String statusJson, ContentProviderClient provider, ArrayList batch) throws RemoteException, JSONException {
		JSONObject json = new JSONObject(statusJson);
		HashMap usersById = new HashMap();
		// Two maps hold the same users because upsertUsers removes entries from usersById. The
		// captions below look up authors in captionUsersById, which stays complete.
		HashMap captionUsersById = new HashMap();
		if (json.has("users")) {
			JSONArray usersArray = json.getJSONArray("users");
			if (usersArray.length() > 0) {
				int n = 0;
				while (n < usersArray.length()) {
					JSONObject thisUser = usersArray.getJSONObject(n);
					usersById.put(thisUser.getLong("id"), thisUser);
					captionUsersById.put(thisUser.getLong("id"), thisUser);
					++n;
				}
				if (!usersById.isEmpty()) {
					upsertUsers(usersById, false, 0, provider, batch, false);
				}
			}
		}
		// The delete of all trending rows is queued before the inserts, so applying the batch
		// leaves only this response's list.
		batch.add(ContentProviderOperation.newDelete(TrendingColumns.trendingUri).build());
		JSONArray statusesArray = json.getJSONArray("statuses");
		// Type 0, with allStale true and a null source, so links under a null source that are
		// missing from this list are dropped. The -1 parent is used only for type 2 comments.
		upsertStatuses(statusesArray, 0, -1l, true, provider, batch);
		int r = 0;
		while (r < statusesArray.length()) {
			JSONObject status = statusesArray.getJSONObject(r);
			ContentProviderOperation.Builder op = ContentProviderOperation.newInsert(TrendingColumns.trendingUri);
			JSONObject user = (JSONObject) captionUsersById.get(status.getLong("user_id"));
			// caption: bold username, then the start of the description, cut to about 40 chars
			String finalDescription = "";
			int usernameLength = 0;
			// getString on a JSON null gives "null", which is treated as no username. An author
			// missing from the map leaves the caption without a name.
			if (user != null && !"null".equals(user.getString("username"))) {
				String username = user.getString("username");
				usernameLength = username.length();
				if (usernameLength > 40) {
					username = username.substring(0, 40);
				}
				finalDescription += "<B>" + username + "</B>";
				if (usernameLength > 40) {
					finalDescription += "\u2026";
				}
			}
			if (status.has("description") && !"null".equals(status.getString("description"))) {
				// Worked example: the name "amy" counts as 3, plus 3 for ": ", which leaves 34 for
				// the description. A longer text keeps its first 31 characters and gets an
				// ellipsis. A name of exactly 40 gets only an ellipsis, and a name over 40 is cut
				// and gets no description.
				if (usernameLength == 40) {
					finalDescription += "\u2026";
				} else if (usernameLength < 40) {
					finalDescription += ": ";
					usernameLength += 3;
					String tempDescription = status.getString("description");
					tempDescription = tempDescription.trim();
					int descLength = 40 - usernameLength;
					if (descLength <= 0) {
						finalDescription += "\u2026";
					} else if (tempDescription.length() > descLength) {
						finalDescription += tempDescription.substring(0, Math.max(descLength - 3, 0)) + "\u2026";
					} else {
						finalDescription += tempDescription;
					}
				}
			}
			op.withValue("caption", finalDescription);
			op.withValue("id", status.getLong("id"));
			op.withValue("streamId", status.getLong("user_id"));
			// sortorder is the index in the JSON array, so the trending list keeps the server's
			// order.
			op.withValue("sortorder", r);
			batch.add(op.build());
			++r;
		}
	}	

	/**
	 * Queues the source links for the key and then upserts the users with type 0. The JSON is
	 * parsed twice, once for the links and once for the user map. Errors are printed rather than
	 * thrown.
	 */
	public final void syncSourceUsersJson(String jsonUsersListString, String key, Boolean deleteBeforeUpsert, ContentProviderClient provider, ArrayList batch) {

		try {
			final JSONObject usersListJson = new JSONObject(jsonUsersListString);
			// Map of matched users
			HashMap usersById = parseUsersById(jsonUsersListString);
			syncSourceUsers(usersListJson, key, deleteBeforeUpsert, provider, batch);			
			upsertUsers(usersById, false, 0, provider, batch, false);			
		} catch (JSONException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}		
	}

}
