// Stand-in for the Android support library's SimpleCursorAdapter: an android.widget.CursorAdapter inflating a layout and binding columns to views.
package android.support.v4.widget;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CursorAdapter;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Cursor adapter whose rows are the given layout, with the columns named in
 * "from" shown in the views whose ids are in "to".
 */
public class SimpleCursorAdapter extends CursorAdapter {

    private final int layout;
    private final String[] from;
    private final int[] to;

    /**
     * @param context context of the rows
     * @param layout  layout of a row
     * @param from    names of the columns to show
     * @param to      ids of the views showing them, in the same order
     */
    public SimpleCursorAdapter(Context context, int layout, String[] from, int[] to) {
        // Starts with no cursor, so no rows show until one is swapped in; the library's
        // constructor takes the cursor itself.
        super(context, null, 0);
        this.layout = layout;
        this.from = from;
        this.to = to;
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        return LayoutInflater.from(context).inflate(layout, parent, false);
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        for (int index = 0; index < to.length; index++) {
            View target = view.findViewById(to[index]);
            if (target == null) {
                continue;
            }
            String text = cursor.getString(cursor.getColumnIndexOrThrow(from[index]));
            if (text == null) {
                text = "";
            }
            if (target instanceof TextView) {
                ((TextView) target).setText(text);
            } else if (target instanceof ImageView) {
                setViewImage((ImageView) target, text);
            } else {
                throw new IllegalStateException(target.getClass().getName()
                        + " is not a view that this SimpleCursorAdapter can bind");
            }
        }
    }

    private static void setViewImage(ImageView view, String value) {
        try {
            view.setImageResource(Integer.parseInt(value));
        } catch (NumberFormatException notAResource) {
            view.setImageURI(Uri.parse(value));
        }
    }
}
