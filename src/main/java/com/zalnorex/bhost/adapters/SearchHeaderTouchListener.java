package com.zalnorex.bhost.adapters;

import android.view.MotionEvent;
import android.view.View;

import com.a.c.a_2;

final class SearchHeaderTouchListener implements View.OnTouchListener {

    final GlobalSearchAdapter owner;

    SearchHeaderTouchListener(GlobalSearchAdapter owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        boolean handled = true;

        switch (motionEvent.getAction()) {
            case MotionEvent.ACTION_DOWN:
                a_2.a(view, 0.5F);
                break;
            case MotionEvent.ACTION_UP:
                a_2.a(view, 1.0F);
                view.performClick();
                break;
            default:
                handled = false;
        }

        return handled;
    }
}
