// Stands in for the jraf switch backport's SwitchPreference: the framework SwitchPreference it backported.
package org.jraf.android.backport.switchwidget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The framework switch preference; field c_3 follows its checked state.
 */
public class SwitchPreference extends android.preference.SwitchPreference {

    /** Whether the preference is checked (mChecked). */
    public boolean c_3;

    public SwitchPreference(Context context) {
        super(context);
    }

    public SwitchPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SwitchPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void setChecked(boolean checked) {
        super.setChecked(checked);
        c_3 = isChecked();
    }
}
