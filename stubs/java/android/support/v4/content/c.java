// Stand-in for the Android support library's ContextCompat (obfuscated `c`): hands on to Context.getDrawable.
package android.support.v4.content;

import android.content.Context;
import android.graphics.drawable.Drawable;

/**
 * Context helpers.
 */
public class c {

    /**
     * @return the drawable of the given resource (getDrawable(context, id))
     */
    public static Drawable a(Context context, int id) {
        return context.getDrawable(id);
    }
}
