/*
 * Declares the content URIs and column names for group data in the app's provider, plus three
 * projections for querying it. Extending BaseColumns supplies _ID, which every projection lists
 * first. Code reading group cursors should use these constants rather than literal names, because
 * some names differ from their values; for example, GROUP_IMAGE is "image".
 */
package com.zalnorex.bhost.data;

import android.net.Uri;
import android.provider.BaseColumns;

public interface BoastGroupColumns extends BaseColumns {

    public static final Uri boastGroupUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/boast_group");
    public static final Uri groupSourceUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/boast_group/groupSource");
    public static final Uri groupUserUri = Uri
            .parse("content://com.zalnorex.bhost.dataprovider/boast_group/group_user");
    public static final String NAME = "name";
    public static final String TYPE = "type";
    public static final String OWNER_ID = "ownerId";
    public static final String MEMBER_CAN_ECHO = "memberCanEcho";
    public static final String NON_MEMBER_CAN_BRAG = "nonMemberCanBrag";
    public static final String FOLLOWERS_CAN_BOAST = "followersCanBoast";
    public static final String PUBLIC_BOAST = "publicBoast";
    public static final String MEMBERS_COUNT = "membersCount";
    public static final String FOLLOWERS_COUNT = "followersCount";
    public static final String CURRENT_USER_STATE = "currentUserState";
    public static final String GROUP_IMAGE = "image";
    public static final String GROUP_BACKGROUND = "background";
    public static final String GROUP_STREAMING_URL = "streamingUrl";

    public static final String[] projection = new String[]{_ID, NAME, TYPE, OWNER_ID, MEMBER_CAN_ECHO, NON_MEMBER_CAN_BRAG, FOLLOWERS_CAN_BOAST, PUBLIC_BOAST, MEMBERS_COUNT, FOLLOWERS_COUNT, CURRENT_USER_STATE, GROUP_IMAGE, GROUP_BACKGROUND, GROUP_STREAMING_URL};
    /**
     * Qualifies _id with the boast_group table name so it stays unambiguous alongside the
     * GroupSourceColumns ordering and source columns added at the end.
     */
    public static final String[] sourceProjection = new String[]{"boast_group." + _ID, NAME, TYPE, OWNER_ID, MEMBER_CAN_ECHO, NON_MEMBER_CAN_BRAG, FOLLOWERS_CAN_BOAST, PUBLIC_BOAST, MEMBERS_COUNT, FOLLOWERS_COUNT, CURRENT_USER_STATE, GROUP_IMAGE, GROUP_BACKGROUND, GROUP_STREAMING_URL, GroupSourceColumns.ORDERING, GroupSourceColumns.GROUP_SOURCE};
    /**
     * Holds the same columns as projection except FOLLOWERS_CAN_BOAST, so getColumnIndex returns
     * -1 for that column on cursors built from it.
     */
    public static final String[] memberProjection = new String[]{"boast_group." + _ID, NAME, TYPE, OWNER_ID, MEMBER_CAN_ECHO, NON_MEMBER_CAN_BRAG, PUBLIC_BOAST, MEMBERS_COUNT, FOLLOWERS_COUNT, CURRENT_USER_STATE, GROUP_IMAGE, GROUP_BACKGROUND, GROUP_STREAMING_URL};

}
