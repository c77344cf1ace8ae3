/*
 * Shows one preference sub-screen chosen by the integer extra "EXTRA_XML_ID". That id picks the
 * action bar title and the analytics screen name recorded on resume. A missing extra reads as 0
 * and starts back navigation. Both preference listeners accept every change and click.
 */
package com.zalnorex.bhost.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.preference.Preference;
import android.support.v7.app.ActionBar;
import android.view.MenuItem;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Launches preferences sub screens
 */
public class SubScreenPreferenceActivity extends AbstractBaseWithOldImageActivity
        implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    public int xmlId;

    @Override
    protected final int getLayoutResId() {
        // The layout is set directly with setContentView in onCreate.
        return 0;
    }

    @Override
    public void onBackPressed() {
        AnalyticsTracker.trackEvent("Ui Action", "Button Pressed", "Back", null);
        super.onBackPressed();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Intent intent = getIntent();
        // 0 is the default when the extra is absent, which the check below treats as no screen
        // requested. onCreate still goes on to set the layout and action bar afterwards.
        xmlId = intent.getIntExtra("EXTRA_XML_ID", 0);

        if (xmlId == 0) {
            onBackPressed();
        }

        setContentView(R.layout.activity_preference_subscreen);

        ActionBar actionBar = getSupportActionBar();
        // Only the permissions and push screens get their own titles; any other id falls back to
        // the general settings title.
        if (xmlId == R.xml.preference_permissions) {
            actionBar.setTitle(R.string.settings_permissions);
        }
        else if (xmlId == R.xml.preference_push) {
            actionBar.setTitle(R.string.settings_notifications_push_screen);
        }
        else {
            actionBar.setTitle(R.string.settings_title);
        }
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setIcon(R.drawable.icon_header_boast);
        actionBar.setDisplayOptions(14);
    }

    /**
     * Triggered when an action bar item is selected
     *
     * @return True to indicate that the item selection has been handled
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean returnValue = true;
        switch (item.getItemId()) {
            case android.R.id.home:
                onBackPressed();
                break;
            default:
                returnValue = super.onOptionsItemSelected(item);
                break;
        }
        return returnValue;
    }

    @Override
    public boolean onPreferenceChange(Preference preference, Object newValue) {
        // Returning true lets every preference change be saved as entered.
        return true;
    }

    @Override
    public boolean onPreferenceClick(Preference preference) {
        // Returning true reports every click as handled.
        return true;
    }

    @Override
    protected void onResume() {
        // Only the permissions and push screens are recorded; other ids resume without a screen
        // event.
        if (xmlId == R.xml.preference_permissions) {
            AnalyticsTracker.trackScreen("Permissions Settings Screen");
        }
        else if (xmlId == R.xml.preference_push) {
            AnalyticsTracker.trackScreen("Notifications Settings Screen");
        }
        super.onResume();
    }
}
