/*
 * One search result section, pairing its type, which is used as the loader id, with the cursor
 * loaded for it.
 */
package com.zalnorex.bhost.adapters;

import android.database.Cursor;

public final class SearchSection {

    public final Integer loaderId;
    final GlobalSearchAdapter owner;
    public Cursor cursor;

    public SearchSection(GlobalSearchAdapter owner, Integer type) {
        this.owner = owner;
        loaderId = type;
    }

}
