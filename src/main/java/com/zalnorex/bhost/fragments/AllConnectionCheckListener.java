/*
 * Reacts to the all-connections switch on StudioStreamSearchFragment. When the switch is checked,
 * whole-set selection is on, the search box is disabled and the result list is hidden. The choice
 * and the owner's selected ids then go to a host activity that implements PickerSelectionListener.
 */
package com.zalnorex.bhost.fragments;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.CompoundButton;

final class AllConnectionCheckListener implements CompoundButton.OnCheckedChangeListener {
    final StudioStreamSearchFragment owner;

    AllConnectionCheckListener(StudioStreamSearchFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // selectionEnabled is written first because the next two lines read it back.
        this.owner.selectionEnabled = isChecked;
        this.owner.searchEditText.setEnabled(!this.owner.selectionEnabled);
        this.owner.getListView().setVisibility(this.owner.selectionEnabled ? View.INVISIBLE : View.VISIBLE);
        FragmentActivity activity = (FragmentActivity) this.owner.getActivity();
        // A host that is not a PickerSelectionListener gets no callback, and onSelectionChanged is
        // not run either.
        if ((activity instanceof PickerSelectionListener)) {
            ((PickerSelectionListener) activity).onSelectionUpdated(isChecked, this.owner.selectedIds);
            this.owner.onSelectionChanged();
        }
    }
}
