/*
 * Implemented by host activities that want to hear about changes to the selected ids.
 */
package com.zalnorex.bhost.fragments;

import java.util.LinkedHashSet;

public interface PickerSelectionListener {

    void onSelectionUpdated(boolean selectionEnabled, LinkedHashSet selectedIds);
}
