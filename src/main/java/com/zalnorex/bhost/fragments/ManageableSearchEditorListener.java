/*
 * Handles the keyboard search action on a members search field by updating the owning fragment's
 * search state and reloading its list. Text of two or more characters becomes the query and starts
 * a search, empty text ends searching, and one character only shows a toast.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;

/**
 * {@link android.widget.TextView.OnEditorActionListener} for editing text in search field.
 */
final class ManageableSearchEditorListener implements TextView.OnEditorActionListener {


    /**
     * the fragment which owns this listener
     */
    final ManageableGroupMembersFragment fragment;


    /**
     * The fragment whose searchQuery, isSearching and refresh this listener drives.
     */
    ManageableSearchEditorListener(ManageableGroupMembersFragment ownerFragment) {
        fragment = ownerFragment;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // Any other action id leaves this false, so the framework's default handling still runs.
        boolean consumed = false;

        // if action id is search return
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            // check the length of the text in edittext
            final String str = v.getText().toString();
            // For example, "ab" (length 2) starts a search, "a" falls through to the toast, and ""
            // clears the search.
            if (str.length() >= 2) {
                // store the search query
                fragment.searchQuery = str;
                // Both fields are set before refresh(false) is called below.
                fragment.isSearching = true;
                // close soft keyboard
                InputMethodManager mgr =
                        (InputMethodManager) fragment.getActivity()
                                .getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(v.getWindowToken(), 0);
                v.clearFocus();
                // The progress dialog is shown only when the host activity is this subclass; other
                // hosts skip it.
                if (fragment.getActivity() instanceof AbstractBaseWithOldImageActivity) {
                    ((AbstractBaseWithOldImageActivity) fragment.getActivity()).showProgressDialog(false, null, "");
                }
                if (fragment.getActivity() instanceof HomeActivity) {
                    ((HomeActivity) fragment.getActivity()).clear();
                }
                // reload the list with the search query
                fragment.refresh(false);
            } else if (str.length() == 0) {
                // Empty text leaves search mode and reloads the list with no query.
                fragment.searchQuery = null;
                fragment.isSearching = false;
                fragment.refresh(false);
            } else {
                Toast.makeText(fragment.getActivity(), R.string.error_search_min_limit_char,
                        Toast.LENGTH_SHORT).show();
            }
            // Every search action is consumed, including the rejected one-character case.
            consumed = true;
        }

        return consumed;
    }
}
