/*
 * Hosts a DrawingSaveFragment for a logged-in user and passes the launching intent's extras to it
 * as arguments. The fragment is tagged "draw_fragment" so that back presses can be routed to it,
 * which lets the fragment decide how the activity finishes.
 */
package com.garreno.teltalio.activities;

import app.ui.DrawingSaveFragment;

import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInActivity;

public class AnnotationActivity extends BaseLoggedInActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drawing);

        setupActionBar();

        // Added only on first creation; after recreation the fragment manager restores the
        // existing fragment, so no second copy is stacked.
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras();
            DrawingSaveFragment fragment = new DrawingSaveFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment, "draw_fragment").commit();
        }
    }

    @Override
    public void onBackPressed() {
        DrawingSaveFragment fragment = (DrawingSaveFragment)
                getSupportFragmentManager().findFragmentByTag("draw_fragment");
        if (fragment != null) {
            // When the fragment is present it handles finishing, and super.onBackPressed is not
            // called.
            fragment.finishActivity();
        } else {
            super.onBackPressed();
        }
    }

    protected void setupActionBar() {
        // Toolbar errors are swallowed, so the screen still opens without the title.
        try {
            setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
            ActionBar actionBar = getSupportActionBar();
            if (actionBar != null) {
                actionBar.setTitle(R.string.app_name);
                actionBar.setDisplayShowTitleEnabled(true);
            }
        } catch (Exception exc) {
            //can fail
        }
    }



}
