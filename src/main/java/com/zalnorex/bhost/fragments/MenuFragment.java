/*
 * Builds the side menu: a list of category names under a header that shows the signed-in user's
 * avatar, name and subtitle, plus search and settings buttons. A CursorLoader started in onCreate
 * reads that user's stored profile row, and onLoadFinished fills the header that onViewCreated
 * inflated and attached. If no row is stored yet, it sends a UserRequest instead and leaves the
 * header unfilled. A tap on a header control starts the matching HomeActivity or
 * PreferenceActivity screen and then calls clear() on the host activity, which onAttach requires
 * to be a Clearable.
 */
package com.zalnorex.bhost.fragments;

import android.app.Activity;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.activities.setting.PreferenceActivity;
import com.zalnorex.bhost.adapters.MenuAdapter;
import com.zalnorex.bhost.analytics.AnalyticsTracker;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.callbacks.Clearable;
import com.zalnorex.bhost.preferences.BoastPreferences;
import com.zalnorex.bhost.api.request.UserRequest;

import java.util.ArrayList;
import java.util.Arrays;

public class MenuFragment extends android.support.v4.app.ListFragment
        implements android.support.v4.app.LoaderManager.LoaderCallbacks,  View.OnClickListener {
    /**
     * Inflated in onViewCreated, filled in onLoadFinished and dropped in onDestroyView so the
     * fragment does not hold a view that has been torn down.
     */
    private View headerView;
    /**
     * The host activity as a Clearable, held between onAttach and onDetach; onClick calls it after
     * every click.
     */
    private Clearable menuListener;

    public final void selectDefaultItem() {
        // Position 1 is the first menu entry, because the header view added in onViewCreated takes
        // position 0.
        getListView().setItemChecked(1, true);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        try {
            // A host that is not a Clearable fails here with a ClassCastException carrying the
            // activity name.
            menuListener = (Clearable) activity;
        } catch (ClassCastException e) {
            throw new ClassCastException(activity.toString()
                    + " must implement OnMenuInteractionListener");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The avatar, name and subtitle all share the profile branch below.
            case R.id.imageView_avatar_click: //fall-through
            case R.id.textView_name: //fall-through
            case R.id.textView_subtitle:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Main Menu My Profile", null);

                Context applicationContext = getActivity().getApplicationContext();
                BoastPreferences prefs = BoastPreferences.getInstance(applicationContext);
                // If no profile is stored for the saved id, nothing is started, but the menu
                // listener is still cleared below.
                UserProfile user = UserProfile.loadById(applicationContext, prefs.getUserId());

                if (user != null) {
                    Intent userIntent = new Intent(applicationContext, HomeActivity.class);
                    userIntent.setAction("com.zalnorex.boast.ACTION_PROFILE");
                    userIntent.putExtra("boasterId", user.userId);
                    startActivity(userIntent);
                }
                break;
            case R.id.imageButton_search:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Main Menu Search", null);
                Intent searchIntent = new Intent(getActivity().getApplicationContext(), HomeActivity.class);
                searchIntent.setAction("com.zalnorex.boast.ACTION_GLOBAL_SEARCH");
                startActivity(searchIntent);
                break;
            case R.id.imageButton_settings:
                AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Main Menu Settings", null);
                Intent settingsIntent = new Intent(getActivity().getApplicationContext(), PreferenceActivity.class);
                settingsIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                // Started through the activity, so the result with code 2525 reaches the
                // activity's onActivityResult, not this fragment's.
                getActivity().startActivityForResult(settingsIntent, 2525);
                break;
            default:
                break;
        }

        // Runs for every click, including ids that fall to the default branch.
        if (menuListener != null) {
            menuListener.clear();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getLoaderManager().initLoader(R.id.loader_menu, null, this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_menu, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        headerView = null;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        menuListener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        Context applicationContext = getActivity().getApplicationContext();

        // Records the network type in analytics custom dimension 5 only when connected over Wi-Fi
        // or mobile; other types and no connection leave it unchanged.
        ConnectivityManager connManager = (ConnectivityManager) applicationContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connManager.getActiveNetworkInfo();
        if (activeNetwork != null && activeNetwork.isConnected()) {
            if (activeNetwork.getType() == ConnectivityManager.TYPE_WIFI) {
                AnalyticsTracker.setCustomDimension(5, "Wifi");
            } else if (activeNetwork.getType() == ConnectivityManager.TYPE_MOBILE) {
                AnalyticsTracker.setCustomDimension(5, "Network");
            }
        }

        // Copies the fixed-size list from Arrays.asList into an ArrayList that can be resized.
        ArrayList<String> items = new ArrayList<>(Arrays.asList(getResources().getStringArray(R.array.menu_categories)));
        MenuAdapter menuAdapter = new MenuAdapter(applicationContext, items);

        headerView = LayoutInflater.from(applicationContext).inflate(R.layout.header_menu, null);
        // Added as not selectable and before setAdapter, which older ListView versions require for
        // header views.
        getListView().addHeaderView(headerView, null, false);
        getListView().setAdapter(menuAdapter);
        getListView().setItemChecked(1, true);
        getListView().setOnItemClickListener(new MenuItemClickListener(this));
    }

    @Override
    public android.support.v4.content.Loader onCreateLoader(int id, Bundle args) {
        // A stored user id is required, because it is unboxed to build the row URI below.
        Long userId = BoastPreferences.getInstance(getActivity().getApplicationContext()).getUserId();

        android.support.v4.content.CursorLoader loader = new android.support.v4.content.CursorLoader(getActivity().getApplicationContext());
        // Appends the id to the user URI, so id 42 gives userUri followed by "/42".
        loader.setUri(ContentUris.withAppendedId(UserProfile.userUri, userId));
        loader.setProjection(UserProfile.userProjection);
        return loader;
    }

    @Override
    public void onLoadFinished(android.support.v4.content.Loader loader, Object data) {
        Cursor user = (Cursor) data;

        if(user != null) {
            // Moves to the first row so fromCursor reads it; on an empty cursor this does nothing,
            // and the getCount check below handles that case.
            user.moveToFirst();
        }

        View header = headerView;

        BoastPreferences instance = BoastPreferences.getInstance(getActivity().getApplicationContext());
        Long userId = instance.getUserId();

        UserProfile currentUser = null;

        // A null or empty result asks the server for the profile; in that case the header keeps no
        // click listeners.
        if(user == null || user.getCount() <= 0) {
            UserRequest.send(getActivity(), null, userId);
        } else {
            currentUser = UserProfile.fromCursor(getActivity().getApplicationContext(), user);
        }

        if (currentUser != null) {
            ImageView imageView = (ImageView) header.findViewById(R.id.imageView_avatar);

            // Only a non-empty avatar starts a load of the rounded image, with the default avatar
            // as placeholder; otherwise the ImageView is left as it is.
            if (currentUser.avatar != null && currentUser.avatar.length() > 0) {
                com.squareup.picasso.Picasso.with(getActivity().getApplicationContext()).load(currentUser.avatarRounded).placeholder(R.drawable.default_avatar).into(imageView, null);
            }

            // Listeners are set only once a user row exists, so header taps do nothing before
            // that.
            header.findViewById(R.id.imageView_avatar_click).setOnClickListener(this);
            ImageButton searchButton = (ImageButton) header.findViewById(R.id.imageButton_search);
            searchButton.setOnClickListener(this);

            ImageButton settingsButton = (ImageButton) header.findViewById(R.id.imageButton_settings);
            settingsButton.setOnClickListener(this);

            TextView textView = (TextView) header.findViewById(R.id.textView_name);
            textView.setText(currentUser.username);
            textView.setOnClickListener(this);

            TextView subtitle = (TextView) header.findViewById(R.id.textView_subtitle);
            // An empty or null status hides the subtitle, and a hidden subtitle gets no click
            // listener.
            if (currentUser.saySomething != null && currentUser.saySomething.length() > 0) {
                subtitle.setText(currentUser.saySomething);
                subtitle.setVisibility(View.VISIBLE);
                subtitle.setOnClickListener(this);
            } else {
                subtitle.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onLoaderReset(android.support.v4.content.Loader loader) {

    }
}
