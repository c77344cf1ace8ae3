/*
 * Supplies a two-page pager for one user, with a followers list at position 0 and a following list
 * at position 1. getItem and getPageTitle use the same position mapping, and getCount fixes the
 * page count at 2. Both fragments are built from the same user id given at construction.
 */
package com.zalnorex.bhost.adapters;

import android.app.FragmentManager;
import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.fragments.FollowersFragment;
import com.zalnorex.bhost.fragments.FollowingFragment;

public final class FollowPagerAdapter extends FragmentPagerAdapter {

    /**
     * Used only to resolve the localized tab titles.
     */
    private final Context context;
    private final Long boasterId;

    public FollowPagerAdapter(FragmentManager fragmentManager, Long boasterId, Context context) {
        super(fragmentManager);
        this.context = context;
        this.boasterId = boasterId;
    }

    @Override
    public final Fragment getItem(int position) {
        switch (position) {
            case 0:
                return FollowersFragment.followBoaster(boasterId);
            case 1:
                return FollowingFragment.followBoaster(boasterId);
            default:
                // Positions other than 0 and 1 return null; with a count of 2 the pager does not
                // request them.
                return null;
        }
    }

    @Override
    public final int getCount() {
        return 2;
    }

    @Override
    public final CharSequence getPageTitle(int position) {
        switch (position) {
            case 0:
                return context.getString(R.string.title_followers);
            case 1:
                return context.getString(R.string.title_following);
            default:
                // Falls back to an empty title for any position outside the two pages.
                return "";
        }
    }
}
