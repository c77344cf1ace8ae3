// Stands in for the jraf switch backport's Switch: the framework Switch it backported.
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework two-state toggle.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        // Needs API 14 for the framework Switch, unlike the backport, which also runs on older
        // Android.
        super(context);
    }

    public Switch(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
