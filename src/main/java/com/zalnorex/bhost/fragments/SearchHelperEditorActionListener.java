/*
 * Runs a search in the owning search fragment when the keyboard's search action fires. The text
 * goes into the owner's search helper. With at least two characters, the keyboard is hidden and
 * results page 1 loads. Shorter text shows a toast.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;

final class SearchHelperEditorActionListener implements TextView.OnEditorActionListener
{
	final SearchFragment owner;

	SearchHelperEditorActionListener(SearchFragment f)
	{
		owner = f;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			owner.searchHelper.setQuery(v.getText().toString());

			// Length is checked on the query read back from the helper, so it reflects whatever
			// setQuery stored.
			if (owner.searchHelper.getQuery().length() >= 2)
			{
				InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				v.clearFocus();

				owner.loadResults(1);
			}
			else
			{
				Toast.makeText(owner.getActivity(), R.string.error_search_min_limit_char, Toast.LENGTH_SHORT).show();
			}

			// The search action is consumed even when rejected.
			return true;
		}
		else
		{
			return false;
		}
	}
}
