package com.zalnorex.bhost.widgets;

/**
 * Told when a ToggleImageButton is checked or unchecked.
 */
public interface ToggleListener {

    void onToggled(boolean toggled);
}
