// Stand-in for the Android support library's GravityCompat (obfuscated `q`): hands on to android.view.Gravity.
package android.support.v4.view;

import android.view.Gravity;

/**
 * Gravity helpers.
 */
public class q {

    /**
     * @return the gravity with START and END made LEFT or RIGHT for the layout direction
     *         (getAbsoluteGravity(gravity, layoutDirection))
     */
    public static int a(int gravity, int layoutDirection) {
        return Gravity.getAbsoluteGravity(gravity, layoutDirection);
    }
}
