/*
 * Hosts a single drawing fragment under the toolbar. On first creation it builds that fragment
 * from the launching intent's extras and registers it under the tag "draw_fragment". Back looks
 * that tag up so the fragment can close the screen itself, and falls back to the default behaviour
 * when no such fragment is found.
 */
package com.garreno.geosketch;

import android.app.ActionBar;
import android.os.Bundle;
import android.widget.Toolbar;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import app.image.DrawingResourceIds;
import app.image.Layouts;
import app.image.Strings;

import annotate.DrawingFragment;

public class DrawingActivity extends FragmentActivity {

    /**
     * Any exception here is swallowed, so the screen still opens, just without the titled action
     * bar.
     */
    protected void setupToolbar() {

        try {

            Toolbar toolbar = findViewById(DrawingResourceIds.toolbar);

            this.setActionBar(toolbar);

            ActionBar bar = this.getActionBar();

            if (bar != null) {

                bar.setTitle(Strings.app_name);
                bar.setDisplayShowTitleEnabled(true);

            }

        } catch (Exception ignore) {}

    }

    @Override
    public void onBackPressed() {

        FragmentManager fm = getSupportFragmentManager();

        DrawingFragment frag = (DrawingFragment)fm.findFragmentByTag("draw_fragment");

        if (frag != null) {

            frag.finishActivity();

        } else {

            super.onBackPressed();

        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_drawing);
        setupToolbar();

        Bundle args = this.getIntent().getExtras();

        // Only on first creation; after recreation the fragment manager restores the tagged
        // fragment, so its state is kept.
        if (savedInstanceState == null) {

            Fragment fragment = new DrawingFragment();

            fragment.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(DrawingResourceIds.fragment_container, fragment, "draw_fragment")
                    .commit();

        }

    }

}
