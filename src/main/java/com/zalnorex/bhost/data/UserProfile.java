/*
 * Builds UserProfile objects from the provider's user rows and caches them in a static map keyed
 * by user id. loadById checks the cache first and queries the provider only on a miss, relying on
 * fromCursor to store the new profile. fromCursor reads only the columns present in the cursor,
 * localises the sex value through string resources and parses the birthday text into a Date.
 * Static helpers clear or evict cache entries and delete rows from the search content and user
 * source tables.
 */
package com.zalnorex.bhost.data;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.BaseColumns;
import android.text.TextUtils;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.util.AppUtils;
import com.zalnorex.bhost.util.BoundedLinkedMap;

import java.util.Date;

public final class UserProfile implements UserColumns {
	/**
	 * Constructed with 20 and shared by fromCursor and loadById. Entries are the same instances
	 * handed to callers.
	 */
	private static final BoundedLinkedMap CACHE = new BoundedLinkedMap(20);
	public long userId;
	private int nbProfileImage;;
	private int permissions;
	public int givenPermissions;
	public String saySomething;
	public String username;
	public String email;
	public String audioSignature;
	public String avatarRounded;
	public String avatar;
	public String banner;
	public int userType;
	private int suggestedOrder;
	private int blacklistedOrder;
	private String sex;
	private String birthdayText;
	public Date birthday;
	public int age;
	public boolean following;
	public int followingCount;
	public int followersCount;
	public int groupsCount;
	public String location;
	private boolean deleted;
	public Date deletedAt;

	/**
	 * On a miss, the first row is built through fromCursor, which caches it when the row has an
	 * _id. When there is no row the result is null, and that null is not cached, so the next call
	 * queries again.
	 */
	public static UserProfile loadById(Context context, long userId) {
		UserProfile retProfile = (UserProfile) CACHE.get(userId);
		if (retProfile == null) {
			Uri uri = ContentUris.withAppendedId(userUri, userId);
			Cursor cursor = context.getContentResolver().query(uri,
					userProjection, null, null, null);
			retProfile = cursor.moveToFirst() ? fromCursor(context, cursor)
					: null;
			cursor.close();
		}
		return retProfile;
	}

	/**
	 * The Context is needed only to resolve the localised sex strings. A cache hit for the row's
	 * id returns the stored profile without reading any other column.
	 */
	public static UserProfile fromCursor(Context context, Cursor cursor) {

		int idIndex = cursor.getColumnIndex(BaseColumns._ID);
		int usernameIndex = cursor.getColumnIndex(USERNAME);
		int emailIndex = cursor.getColumnIndex(EMAIL);
		int avatarIndex = cursor.getColumnIndex(AVATAR);
		int avatarRoundedIndex = cursor.getColumnIndex(AVATAR_ROUNDED);
		int bannerIndex = cursor.getColumnIndex(BANNER);
		int audioSignatureIndex = cursor.getColumnIndex(AUDIO_SIGNATURE);
		int saySomethingIndex = cursor.getColumnIndex(SAY_SOMETHING);
		int userTypeIndex = cursor.getColumnIndex(USER_TYPE);
		int suggestedIndex = cursor.getColumnIndex(SUGGESTED_ORDER);
		int blacklistedIndex = cursor.getColumnIndex(BLACKLISTED_ORDER);
		int permissionsIndex = cursor.getColumnIndex(PERMISSIONS);
		int givenPermissionsIndex = cursor
				.getColumnIndex(PERMISSIONS_GIVEN);
		int sexIndex = cursor.getColumnIndex(SEX);
		int birthdayIndex = cursor.getColumnIndex(BIRTHDAY);
		int ageIndex = cursor.getColumnIndex(AGE);
		int followingCountIndex = cursor.getColumnIndex(FOLLOWING_COUNT);
		int followersCountIndex = cursor.getColumnIndex(FOLLOWERS_COUNT);
		int groupsCountIndex = cursor.getColumnIndex(GROUPS_COUNT);
		int followingIndex = cursor.getColumnIndex(FOLLOWING);
		int locationIndex = cursor.getColumnIndex(LOCATION);
		int nbProfileImageIndex = cursor.getColumnIndex(NB_PROFILE_IMAGE);
		int isDeletedIndex = cursor.getColumnIndex(DELETED);
		int deletedAtIndex = cursor.getColumnIndex(DELETED_AT);

		// -1 marks an absent _id column. Such profiles are built fresh each time and never cached.
		long userId = -1;
		UserProfile retProfile = null;

		if (idIndex >= 0) {
			userId = cursor.getLong(idIndex);
			retProfile = (UserProfile) CACHE.get(userId);

			if (retProfile != null)
				return retProfile;
		}
		retProfile = new UserProfile();
		if (userId >= 0)
			retProfile.userId = userId;

		if (nbProfileImageIndex >= 0)
			retProfile.nbProfileImage = cursor.getInt(nbProfileImageIndex);

		if (permissionsIndex >= 0) {
			retProfile.permissions = cursor.getInt(permissionsIndex);
		}
		if (givenPermissionsIndex >= 0) {
			retProfile.givenPermissions = cursor.getInt(givenPermissionsIndex);
		}
		if (saySomethingIndex >= 0) {
			retProfile.saySomething = cursor.getString(saySomethingIndex);
		}
		if (usernameIndex >= 0) {
			retProfile.username = cursor.getString(usernameIndex);
		}
		if (emailIndex >= 0) {
			retProfile.email = cursor.getString(emailIndex);
		}
		if (audioSignatureIndex >= 0) {
			retProfile.audioSignature = cursor.getString(audioSignatureIndex);
		}
		if (avatarIndex >= 0) {
			retProfile.avatar = cursor.getString(avatarIndex);
		}
		if (avatarRoundedIndex >= 0) {
			retProfile.avatarRounded = cursor.getString(avatarRoundedIndex);
		}
		if (bannerIndex >= 0) {
			retProfile.banner = cursor.getString(bannerIndex);
		}

		if (userTypeIndex >= 0) {
			retProfile.userType = cursor.getInt(userTypeIndex);
		}
		if (suggestedIndex >= 0) {
			retProfile.suggestedOrder = cursor.getInt(suggestedIndex);
		}
		if (blacklistedIndex >= 0) {
			retProfile.blacklistedOrder = cursor.getInt(blacklistedIndex);
		}
		// Only the exact values "Male" and "Female" map to their own strings. Any other text, an
		// empty string or null maps to the undefined string; for example, lower-case "male"
		// becomes undefined.
		if (sexIndex >= 0) {
			String gender = cursor.getString(sexIndex);
			if (!TextUtils.isEmpty(gender)) {
				if (gender.equals("Male"))
					retProfile.sex = context
							.getString(R.string.stream_bio_sex_value_male);
				else if (gender.equals("Female"))
					retProfile.sex = context
							.getString(R.string.stream_bio_sex_value_female);
				else
					retProfile.sex = context
							.getString(R.string.stream_bio_sex_value_undefined);
			} else {
				retProfile.sex = context
						.getString(R.string.stream_bio_sex_value_undefined);
			}
		}
		// birthdayText keeps the raw value even when parsing with the dd-MM-yyyy pattern fails. In
		// that case the exception is printed and birthday stays null.
		if (birthdayIndex >= 0) {
			retProfile.birthdayText = cursor.getString(birthdayIndex);
			try {
				retProfile.birthday = AppUtils.parseDate("dd-MM-yyyy",
						retProfile.birthdayText);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		if (ageIndex >= 0) {
			retProfile.age = cursor.getInt(ageIndex);
		}
		if (followingCountIndex >= 0) {
			retProfile.followingCount = cursor.getInt(followingCountIndex);
		}
		if (followersCountIndex >= 0) {
			retProfile.followersCount = cursor.getInt(followersCountIndex);
		}

		if (groupsCountIndex >= 0) {
			retProfile.groupsCount = cursor.getInt(groupsCountIndex);
		}

		// Only a stored 1 counts as true, here and for deleted below; a stored 2 leaves the flag
		// false.
		if (followingIndex >= 0) {
			retProfile.following = cursor.getInt(followingIndex) == 1;
		}

		if (isDeletedIndex >= 0) {
			retProfile.deleted = cursor.getInt(isDeletedIndex) == 1;
		}

		if (deletedAtIndex >= 0) {
			// A value of 0 or below leaves deletedAt null.
			Long deleteDate = cursor.getLong(deletedAtIndex);
			if (deleteDate > 0) {
				retProfile.deletedAt = new Date(deleteDate);
			}
		}
		if (userId >= 0) {
			CACHE.put(userId, retProfile);
		}

		if (locationIndex >= 0) {
			retProfile.location = cursor.getString(locationIndex);
		}

		return retProfile;
	}
	
	/**
	 * Drops all cached profiles so later loads query the provider again.
	 */
	public static void clearCache () {
    	CACHE.clear();
    }
    
    /**
     * Removes one user so the next loadById rebuilds that profile from the provider.
     */
    public static void evictFromCache (long userId) {
    	CACHE.remove(userId);
    }

	/**
	 * Removes every search content row whose content type is "8", passing the type as a string
	 * selection argument.
	 */
	public static void clearBoastTypeRecords(Context context) {
		context.getContentResolver().delete(SearchContentColumns.searchContentUri,
				SearchContentColumns.CONTENT_TYPE + "=?",
				new String[] { "8" });
	}

	/**
	 * Deletes user source rows matching the given source. The profile cache is left untouched, so
	 * cached profiles remain until cleared or evicted.
	 */
	public static void deleteBySource(Context context, String source) {
		context.getContentResolver().delete(UserSourceColumns.userSourceUri,
				UserSourceColumns.USER_SOURCE + " = ?", new String[] { String.valueOf(source) });
	}
}
