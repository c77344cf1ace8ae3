/*
 * Lists user profiles from a cursor as pickable cells, each showing the username (with the search
 * query highlighted), the avatar and an add/remove toggle. Selection lives in selectedUserIds and
 * the permission filter in filterMode. For each row, getView asks isSelected and matchesFilter to
 * set the toggle and a disabled overlay. isEnabled applies the same filter to block taps and shows
 * a toast naming the missing permission. Each row's profile is loaded by the cursor's contentID
 * column.
 */
package com.zalnorex.bhost.adapters;

import android.content.Context;
import android.database.Cursor;
import android.support.v4.widget.SimpleCursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.adapters.cells.SelectionFilter;
import com.zalnorex.bhost.adapters.cells.UserPickerHolder;
import com.zalnorex.bhost.data.UserProfile;
import com.zalnorex.bhost.util.AppUtils;

import java.util.LinkedHashSet;

public final class UserPickerAdapter extends SimpleCursorAdapter implements SelectionFilter {
    public final static int USER_NO_FILTER = -1;
    public final static int USER_FILTER_BOAST = 0;
    public final static int USER_FILTER_ECHO = 1;

    /**
     * Meant to hold one of the three constants above; any other value lets every profile match,
     * because neither permission check runs.
     */
    public int filterMode = USER_NO_FILTER;

    private final Context context;
    private UserPickerHolder cellHolder;

    /**
     * Holds the user ids of picked profiles in insertion order; isSelected compares each row's
     * userId against it.
     */
    public LinkedHashSet selectedUserIds = new LinkedHashSet();

    private final View.OnClickListener clickListener;

    public String searchQuery = "";

    public UserPickerAdapter(Context context, String[] from, int[] to,
                             View.OnClickListener listener) {
        // No layout id is given because getView inflates cell_user_profile_picker itself.
        super(context, 0, from, to);

        this.context = context;
        clickListener = listener;
    }

    @Override
    public boolean matchesFilter(UserProfile userProfile) {
        // With no filter every row matches, even a null profile; with a filter set, a null profile
        // never matches. For example, givenPermissions 5 passes both filters, while 4 passes only
        // the echo filter.
        boolean match = true;
        if (filterMode != USER_NO_FILTER) {
            // permission bits: 4 = echo, 1 = boast
            if (filterMode == USER_FILTER_ECHO)
                match &= userProfile != null && (userProfile.givenPermissions & 4) != 0;
            else if (filterMode == USER_FILTER_BOAST)
                match &= userProfile != null && (userProfile.givenPermissions & 1) != 0;
        }
        return match;
    }

    @Override
    public boolean isSelected(UserProfile userProfile) {
        return selectedUserIds != null && selectedUserIds.contains(userProfile.userId);
    }

    @Override
    public View getView(int i, View view, ViewGroup parent) {
        Cursor cursor = getCursor();
        cursor.moveToPosition(i);

        // The holder is built once per inflated view and kept under tag_holder; the binding below
        // reads it back from the view, which also covers recycled views.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.cell_user_profile_picker, null);

            cellHolder = new UserPickerHolder(view);
            cellHolder.adapter = this;
            view.setTag(R.id.tag_holder, cellHolder);
        }

        Long profileId = cursor.getLong(cursor.getColumnIndex("contentID"));
        UserProfile userProfile = UserProfile.loadById(context, profileId);
        // Rows whose profile cannot be loaded are returned without rebinding.
        if (userProfile != null && view != null) {
            UserPickerHolder tag = (UserPickerHolder) view.getTag(R.id.tag_holder);
            // Selected rows show the remove label with the button checked; all others show add,
            // unchecked.
            if (cellHolder.adapter != null && cellHolder.adapter.isSelected(userProfile)) {
                tag.actionButton.setText(context.getString(R.string.remove));
                tag.actionButton.setSelected(true);
                tag.actionButton.setChecked(true);
            } else {
                tag.actionButton.setText(context.getString(R.string.add));
                tag.actionButton.setSelected(false);
                tag.actionButton.setChecked(false);
            }
            if (cellHolder.adapter != null && !cellHolder.adapter.matchesFilter(userProfile)) {
                tag.disabledOverlay.setVisibility(View.VISIBLE);
            } else {
                tag.disabledOverlay.setVisibility(View.GONE);
            }
            tag.avatarView.setImageBitmap(null);
            tag.usernameView.setText(userProfile.username);
            if (userProfile.avatar != null) {
                AppUtils.loadAvatar(context, tag.avatarView, userProfile.avatarRounded);
            }
            // Runs after the plain username is set, so the highlight is applied to this row's own
            // text.
            if (searchQuery.length() > 0) {
                tag.usernameView.setText(AppUtils.highlightMatch(tag.usernameView.getText().toString(),
                        searchQuery));
            }
        }

        return view;
    }

    /**
     * Returning false makes the list treat the row as not clickable; the toast tells the user
     * which permission is missing each time this is called for such a row.
     */
    @Override
    public boolean isEnabled(int position) {
        Cursor cursor = (Cursor) getItem(position);
        Long profileId = cursor.getLong(cursor.getColumnIndex("contentID"));
        boolean valid = matchesFilter(UserProfile.loadById(context, profileId));

        if (!valid) {
            switch (filterMode) {
                case USER_FILTER_BOAST:
                    Toast.makeText(context, R.string.error_picker_no_boast, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case USER_FILTER_ECHO:
                    Toast.makeText(context, R.string.error_picker_no_echo, Toast.LENGTH_SHORT)
                            .show();
                    break;
                case USER_NO_FILTER:
                    break;
            }
        }
        return valid;
    }
}
