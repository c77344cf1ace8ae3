/*
 * Shows a user's relationship lists as swipeable pages under a tab strip. newInstance stores the
 * user id and the starting page in the arguments, and onCreateView reads them back before
 * inflating the layout. onViewCreated then builds a FollowPagerAdapter for that user and jumps to
 * the page. The host's floating button is shown on each resume when the host supports one.
 */
package com.zalnorex.bhost.fragments;

import android.os.Bundle;
import android.support.v4.view.PagerTabStrip;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithFloatingButtonActivity;
import com.zalnorex.bhost.adapters.FollowPagerAdapter;

public final class RelationshipFragment extends BaseFragment {
    private int page = 0;
    /**
     * -1 means no user id was supplied; onViewCreated warns with a toast in that case.
     */
    private Long userId = -1L;

    public static RelationshipFragment newInstance(Long userId, int page) {
        RelationshipFragment fragment = new RelationshipFragment();
        Bundle args = new Bundle();
        args.putLong("userId", userId);
        args.putInt("page", page);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle bundle = getArguments();
        // page is read only when userId is present; otherwise it stays 0.
        if (bundle != null && bundle.containsKey("userId")) {
            this.userId = Long.valueOf(bundle.getLong("userId"));
            if (bundle.containsKey("page")) {
                this.page = bundle.getInt("page");
            }
        }
        return inflater.inflate(R.layout.fragment_relationship, container, false);
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (getActivity() instanceof AbstractBaseWithFloatingButtonActivity) {
            ((AbstractBaseWithFloatingButtonActivity) getActivity()).showFloatingButton();
        }
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // userId is unboxed for the comparison. After the warning, the pager is still built with
        // -1.
        if (this.userId == -1L) {
            Toast.makeText(getActivity().getApplicationContext(), R.string.error_relationship_no_user_id, Toast.LENGTH_SHORT).show();
        }
        ViewPager viewPager = (ViewPager) view.findViewById(R.id.viewpager_relationship);
        // The child fragment manager makes the page fragments belong to this fragment and not to
        // the activity.
        viewPager.setAdapter(new FollowPagerAdapter(getChildFragmentManager(), this.userId, getActivity()));
        // page is the index given to newInstance, or 0 when none was read.
        viewPager.setCurrentItem(page);
        PagerTabStrip titleStrip = (PagerTabStrip) view.findViewById(R.id.pager_title_strip);
        titleStrip.setTabIndicatorColor(view.getResources().getColor(R.color.yellow));
        titleStrip.setDrawFullUnderline(true);
    }
}
