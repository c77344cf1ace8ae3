/*
 * An ImageButton that flips a checked flag on each click and adds android's state_checked to its
 * drawable state, so state-list drawables can draw both looks. Every change goes through
 * setChecked. It refreshes the drawable state and tells the ToggleListener only when the value
 * really changes.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.ImageButton;

/**
 * An image button that is checked and unchecked by clicks; its drawables can use
 * the checked state.
 */
public class ToggleImageButton extends ImageButton implements Checkable {
    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private boolean checked;
    private ToggleListener toggleListener;

    public ToggleImageButton(Context context) {
        super(context);
    }

    public ToggleImageButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleImageButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * @param listener told about each change of the checked state, or null
     */
    public void setOnCheckedChangeListener(ToggleListener listener) {
        toggleListener = listener;
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void setChecked(boolean checked) {
        // Setting the same value does nothing, so the listener is never told twice about one
        // state.
        if (this.checked != checked) {
            this.checked = checked;
            refreshDrawableState();
            if (toggleListener != null) {
                toggleListener.onToggled(checked);
            }
        }
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    @Override
    public boolean performClick() {
        // The button toggles before super.performClick, so a click listener already sees the new
        // checked state.
        toggle();
        return super.performClick();
    }

    @Override
    public int[] onCreateDrawableState(int extraSpace) {
        // One extra slot is reserved so that state_checked fits when it is merged into the array.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        if (isChecked()) {
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
        }
        return drawableState;
    }
}
