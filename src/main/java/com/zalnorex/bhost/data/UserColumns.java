/*
 * Names the user content URI, six URIs that extend its path, the user column keys and three
 * projections. The projections share the same first 25 entries, ordered differently from the
 * declarations. The search and source projections each add two trailing columns, so a new shared
 * user column must go into all three lists at the same spot.
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface UserColumns extends BaseColumns {
    public static final Uri userUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/user");
    public static final Uri unblockUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/user/UNBLOCK");
    /**
     * These follower and following URIs sit under /user and differ from
     * FollowerColumns.followerUri and FollowingColumns.followingUri, which sit at the root.
     */
    public static final Uri followerUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/user/follower");
    public static final Uri followingUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/user/following");
    public static final Uri searchContentUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/user/searchContent");
	/**
	 * Ends in /user/userSource, a different URI from UserSourceColumns.userSourceUri at
	 * /userSource.
	 */
	public static final Uri userSourceUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/user/userSource");
	public static final Uri userTypeUri = Uri
			.parse("content://com.zalnorex.bhost.dataprovider/user/userType");

	public static final String USERNAME = "username";
    public static final String EMAIL = "email";
    public static final String AVATAR = "avatar";
    public static final String AVATAR_ROUNDED = "avatar_rounded";
    public static final String BANNER = "banner";
    public static final String USER_TYPE = "userType";
    public static final String SUGGESTED_ORDER = "suggestedOrder";
    public static final String BLACKLISTED_ORDER = "blacklistedOrder";
    public static final String FOLLOWING_COUNT = "followingCount";
    public static final String FOLLOWERS_COUNT = "followersCount";
    public static final String GROUPS_COUNT = "groupsCount";
    public static final String SAY_SOMETHING = "saySomething";
    public static final String AUDIO_SIGNATURE = "audioSignature";
    public static final String PERMISSIONS = "permissions";
    public static final String PERMISSIONS_GIVEN = "given_permissions";
    /**
     * The key is SEX but the stored column string is "gender".
     */
    public static final String SEX = "gender";
    public static final String BIRTHDAY = "birthday";
    public static final String AGE = "age";
    public static final String FOLLOWING = "following";
    public static final String LOCATION="location";
    public static final String FACEBOOK_LINK = "facebookLink";
    public static final String NB_PROFILE_IMAGE = "nb_profile_image";
    public static final String SEARCH_WORD = "searchWord";
    public static final String SERVER_ORDER = "serverOrder";
    public static final String DELETED = "deleted";
    public static final String DELETED_AT = "deleted_at";
    /**
     * "source" and "ordering" match the strings in UserSourceColumns, and they appear only in
     * sourceProjection.
     */
    public static final String USER_SOURCE = "source";
	public static final String ORDERING = "ordering";

    /**
     * "user._id" carries the table name, which keeps the id column unambiguous when a query joins
     * another table that also has _id; a cursor from this 25-entry projection has USERNAME at
     * index 1 and DELETED_AT at index 24.
     */
    public static final String[] userProjection = new String[]{"user." + BaseColumns._ID, USERNAME, PERMISSIONS, PERMISSIONS_GIVEN, EMAIL, SEX, BIRTHDAY, AGE, FOLLOWING, SAY_SOMETHING,
            USER_TYPE, SUGGESTED_ORDER, BLACKLISTED_ORDER, FOLLOWING_COUNT, AVATAR, AVATAR_ROUNDED, BANNER, FOLLOWERS_COUNT,
            GROUPS_COUNT, FACEBOOK_LINK, AUDIO_SIGNATURE, LOCATION, NB_PROFILE_IMAGE, DELETED, DELETED_AT};
    /**
     * Adds SERVER_ORDER at index 25 and SEARCH_WORD at index 26 after the shared columns.
     */
    public static final String[] searchProjection = new String[]{"user." + BaseColumns._ID, USERNAME, PERMISSIONS, PERMISSIONS_GIVEN, EMAIL, SEX, BIRTHDAY, AGE, FOLLOWING, SAY_SOMETHING,
            USER_TYPE, SUGGESTED_ORDER, BLACKLISTED_ORDER, FOLLOWING_COUNT, AVATAR, AVATAR_ROUNDED, BANNER, FOLLOWERS_COUNT,
            GROUPS_COUNT, FACEBOOK_LINK, AUDIO_SIGNATURE, LOCATION, NB_PROFILE_IMAGE, DELETED, DELETED_AT, SERVER_ORDER, SEARCH_WORD};
	/**
	 * Adds ORDERING at index 25 and USER_SOURCE at index 26 after the shared columns.
	 */
	public static final String[] sourceProjection = new String[]{"user." + BaseColumns._ID, USERNAME, PERMISSIONS, PERMISSIONS_GIVEN, EMAIL, SEX, BIRTHDAY, AGE, FOLLOWING, SAY_SOMETHING,
			USER_TYPE, SUGGESTED_ORDER, BLACKLISTED_ORDER, FOLLOWING_COUNT, AVATAR, AVATAR_ROUNDED, BANNER, FOLLOWERS_COUNT,
			GROUPS_COUNT, FACEBOOK_LINK, AUDIO_SIGNATURE, LOCATION, NB_PROFILE_IMAGE, DELETED, DELETED_AT, ORDERING, USER_SOURCE};
}
