/*
 * Handles the search key on the global search field. The typed text becomes the query; a query
 * under two characters gets a toast. Otherwise the keyboard is hidden and a progress dialog shown.
 * Cached search rows for the fragment's four content types are then deleted, the home screen is
 * cleared, and the fragment runs a new search.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.activities.HomeActivity;
import com.zalnorex.bhost.data.SearchContentColumns;

final class GlobalSearchEditorActionListener implements OnEditorActionListener {
    final GlobalSearchOverviewFragment fragment;

    GlobalSearchEditorActionListener(GlobalSearchOverviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
    	if (actionId == EditorInfo.IME_ACTION_SEARCH) {
    		fragment.searchManager.setQuery(v.getText().toString());
    		
    		// The length is checked on what getQuery returns after setQuery. For example, "a"
    		// (length 1) shows the toast, and no search runs.
    		if(fragment.searchManager.getQuery().length() < 2)
    		{
    			Toast.makeText(fragment.getActivity(), R.string.error_search_min_limit_char, Toast.LENGTH_SHORT).show();
    		}
    		else 
    		{
				
    			InputMethodManager imm = (InputMethodManager)fragment.getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    			imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    			v.clearFocus();
    			
    			if(fragment.getActivity() instanceof AbstractBaseWithOldImageActivity) ((AbstractBaseWithOldImageActivity)fragment.getActivity()).showProgressDialog(false,null, "");

				// These are the same four contentType values the fragment's loaders select, so
				// rows from an earlier query are removed before the new request is sent.
				fragment.getActivity().getContentResolver().delete(SearchContentColumns.searchContentUri,  "contentType=?",new String[] {"2048"});
				fragment.getActivity().getContentResolver().delete(SearchContentColumns.searchContentUri,  "contentType=?",new String[] {Integer.toString(4)});
				fragment.getActivity().getContentResolver().delete(SearchContentColumns.searchContentUri,  "contentType=?",new String[] {"8"});
				fragment.getActivity().getContentResolver().delete(SearchContentColumns.searchContentUri,  "contentType=?",new String[] {"32768"});
    			
    			if(fragment.getActivity() instanceof HomeActivity) ((HomeActivity)fragment.getActivity()).clear();
    			fragment.runSearch();
    		}
    		
    		// The search action is reported as consumed even when it is rejected; any other action
    		// returns false for default handling.
    		return true;
    	}
		return false;
	}
}
