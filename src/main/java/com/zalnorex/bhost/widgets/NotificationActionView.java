/*
 * Builds a bell icon with a red, rounded count badge in its top-right corner, and keeps the badge
 * and the content description in step with the unread count held in BoastPreferences. The
 * constructor draws the count once. While the view is attached to a window, the
 * UnreadCountListener registered on the shared preferences calls updateCount again whenever the
 * unread count key changes. Detaching unregisters that listener, and the updateCount call made on
 * the next attach catches up on any change missed in between.
 */
package com.zalnorex.bhost.widgets;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.preferences.BoastPreferences;

/**
 * Action view of the notifications menu item: a bell with the count of unread
 * notifications as a badge, kept up to date from the preferences.
 */
public class NotificationActionView extends FrameLayout {

    private final TextView badgeView;
    private final BoastPreferences preferences;
    private final UnreadCountListener countListener;

    public NotificationActionView(Context context) {
        super(context);
        preferences = BoastPreferences.getInstance(context.getApplicationContext());
        countListener = new UnreadCountListener(this);

        // Density turns dp into pixels: at a density of 2, the 48 dp minimum width is 96 px and
        // the badge corner radius is 16 px.
        final float density = getResources().getDisplayMetrics().density;
        setMinimumWidth((int) (48 * density));
        setClickable(true);
        setLongClickable(true);
        // This placeholder says 0 until the updateCount call at the end of the constructor puts in
        // the real count.
        setContentDescription(context.getString(R.string.notifications_title, 0));

        final ImageView iconView = new ImageView(context);
        iconView.setImageResource(android.R.drawable.ic_popup_reminder);
        addView(iconView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        badgeView = new TextView(context);
        badgeView.setTextColor(Color.WHITE);
        badgeView.setTextSize(10);
        badgeView.setGravity(Gravity.CENTER);
        badgeView.setMinWidth((int) (16 * density));
        badgeView.setPadding((int) (3 * density), 0, (int) (3 * density), 0);
        final GradientDrawable badge = new GradientDrawable();
        badge.setColor(Color.RED);
        badge.setCornerRadius(8 * density);
        badgeView.setBackgroundDrawable(badge);
        addView(badgeView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT));

        updateCount();
    }

    /**
     * Shows the unread count of the preferences; no badge when there is none.
     */
    public void updateCount() {
        final int count = preferences.getUnreadNotificationCount();
        if (count > 0) {
            // The badge text is capped at three characters: a count of 150 shows "99+", and a
            // count of 7 shows "7".
            badgeView.setText(count > 99 ? "99+" : String.valueOf(count));
            badgeView.setVisibility(VISIBLE);
        } else {
            badgeView.setText("");
            // A count of 0 or below hides the badge completely, so an empty red pill is never left
            // on the bell.
            badgeView.setVisibility(GONE);
        }
        // The description gets the real number even above 99, for example 150 rather than the
        // capped "99+".
        setContentDescription(getContext().getString(R.string.notifications_title, count));
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        preferences.prefs.registerOnSharedPreferenceChangeListener(countListener);
        // The count is read again here because no change was heard while the view was detached.
        updateCount();
    }

    @Override
    protected void onDetachedFromWindow() {
        // This undoes the registration made on attach, so each attach and detach cycle holds the
        // listener exactly once.
        preferences.prefs.unregisterOnSharedPreferenceChangeListener(countListener);
        super.onDetachedFromWindow();
    }
}
