// Stand-in for the Android support library's ViewCompat (obfuscated `bd`): hands on to android.view.View.
package android.support.v4.view;

import android.view.View;

/**
 * View helpers.
 */
public class bd {

    /**
     * @return the layout direction of the view (getLayoutDirection(view))
     */
    public static int f(View view) {
        return view.getLayoutDirection();
    }
}
