/*
 * Shows the about screen: it supplies the about layout id, fills the about text view with the
 * about message string rendered from HTML, and records a screen view in analytics on every resume.
 */
package com.zalnorex.bhost.activities.setting;

import android.os.Bundle;
import android.text.Html;
import android.widget.TextView;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.analytics.AnalyticsTracker;

/**
 * Displays about screen
 */
public class AboutActivity extends AbstractBaseWithOldImageActivity {

    @Override
    protected final int getLayoutResId() {
        return R.layout.activity_about;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ((TextView)findViewById(R.id.TextView_about)).setText(Html.fromHtml(getString(R.string.about_message)));
    }

    @Override
    protected void onResume() {
        // The screen is tracked before super.onResume, once per resume, so each return to this
        // screen counts again.
        AnalyticsTracker.trackScreen("About Settings Screen");
        super.onResume();
    }
}
