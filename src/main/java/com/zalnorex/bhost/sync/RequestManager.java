/*
 * Routes API requests to background tasks and writes their responses into the app's content
 * provider before reporting back to callers. submit cancels any still-running task that has the
 * same category and source key, then starts a new RequestTask on the shared thread pool and
 * records it in runningTasks. processResponse copies notification headers into preferences, then
 * sends 2xx bodies through buildOperations and every other status through writeToProvider. Both of
 * those methods hold the singleton's lock while they fill a batch of ContentProviderOperations and
 * apply it through one acquired provider client. deliverResult then informs the request's callback
 * and the shared listener, using negative codes for update notices and aborts.
 */
package com.zalnorex.bhost.sync;

import android.content.ContentProviderClient;
import android.content.ContentProviderOperation;
import android.content.ContentUris;
import android.content.Context;
import android.content.OperationApplicationException;
import android.os.AsyncTask;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.SparseArray;

import com.zalnorex.bhost.callbacks.StringCallback;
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
import com.zalnorex.bhost.data.UserColumns;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.api.request.FavoritesRequests;
import com.zalnorex.bhost.api.request.GroupStatusesRequests;
import com.zalnorex.bhost.api.request.NetworkStreamRequests;
import com.zalnorex.bhost.api.request.ProfileStreamRequests;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.AppConfig;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Hashtable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Facade that runs API requests in background tasks and stores their
 * responses in the content provider.
 */
public final class RequestManager {

    /**
     * The one shared instance: every getInstance call returns it, so listener, context and
     * runningTasks are common to all callers in the process.
     */
    private static final RequestManager instance = new RequestManager();
    /**
     * Resolved once, when the class loads, and handed out unchanged by getBaseUrl.
     */
    private static final String baseUrl = AppConfig.getValue(1);
    /**
     * Receives completion, abort and server-message notices from deliverResult; while it is null
     * those notices are dropped, but request callbacks still run.
     */
    public StringCallback listener;
    Context context;
    final SparseArray callbacks = new SparseArray<>();
    /**
     * Maps the string from requestKey to the RequestTask last submitted for that key, so a newer
     * request can cancel an older one with the same key; Hashtable synchronizes each call.
     */
    final Hashtable runningTasks = new Hashtable<>();

    /**
     * Private so that the static instance stays the only one.
     */
    private RequestManager() {
    }

    /**
     * Replaces the shared context on every call, so the most recent caller's context is used by
     * later network checks and provider writes; a null context makes both write methods return
     * null without touching the provider.
     */
    public static RequestManager getInstance(final Context context) {
        instance.context = context;
        return instance;
    }

    /**
     * Handles non-2xx responses. For type 300000000 or 450000000 with status 404, it queues
     * deletion of the status rows whose id is in the payload. For any other status, those two
     * types, and also 780000000, delete every bhostSource row whose source equals the request's
     * source. Every other type applies an empty batch. The method returns null on every path, so
     * failed requests carry no result into deliverResult.
     */
    private Object writeToProvider(final ApiResponse response) {
        ApiRequest req = response.request;
        int type = req.type;

        // Same lock as buildOperations, so provider writes from concurrent tasks happen one at a
        // time.
        synchronized (RequestManager.instance) {
            if (context == null) return null;

            ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient("com.zalnorex.bhost.dataprovider");
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();
            // The caches are cleared before any write, matching what buildOperations does.
            SyncHelper.getInstance(context).clearCaches();

            try {
                switch (type) {
                    case 300000000: //fall through
                    case 450000000:
                        // if the status has been removed on the server
                        if (response.statusCode == 404) {
                            // delete the status and source if local
                            SyncHelper.deleteBhostRows((Long) req.payload, operations);
                            // Leaving the switch here skips the source-row delete below, so a 404
                            // removes the status itself and its source rows go through
                            // deleteBhostRows.
                            break;
                        }
                        // otherwise clear the rows of the request's source
                    case 780000000:
                        // This delete runs at once on the client, not in the batch, so it stays
                        // done even if applyBatch later fails.
                        client.delete(BhostSourceColumns.bhostSourceUri, "source = ?", new String[]{String.valueOf(req.source)});
                        break;
                    default:
                        break;
                }
                // Runs even when nothing was queued; for the source-clearing path the list is
                // empty because the work was already done directly.
                client.applyBatch(operations);
            } catch (RemoteException e) {
                // Remote and batch failures are only printed; the caller still receives null.
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } finally {
                // Releasing in finally frees the client on every path after it was acquired,
                // including the exception paths.
                client.release();
            }
        }

        return null;
    }

    /**
     * Returns null for an aborted response without reading any header. Otherwise, the notification
     * headers are stored first, and the status code then picks the writer. Each header value must
     * parse as a decimal number, because Integer.valueOf and Long.valueOf throw on any other text.
     * For example, a header count of "3" sets the unread count to 3, and a last-id of "812" is
     * stored as 812L.
     */
    Object processResponse(final ApiResponse response) {
        Object result;
        if (!response.isAborted()) {
            if (response.getHeader("X-App-Data-Notifications-count") != null) {
                Integer count = Integer.valueOf(response.getHeader("X-App-Data-Notifications-count"));
                BoastPreferences.getInstance(context).setUnreadNotificationCount(count.intValue());
            }
            if (response.getHeader("X-App-Data-Notifications-last-id") != null) {
                Long lastId = Long.valueOf(response.getHeader("X-App-Data-Notifications-last-id"));
                // Written straight into the preferences under lastNotificationId; apply queues the
                // disk write without blocking this background thread.
                BoastPreferences.getInstance(context).prefs.edit().putLong("lastNotificationId", lastId).apply();
            }
            // 2xx responses are stored, the others are handled as errors
            result = response.statusCode >= 200 && response.statusCode <= 299 ? buildOperations(response) : writeToProvider(response);
        } else {
            result = null;
        }
        return result;
    }

    public static String getBaseUrl() {
        return baseUrl;
    }

    /**
     * The update header is checked before everything else. With status 426, the callback receives
     * -97 and the URL, and the method stops there. With any other status, the callback receives
     * -98 and normal delivery follows, so one response can produce two callback calls. When there
     * is no callback, the header is ignored, and even a 426 falls through to onRequestError.
     */
    void deliverResult(final ApiResponse response, final Object result) {
        String updateUrl = response.getHeader("X-App-Update-Url");
        if (updateUrl != null && response.request.callback != null) {
            // this version must (426: -97, nothing else done) or should (-98, then the answer) be updated, with the download URL
            boolean mustUpdate = response.statusCode == 426;
            response.request.callback.onRequestSuccess(mustUpdate ? -97 : -98, updateUrl);
            if (mustUpdate) {
                return;
            }
        }
        if (response.isAborted()) {
            // The listener hears about an abort only if an abort duration was recorded; a null
            // abortDuration keeps it silent.
            if (response.abortDuration != null && listener != null) {
                listener.onRequestAborted(response.requestName);
            }
            // The response itself decides whether aborted requests reach the callback; when it
            // does not, the caller receives nothing at all.
            if (response.notifiesOnAbort() && response.request.callback != null) {
                // -96 tells the caller that the request was aborted
                response.request.callback.onRequestSuccess(-96, null);
            }
        } else {
            // Completion is reported to the listener only when a duration was recorded.
            if (response.duration != null && listener != null) {
                listener.onRequestCompleted(response.requestName);
            }
            // Both null and empty server messages are skipped.
            if (response.message != null && !response.message.equals("") && listener != null) {
                listener.onServerMessage(response.message);
            }
            if (response.request.callback != null) {
                // The same 200 to 299 range as processResponse, so on success the callback
                // receives exactly the value buildOperations returned. Errors receive the status,
                // the raw body and the original payload instead, since writeToProvider's result is
                // always null.
                if (response.statusCode >= 200 && response.statusCode <= 299) {
                    response.request.callback.onRequestSuccess(response.request.type, result);
                } else {
                    response.request.callback.onRequestError(response.request.type, response.statusCode, response.responseBody, response.request.payload);
                }
            }
        }
    }

    /**
     * Dispatches on the request type. Most cases queue ContentProviderOperations, and all of them
     * are applied in one applyBatch after the switch. A few cases delete directly on the client,
     * and those deletes take effect at once. The returned value starts as the raw body, and each
     * case may replace it with an id, a page flag, counts or a parsed value. A JSONException
     * thrown outside an inner try skips applyBatch and returns whatever result had been set by
     * that point.
     */
    private Object buildOperations(final ApiResponse response) {
        synchronized (RequestManager.instance) {
            ApiRequest req = response.request;
            String responseContents = response.responseBody;
            // Cases that never assign result deliver the raw response body to the callback.
            Object result = responseContents;
            int type = req.type;

            // Checked inside the lock, so a context cleared by another thread is seen before the
            // client is acquired.
            if (context == null) {
                return null;
            }

            ContentProviderClient client = context.getContentResolver()
                    .acquireContentProviderClient("com.zalnorex.bhost.dataprovider");
            ArrayList<ContentProviderOperation> operations = new ArrayList<>();

            try {
                SyncHelper syncHelper = SyncHelper.getInstance(context);
                syncHelper.clearCaches();
                JSONObject json;
                JSONObject users;
                ContentProviderOperation.Builder builder;
                String boastSource;
                switch (type) {

                    case 20000000:
                        result = req.payload;
                        // The payload must be a boxed long user id; the result is that id. The
                        // signed-in user's profile goes through syncCurrentUser, and any other
                        // user's profile goes through syncUserId.
                        if (BoastPreferences.getInstance(context).getUserId() == (long) result) {
                            syncHelper.syncCurrentUser(responseContents, client, operations, false);
                        } else {
                            syncHelper.syncUserId(responseContents, client, operations);
                        }
                        break;

                    case 30000000:
                        // 30000000 and 40000000 differ only in the boolean passed to
                        // syncCurrentUser; 960000000 passes true as well.
                        syncHelper.syncCurrentUser(responseContents, client, operations, false);
                        break;

                    case 40000000:
                        syncHelper.syncCurrentUser(responseContents, client, operations, true);
                        break;

                    case 110000000:
                        // JSONObject.isNull is true for missing keys as well as JSON nulls, so
                        // either gap leads to a null result. For example, {"channel":{"id":7}}
                        // queues the row and returns 7, while {"channel":null} or {} returns null.
                        json = new JSONObject(responseContents);
                        if (!json.isNull("channel")) {
                            JSONObject channel = json.getJSONObject("channel");
                            if (!channel.isNull("id")) {
                                long channelId = channel.getLong("id");
                                SyncHelper.addChannelRow(channel, operations);
                                result = channelId;
                                break;
                            }
                        }
                        result = null;
                        break;

                    case 120000000: {
                        Date date = new Date();
                        // the channel list stays fresh for five minutes
                        date.setTime(date.getTime() + 300000L);
                        BoastPreferences preferences = BoastPreferences.getInstance(context);
                        long time = date.getTime();
                        // The stored value is the expiry moment, not the fetch time: a response
                        // handled at t milliseconds stores t + 300000.
                        preferences.prefs.edit().putLong("homeTimeStamp", time).apply();
                        SyncHelper.syncChannelList(responseContents, req.firstPage, operations);
                        break;
                    }

                    case 130000000:
                        result = syncHelper.syncChannelUsers(responseContents, client, operations);
                        break;

                    case 140000000:
                    case 290000000:
                    case 430000000:
                    case 490000000:
                    case 660000000:
                    case 680000000:
                    case 780000000:
                    case 920000000:
                        // Eight stream types share one sync keyed by the request's source, with 0
                        // and true as the fixed arguments. The callback receives the request's
                        // firstPage flag instead of the body.
                        syncHelper.syncStatusesResponse(responseContents, req.source, req.firstPage, 0, true, client, operations);
                        result = req.firstPage;
                        break;

                    case 150000000:
                        // Uses has instead of isNull. The row to delete is picked only by the
                        // channel id echoed in the response, which is read as an int and placed
                        // directly into the selection text.
                        json = new JSONObject(responseContents);
                        if (json.has("channel")) {
                            JSONObject channel = json.getJSONObject("channel");
                            if (channel.has("id")) {
                                int channelId = channel.getInt("id");
                                builder = ContentProviderOperation.newDelete(ChannelColumns.channelUri);
                                builder.withSelection("_id = " + channelId, null);
                                operations.add(builder.build());
                            }
                        }
                        break;

                    case 160000000:
                        json = new JSONObject(responseContents);
                        if (!json.isNull("channel")) {
                            JSONObject channel = json.getJSONObject("channel");
                            if (!channel.isNull("id")) {
                                long channelId = channel.getLong("id");
                                // Only fields that are present and non-null are written, so a
                                // response carrying just a name leaves the position and image
                                // columns as they were. The server's "order" value is stored in
                                // the position column as a string.
                                builder = ContentProviderOperation.newUpdate(ChannelColumns.channelUri);
                                builder.withSelection("_id = " + channelId, null);
                                if (!channel.isNull("name")) {
                                    builder.withValue("name", channel.getString("name"));
                                }
                                if (!channel.isNull("order")) {
                                    builder.withValue("position", channel.getString("order"));
                                }
                                if (!channel.isNull("image")) {
                                    builder.withValue("image", channel.getString("image"));
                                }
                                operations.add(builder.build());
                            }
                        }
                        break;

                    case 200000000: {
                        // Follow. The new counts are computed from the cached profiles, not
                        // re-read from the provider. For example, if the current user follows 10
                        // users and the target has 4 followers, the batch writes 11 and 5. Only
                        // the target's profile is checked for null before use.
                        Long currentUserId = BoastPreferences.getInstance(context).getUserId();
                        UserProfile currentUser = UserProfile.loadById(context, currentUserId);
                        Long newFollowingUserId = (Long) req.payload;
                        UserProfile newFollowingUser = UserProfile.loadById(context, newFollowingUserId);
                        //Increase now the followingCount of the current user
                        ContentProviderOperation.Builder builderFollowCurrent = ContentProviderOperation.newUpdate(UserColumns.userUri);
                        builderFollowCurrent.withSelection("_id=?", new String[]{currentUserId.toString()});
                        builderFollowCurrent.withValue("followingCount", currentUser.followingCount + 1);
                        operations.add(builderFollowCurrent.build());

                        if (newFollowingUser != null) {
                            //Increase now the followersCount of the user we are now following
                            ContentProviderOperation.Builder builderFollowNew = ContentProviderOperation.newUpdate(UserColumns.userUri);
                            builderFollowNew.withSelection("_id=?", new String[]{newFollowingUserId.toString()});
                            builderFollowNew.withValue("followersCount", newFollowingUser.followersCount + 1);
                            // mark the user as followed right away
                            builderFollowNew.withValue("following", true);
                            operations.add(builderFollowNew.build());
                        }

                        // The two relation rows point in opposite directions. The following row
                        // stores the current user as relatedUserId and the target as userId, and
                        // the follower row swaps them. 210000000 deletes rows using the same
                        // column pairs.
                        ContentProviderOperation.Builder builderFollowingRelation = ContentProviderOperation.newInsert(FollowingColumns.followingUri);
                        builderFollowingRelation.withValue("relatedUserId", currentUserId);
                        builderFollowingRelation.withValue("userId", newFollowingUserId);
                        operations.add(builderFollowingRelation.build());

                        ContentProviderOperation.Builder builderFollowerRelation = ContentProviderOperation.newInsert(FollowerColumns.followerUri);
                        builderFollowerRelation.withValue("relatedUserId", newFollowingUserId);
                        builderFollowerRelation.withValue("userId", currentUserId);
                        operations.add(builderFollowerRelation.build());

                        // the cached profiles take the new state: forgotten before the write, an older read would come back
                        currentUser.followingCount++;
                        if (newFollowingUser != null) {
                            newFollowingUser.followersCount++;
                            newFollowingUser.following = true;
                        }

                        // The callback receives the id of the newly followed user, taken from the
                        // payload.
                        result = newFollowingUserId;

                        break;
                    }

                    case 210000000: {
                        // Unfollow mirrors 200000000. It decrements both counts, clears the
                        // following flag and deletes the two relation rows. For example, 11
                        // following and 5 followers become 10 and 4.
                        Long currentUserId_unfollow = BoastPreferences.getInstance(context).getUserId();
                        UserProfile currentUser_unfollow = UserProfile.loadById(context, currentUserId_unfollow);
                        Long newUnfollowingUserId = (Long) req.payload;
                        UserProfile newUnfollowingUser = UserProfile.loadById(context, newUnfollowingUserId);
                        //Decrease now the followingCount of the current user
                        ContentProviderOperation.Builder builderUnfollowCurrent = ContentProviderOperation.newUpdate(UserColumns.userUri);
                        builderUnfollowCurrent.withSelection("_id=?", new String[]{currentUserId_unfollow.toString()});
                        builderUnfollowCurrent.withValue("followingCount", currentUser_unfollow.followingCount - 1);
                        operations.add(builderUnfollowCurrent.build());

                        if (newUnfollowingUser != null) {
                            //Decrease now the followersCount of the user we are now not following anymore
                            ContentProviderOperation.Builder builderUnfollowNew = ContentProviderOperation.newUpdate(UserColumns.userUri);
                            builderUnfollowNew.withSelection("_id=?", new String[]{newUnfollowingUserId.toString()});
                            builderUnfollowNew.withValue("followersCount", newUnfollowingUser.followersCount - 1);
                            // Just force right now to set following user to false
                            builderUnfollowNew.withValue("following", false);
                            operations.add(builderUnfollowNew.build());
                        }

                        ContentProviderOperation.Builder builderUnFollowingRelation = ContentProviderOperation.newDelete(FollowingColumns.followingUri);
                        builderUnFollowingRelation.withSelection("relatedUserId=? AND userId=?", new String[]{currentUserId_unfollow.toString(), newUnfollowingUserId.toString()});
                        operations.add(builderUnFollowingRelation.build());

                        ContentProviderOperation.Builder builderUnFollowerRelation = ContentProviderOperation.newDelete(FollowerColumns.followerUri);
                        builderUnFollowerRelation.withSelection("relatedUserId=? AND userId=?", new String[]{newUnfollowingUserId.toString(), currentUserId_unfollow.toString()});
                        operations.add(builderUnFollowerRelation.build());
                        // The cached profiles are adjusted after the operations are queued, as in
                        // the follow case, so later loads see the same counts the batch writes.
                        currentUser_unfollow.followingCount--;
                        if (newUnfollowingUser != null) {
                            newUnfollowingUser.followersCount--;
                            newUnfollowingUser.following = false;
                        }

                        result = newUnfollowingUserId;
                        break;
                    }

                    case 220000000:
                        // The payload is the user whose follower list is synced, and the result
                        // comes from SyncHelper; 230000000 does the same for the following list.
                        result = syncHelper.syncFollowers(responseContents, (Long) req.payload, req.firstPage, client, operations);
                        break;
                    case 230000000:
                        result = syncHelper.syncFollowing(responseContents, (Long) req.payload, req.firstPage, client, operations);
                        break;

                    case 250000000:
                        result = syncHelper.syncUsers(responseContents, req.firstPage, 128, client, operations);
                        break;

                    case 260000000:
                        // Unlike 250000000 and 280000000, this case always passes false in place
                        // of firstPage and leaves the raw body as the result.
                        syncHelper.syncUsers(responseContents, false, 32, client, operations);
                        break;

                    case 270000000:
                        syncHelper.syncUserState(responseContents, client, operations);
                        break;

                    case 280000000:
                        syncHelper.syncUsers(responseContents, req.firstPage, 32, client, operations);
                        break;

                    case 300000000:
                        // The callback receives the payload. If the same request type gets a
                        // non-2xx status, writeToProvider handles it instead.
                        syncHelper.syncStatus(responseContents, 0, 0L, client, operations);
                        result = req.payload;
                        break;

                    //WALLS
                    case 320000000:
                        // Errors are caught inside this case, so applyBatch still runs with
                        // whatever operations were queued before the failure.
                        try {
                            json = new JSONObject(responseContents).getJSONObject("status");
                            HashMap<Long, JSONObject> bhostMap = new HashMap<>(1);
                            long newBhostId = json.getLong("id");
                            bhostMap.put(newBhostId, json);
                            syncHelper.upsertBhosts(bhostMap, null, false, 0, -1L, false, client, operations);
                            // The network stream is the default source. It is replaced by the
                            // group's status stream only when group_id is present and not null.
                            boastSource = NetworkStreamRequests.networkStreamUrl();
                            if (json.has("group_id") && !json.isNull("group_id")) {
                                boastSource = GroupStatusesRequests.groupStatusesUrl(json.getLong("group_id"));
                            }

                            builder = ContentProviderOperation.newInsert(BhostSourceColumns.bhostSourceUri);
                            builder.withValue("bhostId", newBhostId);
                            builder.withValue("source", boastSource);
                            if (json.has("order_at")) {
                                // order_at arrives in seconds and is stored in milliseconds, with
                                // the same value in timeLine; for example, 1500 becomes 1500000.
                                // If the key is absent, both columns are left out of the insert.
                                Long now = json.getLong("order_at") * 1000L;
                                builder.withValue("order_at", now);
                                builder.withValue("timeLine", now);
                            }
                            if (json.has("order_id")) {
                                builder.withValue("order_id", json.getLong("order_id"));
                            }
                            operations.add(builder.build());

                            // A second source row links the same status to the signed-in user's
                            // profile stream, so the new status appears in both lists.
                            builder = ContentProviderOperation.newInsert(BhostSourceColumns.bhostSourceUri);
                            builder.withValue("bhostId", newBhostId);
                            // This lookup uses SyncHelper.appContext rather than the manager's own
                            // context.
                            builder.withValue("source", ProfileStreamRequests.profileStreamUrl(UserProfile.loadById(SyncHelper.appContext, BoastPreferences.getInstance(SyncHelper.appContext).getUserId()).userId));
                            if (json.has("order_at")) {
                                Long now = json.getLong("order_at") * 1000L;
                                builder.withValue("order_at", now);
                                builder.withValue("timeLine", now);
                            }
                            if (json.has("order_id")) {
                                builder.withValue("order_id", json.getLong("order_id"));
                            }
                            operations.add(builder.build());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 330000000:
                    case 470000000:
                        // The payload is the id of the status whose rows are removed.
                        SyncHelper.deleteBhostRows((Long) req.payload, operations);
                        break;

                    case 380000000: {
                        // Favorite. The status row is flagged, and any existing favorites-source
                        // row for it is deleted before a fresh one is inserted, so repeating the
                        // request still leaves a single row. The new row has zero ordering values,
                        // and evicting the cached item makes the next read pick up the flag.
                        long bhostId = (long) req.payload;
                        builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(BhostColumns.bhostUri, bhostId));
                        builder.withValue("favorite", 1);
                        operations.add(builder.build());
                        builder = ContentProviderOperation.newDelete(BhostSourceColumns.bhostSourceUri);
                        builder.withSelection("source=? AND bhostId=?", new String[]{FavoritesRequests.favoritesUrl(), Long.toString(bhostId)});
                        operations.add(builder.build());
                        builder = ContentProviderOperation.newInsert(BhostSourceColumns.bhostSourceUri);
                        builder.withValue("source", FavoritesRequests.favoritesUrl());
                        builder.withValue("bhostId", bhostId);
                        builder.withValue("order_at", 0);
                        builder.withValue("order_id", 0);
                        builder.withValue("timeLine", 0);
                        operations.add(builder.build());
                        BhostItem.evictFromCache(bhostId);
                        break;
                    }

                    case 390000000: {
                        // Unfavorite. The flag is cleared and the favorites-source row is removed,
                        // with no insert afterward.
                        long bhostId = (long) req.payload;
                        builder = ContentProviderOperation.newUpdate(ContentUris.withAppendedId(BhostColumns.bhostUri, bhostId));
                        builder.withValue("favorite", 0);
                        operations.add(builder.build());
                        builder = ContentProviderOperation.newDelete(BhostSourceColumns.bhostSourceUri);
                        builder.withSelection("source=? AND bhostId=?", new String[]{FavoritesRequests.favoritesUrl(), Long.toString(bhostId)});
                        operations.add(builder.build());
                        BhostItem.evictFromCache(bhostId);
                        break;
                    }

                    case 410000000:
                        // Both cases sync with no source and differ only in the integer passed
                        // (1024 here, 512 for 420000000).
                        syncHelper.syncStatusesResponse(responseContents, null, req.firstPage, 1024, true, client, operations);
                        break;

                    case 420000000:
                        syncHelper.syncStatusesResponse(responseContents, null, req.firstPage, 512, true, client, operations);
                        break;

                    case 450000000:
                        syncHelper.syncUsersAndStatuses(responseContents, req.firstPage, client, operations);
                        break;

                    case 460000000: {
                        // Every source row of this status gets its timeLine set to the current
                        // time before the status itself is re-synced with mode 2.
                        Long bhostId = (Long) req.payload;
                        Long now = System.currentTimeMillis();
                        builder = ContentProviderOperation.newUpdate(BhostSourceColumns.bhostSourceUri);
                        builder.withSelection("bhostId=?", new String[]{Long.toString(bhostId.longValue())});
                        builder.withValue("timeLine", now);
                        operations.add(builder.build());
                        syncHelper.syncStatus(responseContents, 2, ((Long) req.payload).longValue(), client, operations);
                        break;
                    }

                    case 480000000: {
                        syncHelper.syncCaptionedStatuses(responseContents, client, operations);
                        Date date = new Date();
                        // The trending list expires 45 minutes later: 60 * 1000 * 45 = 2700000
                        // milliseconds are added to the current time.
                        date.setTime(date.getTime() + (60 * 1000 * 45));
                        BoastPreferences preferences = BoastPreferences.getInstance(context);
                        Long time = date.getTime();
                        preferences.prefs.edit().putLong("trendingTimeStamp", time).apply();
                        break;
                    }

                    //NOTIFICATIONS
                    case 500000000: {
                        // reset the notification date
                        BoastPreferences preferences = BoastPreferences.getInstance(context);
                        preferences.setLastNotification(null);
                        // The callback receives whatever syncNotifications returns, not the body.
                        result = syncHelper.syncNotifications(responseContents, client, operations, req.firstPage);
                        break;
                    }

                    case 510000000: {
                        // The payload is a cutoff: a payload of 500 deletes every notification
                        // dated 500 or earlier. The callback receives 0.
                        result = 0;
                        Long date = (Long) req.payload;
                        builder = ContentProviderOperation.newDelete(NotificationColumns.notificationUri);
                        builder.withSelection("date <=?", new String[]{date.toString()});
                        operations.add(builder.build());
                        break;
                    }

                    case 520000000: {
                        result = 0;
                        ArrayList ids = (ArrayList) req.payload;
                        builder = ContentProviderOperation.newUpdate(NotificationColumns.notificationUri);
                        String[] idArgs = new String[ids.size()];
                        for (int i = 0; i < idArgs.length; i++) idArgs[i] = String.valueOf(ids.get(i));
                        // One placeholder is built per id, so ids [4, 9] become "_id in (?,?)"
                        // with the arguments "4" and "9". The read flag is written as the string
                        // "1".
                        builder.withSelection("_id in (" + TextUtils.join(",", Collections.nCopies(idArgs.length, "?")) + ")", idArgs);
                        builder.withValue("read", "1");
                        operations.add(builder.build());
                        break;
                    }

                    case 540000000: {
                        Long pictureId = (Long) req.payload;
                        builder = ContentProviderOperation.newDelete(PhotoColumns.photoUri);
                        // The payload is the id of the photo row that is removed.
                        builder.withSelection("_id = ?", new String[]{String.valueOf(pictureId)});
                        operations.add(builder.build());
                        break;
                    }

                    case 550000000: {
                        Long userId = (Long) req.payload;
                        try {
                            json = new JSONObject(responseContents);
                            if (json.has("pictures")) {
                                JSONArray data = json.getJSONArray("pictures");
                                // On the first page, all of this user's photo rows are deleted
                                // before the new ones are added, so the list is replaced; later
                                // pages only append.
                                boolean shouldDelete = req.firstPage;
                                if (shouldDelete) {
                                    builder = ContentProviderOperation.newDelete(PhotoColumns.photoUri);
                                    builder.withSelection("userId = ?", new String[]{String.valueOf(userId)});
                                    operations.add(builder.build());
                                }
                                SyncHelper.addImageOperations(data, userId, operations, null);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 580000000:
                    case 700000000:
                        // Only parses the body into the result; no operations are queued, so the
                        // batch applied afterward is empty.
                        result = SyncHelper.parseLoginResponse(responseContents);
                        break;

                    case 610000000: {
                        // Combined search in which each of the four sections is optional. Counts
                        // are appended only for sections that carry meta, always in the order
                        // users, statuses, channels, groups. So if only statuses and groups carry
                        // meta, the result is [statusCount, groupCount], and a missing section
                        // shifts the positions of the later counts.
                        String searchQuery = (String) req.payload;
                        ArrayList<Long> counts = new ArrayList<>();
                        json = new JSONObject(responseContents);
                        if (json.has("search_users")) {
                            users = json.getJSONObject("search_users");
                            syncHelper.syncUserSearchPage(users.toString(), searchQuery, Boolean.valueOf(true), client, operations);
                            if (users.has("meta")) {
                                counts.add(Long.valueOf(users.getJSONObject("meta").getLong("count")));
                            }
                        }

                        if (json.has("search_statuses")) {
                            JSONObject statuses = json.getJSONObject("search_statuses");
                            String statusesContents = statuses.toString();
                            // Here the statuses sync passes false, while 630000000 passes true for
                            // the same method.
                            syncHelper.syncSearchPage(statusesContents, searchQuery, false, client, operations);
                            if (statuses.has("meta")) {
                                counts.add(Long.valueOf(statuses.getJSONObject("meta").getLong("count")));
                            }
                        }

                        if (json.has("search_channels")) {
                            JSONObject channels = json.getJSONObject("search_channels");
                            String channelsContents = channels.toString();
                            SyncHelper.syncChannelsJson(channelsContents, searchQuery, client, operations);
                            if (channels.has("meta")) {
                                counts.add(Long.valueOf(channels.getJSONObject("meta").getLong("count")));
                            }
                        }

                        if (json.has("search_groups")) {
                            JSONObject groups = json.getJSONObject("search_groups");
                            SyncHelper.syncGroupsJson(groups.toString(), searchQuery, Boolean.valueOf(true), client, operations);
                            if (groups.has("meta")) {
                                counts.add(Long.valueOf(groups.getJSONObject("meta").getLong("count")));
                            }
                        }

                        result = counts;
                        break;
                    }

                    //search users
                    case 620000000:
                        syncHelper.syncUserSearchPage(responseContents, (String) req.payload, Boolean.valueOf(req.firstPage), client, operations);
                        break;

                    //search captions
                    case 630000000: {
                        String search = (String) req.payload;
                        syncHelper.syncSearchPage(responseContents, search, true, client, operations);
                        break;
                    }

                    case 640000000: {
                        String search = (String) req.payload;
                        SyncHelper.syncChannelsJson(responseContents, search, client, operations);
                        break;
                    }

                    case 690000000:
                        // Parses the body into the result without writing anything.
                        result = SyncHelper.parseUsernameExists(responseContents);
                        break;

                    //GROUPS
                    case 740000000:
                    case 910000000:
                    case 950000000: {
                        // The payload is passed as the previous group id, and firstPage is passed
                        // as the stop flag. Errors are caught inside the case, so the batch is
                        // still applied.
                        boastSource = req.source;
                        Long prevGroupId = (Long) req.payload;
                        Boolean stop = req.firstPage;
                        try {
                            json = new JSONObject(responseContents);
                            if (json.has("groups")) {
                                SyncHelper.syncSourceGroups(json, boastSource, stop, client, operations);
                                SyncHelper.upsertGroups(SyncHelper.groupsById(json), prevGroupId, client, operations);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 750000000:
                    case 770000000:
                    case 900000000:
                        // The callback receives the group id when the group and its id are
                        // present. Otherwise the result stays the raw body and nothing is written.
                        json = new JSONObject(responseContents);
                        if (json.has("group")) {
                            JSONObject groupJSONObject = json.getJSONObject("group");
                            if (groupJSONObject.has("id")) {
                                result = groupJSONObject.getLong("id");
                                HashMap<Long, JSONObject> groupMap = new HashMap<>(1);
                                groupMap.put(groupJSONObject.getLong("id"), groupJSONObject);
                                SyncHelper.upsertGroups(groupMap, (Long) req.payload, client, operations);
                            }
                        }
                        break;

                    case 760000000: {
                        // Three direct deletes, run in this order: group-source rows, group-user
                        // rows, then the group itself. Each delete takes effect as soon as it
                        // runs, and a RemoteException stops the ones that follow it.
                        Long groupId = (Long) req.payload;
                        try {
                            client.delete(GroupSourceColumns.groupSourceUri, "groupId = " + groupId, null);
                            client.delete(GroupUserColumns.groupUserUri, "groupId = " + groupId, null);
                            client.delete(BoastGroupColumns.boastGroupUri, "_id = " + groupId, null);
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 790000000:
                    case 810000000:
                    case 830000000:
                        try {
                            json = new JSONObject(responseContents).getJSONObject("group_user");

                            // The membership is written only when the group id, user id and state
                            // are all present.
                            if (json.has("group_id") && json.has("user_id") && json.has("state")) {
                                SyncHelper.upsertGroupMembership(json.getLong("user_id"), json.getLong("group_id"), json.getString("state"), client, operations);
                            }
                        } catch (JSONException e1) {
                            e1.printStackTrace();
                        } catch (RemoteException e) {
                            e.printStackTrace();
                        }
                        break;

                    case 800000000:
                    case 820000000:
                    case 840000000: {
                        // The payload must be a two-element array ordered as {userId, groupId};
                        // the membership state is set to "none".
                        Long[] userAndGroupIds = (Long[]) req.payload;
                        SyncHelper.upsertGroupMembership(userAndGroupIds[0], userAndGroupIds[1], "none", client, operations);
                        break;
                    }

                    case 850000000: {
                        Long groupIdForPictures = (Long) req.payload;
                        try {
                            json = new JSONObject(responseContents);
                            if (json.has("pictures")) {
                                JSONArray data = json.getJSONArray("pictures");
                                // Works like 550000000 but keyed by group: on the first page the
                                // group's photos are replaced, and later pages append.
                                boolean shouldDelete = req.firstPage;
                                if (shouldDelete) {
                                    builder = ContentProviderOperation.newDelete(PhotoColumns.photoUri);
                                    builder.withSelection("groupId = ?", new String[]{String.valueOf(groupIdForPictures)});
                                    operations.add(builder.build());
                                }
                                SyncHelper.addImageOperations(data, null, operations, groupIdForPictures);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        break;
                    }

                    case 860000000: {
                        boastSource = req.source;
                        long groupId = (long) req.payload;
                        syncHelper.syncGroupUsers(responseContents, boastSource, Boolean.valueOf(req.firstPage), client, operations);
                        // The callback receives the firstPage flag, as with 870000000 and
                        // 880000000.
                        result = req.firstPage;
                        break;
                    }

                    case 870000000:
                    case 880000000:
                        syncHelper.syncGroupUsers(responseContents, req.source, Boolean.valueOf(req.firstPage), client, operations);
                        result = req.firstPage;
                        break;

                    case 890000000:
                        // The payload is the search text used to key the group results.
                        SyncHelper.syncGroupsJson(responseContents, (String) req.payload, Boolean.valueOf(req.firstPage), client, operations);
                        break;

                    case 960000000:
                        result = req.payload;
                        // Writes only when the payload is the signed-in user's id; otherwise
                        // nothing is queued, and the callback still receives the payload.
                        if (BoastPreferences.getInstance(context).getUserId() == (long) result) {
                            syncHelper.syncCurrentUser(responseContents, client, operations, true);
                        }
                        break;

                    default:
                        break;
                }
                // Every queued operation reaches the provider in this one call. A case that throws
                // a JSONException without catching it jumps past this line, so none of its queued
                // operations are applied.
                client.applyBatch(operations);
            } catch (RemoteException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (OperationApplicationException e) {
                e.printStackTrace();
            } finally {
                client.release();
            }

            return result;
        }
    }

    /**
     * Joins category and source with no separator; for example, "a" and "b" give "ab". A null
     * source is appended as "null", so requests without a source share one key per category.
     */
    private static String requestKey(final ApiRequest req) {
        StringBuilder sb = new StringBuilder();
        sb.append(req.category);
        sb.append(req.source);
        return sb.toString();
    }

    /**
     * Submitting a request whose key is already running cancels the older task with interruption
     * and replaces it in the table, so only the newest request per key is tracked. When no network
     * is available, nothing is started.
     */
    public final void submit(final ApiRequest req) {
        if (AppUtils.isNetworkAvailable(context)) {
            String reqKey = requestKey(req);
            RequestTask previousTask = (RequestTask) runningTasks.get(reqKey);
            if (previousTask != null) {
                runningTasks.remove(reqKey);
                if (!previousTask.isCancelled()) {
                    previousTask.cancel(true);
                }
            }

            RequestTask task = new RequestTask(this);
            // The thread pool lets tasks with different keys run in parallel; their provider
            // writes are still serialized by the singleton's lock.
            task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, req);
            runningTasks.put(requestKey(req), task);
        } else {
            if (req.callback != null) {
                // 10012: no network available
                req.callback.onRequestError(req.type, 10012, null, null);
            }
        }
    }
}
