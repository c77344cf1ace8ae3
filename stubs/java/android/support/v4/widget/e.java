// Stand-in for the Android support library's CursorAdapter (obfuscated `e`): hands on to android.widget.CursorAdapter.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;

/**
 * Adapter over the rows of a cursor: the framework cursor adapter.
 */
public abstract class e extends android.widget.CursorAdapter {

    public e(Context context, Cursor cursor, int flags) {
        super(context, cursor, flags);
    }
}
