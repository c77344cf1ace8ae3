package com.zalnorex.bhost.adapters.cells;

import com.zalnorex.bhost.data.UserProfile;

/**
 * Tells the picker cells whether a user is selected, and whether he can be picked.
 */
public interface SelectionFilter {

    boolean isSelected(UserProfile userProfile);

    boolean matchesFilter(UserProfile userProfile);
}
