/*
 * Starts a user search in StudioStreamSearchFragment from the keyboard's search action. A query of
 * two or more characters hides the keyboard, drops focus, runs the search and sets an empty-list
 * message that names the query. Shorter queries only show a toast.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;

final class StreamSearchEditorActionListener implements TextView.OnEditorActionListener {
    final StudioStreamSearchFragment owner;

    StreamSearchEditorActionListener(StudioStreamSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
        // The reload runs for every editor action, before the action id is checked.
        this.owner.reloadIfVisible();
        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
            String query = this.owner.searchEditText.getText().toString();
            // For example, "a" shows the minimum-length toast, while "ab" searches.
            if (query.length() >= 2) {
                ((InputMethodManager) this.owner.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(v.getWindowToken(), 0);
                this.owner.searchEditText.clearFocus();
                this.owner.onQueryChanged(query);
                this.owner.setEmptyText(this.owner.getString(R.string.stream_search_list_empty, query));
            } else {
                Toast.makeText(this.owner.getActivity(), R.string.error_search_min_limit_char, Toast.LENGTH_SHORT).show();
            }
            // The search action is consumed even when the query was too short; other actions
            // return false and get default handling.
            return true;
        }
        return false;
    }
}
