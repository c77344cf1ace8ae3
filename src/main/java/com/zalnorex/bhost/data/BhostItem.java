/*
 * Turns rows from the bhost content provider into BhostItem objects and keeps recently built items
 * in a static cache keyed by bhost id. loadById and findOrderIdByRelated both go through
 * fromCursor. fromCursor returns the cached instance when the row's id is already cached;
 * otherwise it builds a new item from whichever columns the cursor carries. clearCache and
 * evictFromCache let callers drop entries after the underlying rows change. handleAction maps a
 * tapped view id to an analytics event plus an activity launch or an image display for this item.
 */
package com.zalnorex.bhost.data;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.util.BoundedLinkedMap;
import com.zalnorex.bhost.util.ImageDisplayLauncher;

import java.util.Date;

public final class BhostItem implements BhostColumns {
    /**
     * Shared by every fromCursor call and constructed with 50. A hit returns the same instance, so
     * a caller that changes a returned item changes what later lookups return.
     */
    private static final BoundedLinkedMap CACHE = new BoundedLinkedMap(50);
    public long bhostId;
    public String audioFile;
    private int bhostType;
    public long userId;
    public Date createdDate;
    public Date orderAt;
    public String location;
    public String description;
    public String photo;
    public int commentCount;
    private int newCommentCount;
    public int rebhostCount;
    /**
     * Null means there is no related item. fromCursor sets it only to a positive value, and
     * whether it is null also decides if the item is cached.
     */
    public Long relatedId;
    public boolean isPrivate;
    public String shareUrl;
    public boolean favorite;
    private Long orderId;

    public Long groupId = null;

    /**
     * Appends the id to the bhost URI and reads only the first row. Returns null when the provider
     * has no such row; the cursor is closed before returning either way.
     */
    public static BhostItem loadById(Context context, long id) {
        Uri uri = ContentUris.withAppendedId(bhostUri, id);
        Cursor cursor = context.getContentResolver()
                .query(uri, projection, null, null, null);
        BhostItem ret = cursor.moveToFirst() ? fromCursor(cursor, false)
                : null;
        cursor.close();
        return ret;
    }

    /**
     * Each field is set only when its column index is non-negative, so a cursor with a narrower
     * projection leaves the missing fields at null, 0 or false. Passing fromRelated as true skips
     * the related column, so relatedId stays null.
     */
    public static BhostItem fromCursor(Cursor cursor, boolean fromRelated) {

        int bhostIdIndex = cursor.getColumnIndex(BHOST_ID);
        int createdDateIndex = cursor.getColumnIndex(DATE);
        int orderAtIndex = cursor.getColumnIndex(ORDER_AT);
        int locationIndex = cursor.getColumnIndex(LOCATION);
        int descriptionIndex = cursor.getColumnIndex(DESCRIPTION);
        int audioFileIndex = cursor.getColumnIndex(AUDIO_FILE);
        int relatedIndex = cursor.getColumnIndex(RELATED_TO);
        int photoIndex = cursor.getColumnIndex(PHOTO);
        int bhostTypeIndex = cursor.getColumnIndex(BHOST_TYPE);
        int userIndex = cursor.getColumnIndex(USER_ID);
        int commentsIndex = cursor.getColumnIndex(COMMENTS);
        int rebhostIndex = cursor.getColumnIndex(REBHOST);
        int newCommentsIndex = cursor.getColumnIndex(NEW_COMMENTS_INDEX);
        int isPrivateIndex = cursor.getColumnIndex(BHOST_PRIVATE);
        int shareUrlIndex = cursor.getColumnIndex(BHOST_SHARE_URL);
        int favoriteIndex = cursor.getColumnIndex(BHOST_FAVORITE);
        int groupIdIndex = cursor.getColumnIndex(GROUP_ID);
        int orderIdIndex = cursor.getColumnIndex(BHOST_ORDER_ID);

        // -1 marks a cursor with no id column. In that case no cache lookup happens, bhostId stays
        // 0 and the item is never cached.
        long bhostIdLong = -1;
        BhostItem bhostItem = null;

        // A cache hit returns before any other column is read, so newer values in this row are
        // ignored until the entry is evicted.
        if (bhostIdIndex >= 0) {
            bhostIdLong = cursor.getLong(bhostIdIndex);
            Object cachedObj = CACHE.get(bhostIdLong);
            if (cachedObj != null) {
                return (BhostItem) cachedObj;
            }
        }

        bhostItem = new BhostItem();
        if (bhostIdLong >= 0) bhostItem.bhostId = bhostIdLong;

        if (createdDateIndex >= 0)
            bhostItem.createdDate = new Date(cursor.getLong(createdDateIndex));

        if (orderAtIndex >= 0) bhostItem.orderAt = new Date(cursor.getLong(orderAtIndex));

        if (locationIndex >= 0) bhostItem.location = cursor.getString(locationIndex);

        if (descriptionIndex >= 0) bhostItem.description = cursor.getString(descriptionIndex);

        if (audioFileIndex >= 0) bhostItem.audioFile = cursor.getString(audioFileIndex);

        if (bhostTypeIndex >= 0) bhostItem.bhostType = cursor.getInt(bhostTypeIndex);

        long relatedId = -1;
        // Type 8 rows and calls with fromRelated true skip the related column. A stored value of 0
        // or below also leaves relatedId null.
        if (!fromRelated && bhostItem.bhostType != 8
                && relatedIndex >= 0) {
            relatedId = cursor.getLong(relatedIndex);
            if (relatedId > 0) bhostItem.relatedId = relatedId;
        }

        if (photoIndex >= 0) bhostItem.photo = cursor.getString(photoIndex);

        // Type 8 rows keep userId at 0, so getBoaster then looks up user 0.
        if (bhostItem.bhostType != 8 && userIndex >= 0)
            bhostItem.userId = cursor.getLong(userIndex);

        if (commentsIndex >= 0) bhostItem.commentCount = cursor.getInt(commentsIndex);

        if (rebhostIndex >= 0) bhostItem.rebhostCount = cursor.getInt(rebhostIndex);

        if (newCommentsIndex >= 0) bhostItem.newCommentCount = cursor.getInt(newCommentsIndex);

        if (isPrivateIndex >= 0) bhostItem.isPrivate = cursor.getInt(isPrivateIndex) != 0;

        if (shareUrlIndex >= 0) bhostItem.shareUrl = cursor.getString(shareUrlIndex);

        if (favoriteIndex >= 0) bhostItem.favorite = cursor.getInt(favoriteIndex) != 0;

        if (groupIdIndex >= 0) bhostItem.groupId = cursor.getLong(groupIdIndex);

        if (orderIdIndex >= 0) bhostItem.orderId = cursor.getLong(orderIdIndex);

        // type 2/4 items without a related item and type 8 items are not cached
        boolean dontCache = bhostItem.relatedId == null
                && (bhostItem.bhostType & 6) != 0
                || bhostItem.bhostType == 8;

        // Because && binds tighter than ||, the test is (no related id and type & 6 non-zero) or
        // type 8. For example, type 3 with no related id gives 3 & 6 = 2 and is skipped; type 1
        // gives 0 and is cached; type 8 gives 0 but is skipped by the second test.
        if (bhostIdLong >= 0 && !dontCache) CACHE.put(bhostIdLong, bhostItem);

        return bhostItem;
    }

    /**
     * Returns the order id of the first row related to the given bhost, sorted by
     * ORDER_ORDER_ID_ASC, or null when no row matches. relatedBhostId must be non-null because
     * toString is called on it.
     */
    public static Long findOrderIdByRelated(Context context, Long relatedBhostId) {
        Cursor cursor = context.getContentResolver().query(bhostUri, projection, RELATED_TO + " = ?", new String[]{relatedBhostId.toString()}, ORDER_ORDER_ID_ASC + " LIMIT 1");
        // Passing true leaves the related column unread. A cache hit still returns the cached
        // item's orderId.
        Long retOrderId = cursor.moveToFirst() ? fromCursor(cursor, true).orderId : null;
        cursor.close();
        return retOrderId;
    }

    /**
     * Reads the source table directly instead of through fromCursor, so nothing is cached.
     * Ascending order with LIMIT 1 gives the smallest order id for that source, or null.
     */
    public static Long findOrderIdBySource(Context context, String source) {
        Cursor cursor = context.getContentResolver().query(BhostSourceColumns.bhostSourceUri, BhostSourceColumns.projection, BhostSourceColumns.BHOST_SOURCE + " = ?", new String[]{source}, BhostSourceColumns.ORDER_ID + " ASC LIMIT 1");
        Long retOrderId = cursor.moveToFirst() ? cursor.getLong(cursor.getColumnIndex(BhostSourceColumns.ORDER_ID)) : null;
        cursor.close();
        return retOrderId;
    }

    /**
     * Drops every cached item so later fromCursor calls rebuild from their rows.
     */
    public static void clearCache() {
        CACHE.clear();
    }

    public static void evictFromCache(long bhostId) {
        CACHE.remove(bhostId);
    }

    /**
     * Delegates to UserProfile.loadById, which may return a cached profile, or null when no user
     * row exists.
     */
    public UserProfile getBoaster(Context context) {
        return UserProfile.loadById(context, userId);
    }


    /**
     * whichAction is a view id. Ids outside the four cases do nothing beyond the profile lookup.
     */
    public void handleAction(int whichAction, Context context) {
        UserProfile userBoaster;

        // Runs for every action, though only the avatar case uses the result.
        userBoaster = getBoaster(context);

        switch (whichAction) {
            case R.id.boast_next:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Chevron", null);
                Intent intentBoast = new Intent(context, HomeActivity.class);
                intentBoast.setAction("com.zalnorex.boast.ACTION_BOAST_DETAILS");
                intentBoast.putExtra("boastId", bhostId);
                context.startActivity(intentBoast);
                break;
            case R.id.linearLayout_group:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Chevron", null);
                Intent intentGroup = new Intent(context, HomeActivity.class);
                intentGroup.setAction("com.zalnorex.boast.ACTION_GROUP");
                // groupId is null when the row had no group column.
                intentGroup.putExtra("groupId", groupId);
                context.startActivity(intentGroup);
                break;
            case R.id.imageView_avatar:
                // A missing user row makes avatar taps do nothing.
                if (userBoaster != null) {

                    AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Boaster Avatar", null);
                    Intent boasterProfileIntent = new Intent(context, HomeActivity.class);
                    boasterProfileIntent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                    boasterProfileIntent.putExtra("boasterId", userBoaster.userId);
                    context.startActivity(boasterProfileIntent);
                }
                break;
            case R.id.imageView_photo:
                // Null and empty photo values both skip the display call.
                if (photo != null && !TextUtils.isEmpty(photo)) {
                    ImageDisplayLauncher.getInstance(context).showImage(photo);
                }
                break;
        }
    }
}
