/*
 * Gives a search header press feedback: the header dims to half opacity on touch down, then
 * returns to full opacity on touch up and fires its click.
 */
package com.zalnorex.bhost.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.nineoldandroids.view.ViewHelper;

final class SearchHeaderTouchListener implements View.OnTouchListener {

    final GlobalSearchAdapter owner;

    SearchHeaderTouchListener(GlobalSearchAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;

        switch (motionEvent.getAction()) {
            // Returning true on down keeps the gesture coming to this listener, so the later
            // ACTION_UP arrives.
            case MotionEvent.ACTION_DOWN:
                ViewHelper.setAlpha(view, 0.5F);
                break;
            case MotionEvent.ACTION_UP:
                ViewHelper.setAlpha(view, 1.0F);
                view.performClick();
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
