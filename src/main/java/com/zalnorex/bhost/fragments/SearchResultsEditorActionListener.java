/*
 * Handles the keyboard search action of the search field for a GlobalSearchFragment. Queries under
 * two characters are refused with a toast unless the fragment's emptySearch is set. Otherwise the
 * listener hides the keyboard, clears focus, shows the host's progress dialog, clears a
 * HomeActivity host and passes the query to the fragment's onSearchTextChanged. It reports the
 * event as handled only for the search action.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseRefreshActivity;
import com.zalnorex.bhost.activities.HomeActivity;

final class SearchResultsEditorActionListener implements TextView.OnEditorActionListener {
    final GlobalSearchFragment fragment;

    SearchResultsEditorActionListener(GlobalSearchFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        boolean handled = false;
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = v.getText().toString();
            // A one-character query such as "a" is refused, and so is an empty one, unless
            // emptySearch is set.
            if (query.length() < 2 && !fragment.emptySearch) {
                /*
                 * search minimal characters length required
                 */
                Toast.makeText(fragment.getActivity(), R.string.error_search_min_limit_char, Toast.LENGTH_SHORT).show();
            } else {
                /*
                 * Remove keyboard
                 */
                InputMethodManager imm =
                        (InputMethodManager) fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                /*
                 * Clear focus
                 */
                v.clearFocus();
                /*
                 * Disable the refresh view
                 */
                if (fragment.getActivity() instanceof AbstractBaseRefreshActivity) {
                    AbstractBaseRefreshActivity base = (AbstractBaseRefreshActivity) fragment.getActivity();
                    // The progress dialog is shown before the search starts.
                    base.showProgressDialog(false, null, "");
                }
                /*
                 * If you are on a global search page
                 */
                if (fragment.getActivity() instanceof HomeActivity) {
                    HomeActivity homeActivity = (HomeActivity) fragment.getActivity();
                    homeActivity.clear();
                }
                fragment.onSearchTextChanged(query);
            }
            // The search action counts as handled even when the query was refused, so the keyboard
            // does not act on it again.
            handled = true;
        }
        return handled;
    }
}
