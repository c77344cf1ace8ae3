// Stand-in for the Android support library's CursorLoader (also named `g`): hands on to android.content.CursorLoader.
package android.support.v4.content;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

/**
 * The framework cursor loader, whose query can also be given through the
 * fields g (uri), h (projection), i (selection), j (selection arguments) and k (sort order).
 */
public class CursorLoader extends android.content.CursorLoader implements Loader<Cursor> {

    /** Content uri to query (mUri). */
    public Uri g;
    /** Columns to return (mProjection). */
    public String[] h;
    /** Selection (mSelection). */
    public String i;
    /** Selection arguments (mSelectionArgs). */
    public String[] j;
    /** Sort order (mSortOrder). */
    public String k;

    public CursorLoader(Context context) {
        super(context);
    }

    public CursorLoader(Context context, Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        super(context, uri, projection, selection, selectionArgs, sortOrder);
        this.g = uri;
        this.h = projection;
        this.i = selection;
        this.j = selectionArgs;
        this.k = sortOrder;
    }

    @Override
    public void setUri(Uri uri) {
        this.g = uri;
    }

    @Override
    public void setProjection(String[] projection) {
        this.h = projection;
    }

    @Override
    public void setSelection(String selection) {
        this.i = selection;
    }

    @Override
    public void setSelectionArgs(String[] selectionArgs) {
        this.j = selectionArgs;
    }

    @Override
    public void setSortOrder(String sortOrder) {
        this.k = sortOrder;
    }

    /**
     * Hands the query held in the fields to the framework loader, then loads.
     */
    @Override
    protected void onForceLoad() {
        super.setUri(g);
        super.setProjection(h);
        super.setSelection(i);
        super.setSelectionArgs(j);
        super.setSortOrder(k);
        super.onForceLoad();
    }
}
