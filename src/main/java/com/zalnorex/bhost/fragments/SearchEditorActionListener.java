/*
 * Runs a search in the owning picker fragment when the keyboard's search action fires. The text is
 * stored in the owner's searchString. With at least two characters, the keyboard is hidden and
 * page 1 loads. Shorter text shows a short toast instead.
 */
package com.zalnorex.bhost.fragments;

import android.content.Context;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.zalnorex.bhost.R;

final class SearchEditorActionListener implements TextView.OnEditorActionListener
{
	final SearchPickerFragment owner;

	SearchEditorActionListener(SearchPickerFragment f)
	{
		owner = f;
	}

	@Override
	public final boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		if (actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			owner.searchString = v.getText().toString();

			if (owner.searchString.length() >= 2)
			{
				InputMethodManager imm = (InputMethodManager) owner.getActivity().getSystemService(
						Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				v.clearFocus();

				owner.loadPage(1);
			}
			else
			{
				Toast.makeText(owner.getActivity(), R.string.error_search_min_limit_char, Toast.LENGTH_SHORT).show();
			}

			// Returning true consumes the search action even when it was rejected, so no default
			// handling follows.
			return true;
		}
		else
		{
			// Other actions fall through to default handling.
			return false;
		}
	}
}
