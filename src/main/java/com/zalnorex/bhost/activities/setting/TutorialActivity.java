/*
 * Shows the tutorial as swipeable pages and records in shared preferences that it has been seen. A
 * footer holds four page entries and an OK button, each with its own click listener, and a
 * listener follows page changes. The base action bar setup runs only when the screen is opened
 * from settings, but the tutorial title is always set.
 */
package com.zalnorex.bhost.activities.setting;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zalnorex.bhost.R;
import com.zalnorex.bhost.activities.AbstractBaseWithOldImageActivity;
import com.zalnorex.bhost.preferences.BoastPreferences;

/**
 * Displays the tutorial screen
 */
public class TutorialActivity extends AbstractBaseWithOldImageActivity {
    ViewPager viewPager;
    View footer;

    @Override
    protected final int getLayoutResId() {
        // The layout is set directly with setContentView in onCreate.
        return 0;
    }

    @Override
    protected final void setupActionBar() {
        Intent intent = getIntent();
        // The base setup runs only when the extra is present and true; a null intent or a missing
        // extra skips it.
        if (intent != null && intent.getBooleanExtra("extraFromSettings", false)) {
            super.setupActionBar();
        }

        getSupportActionBar().setTitle(getString(R.string.tutorial_title));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Mark the tutorial as seen
        BoastPreferences.getInstance(getApplicationContext()).prefs.edit().putBoolean("tutorialSeen", true).apply();
        // Setup the layout
        setContentView(R.layout.activity_tutorial);

        footer = findViewById(R.id.layout_footer);

        // Intantiate the adapter
        TutorialPagerAdapter tutorialPagerAdapter =
                new TutorialPagerAdapter(this, getSupportFragmentManager());

        // Get the view pager and set its adapter
        viewPager = (ViewPager) findViewById(R.id.pager);
        viewPager.setAdapter(tutorialPagerAdapter);

        viewPager.setOnPageChangeListener(new TutorialPageChangeListener(this));

        // Finds the footer entries linearLayout_tutorial_page0 to page3 by resource name. The
        // layout must contain all four, because a missing name resolves to id 0 and findViewById
        // then returns null. Each entry gets its own listener instance.
        for (int i = 0; i < 4; i++) {
            int id = getResources()
                    .getIdentifier("com.zalnorex.bhost:id/linearLayout_tutorial_page" + i, null, null);
            footer.findViewById(id)
                    .setOnClickListener(new TutorialPageClickListener(this));
        }

        // The OK button gets a separate listener from the four page entries.
        footer.findViewById(R.id.button_ok).setOnClickListener(new TutorialOkClickListener(this));
    }
}
