// Stands in for the jraf switch backport's SwitchPreference: the framework SwitchPreference it backported.
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework switch preference.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

    public SwitchPreference(Context context) {
        // Needs API 14 for the framework SwitchPreference, unlike the backport, which also runs on
        // older Android.
        super(context);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
