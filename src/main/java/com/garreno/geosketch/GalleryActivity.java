/*
 * Moves between three fragments in one container: a gallery shown first, then either a display or
 * a drawing fragment when the gallery listener reports an image chosen or opened. Each swap passes
 * the image Uri under Intent.EXTRA_STREAM in a fresh argument bundle. Each swap replaces the
 * current fragment without adding to the back stack, so Back leaves the activity rather than
 * returning to the gallery.
 */
package com.garreno.geosketch;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import app.image.DrawingResourceIds;
import app.image.Layouts;
import app.image.Strings;

import annotate.DisplayFragment;
import annotate.DrawingFragment;
import annotate.GalleryFragment;

import listeners.GalleryListener;

public class GalleryActivity extends AppCompatActivity implements GalleryListener {

    /**
     * Failures while installing the toolbar are ignored, leaving the screen without its title.
     */
    protected void setupToolbar() {

        try {

            Toolbar toolbar = findViewById(DrawingResourceIds.toolbar);

            this.setSupportActionBar(toolbar);

            ActionBar bar = this.getSupportActionBar();

            if (bar != null) {

                bar.setTitle(Strings.app_name);
                bar.setDisplayShowTitleEnabled(true);

            }

        } catch (Exception ignore) {}

    }

    @Override
    public void onImageChosen(Uri filePath) {

        Fragment fragment = new DisplayFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putParcelable(Intent.EXTRA_STREAM, filePath);
        fragment.setArguments(fragmentArgs);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(DrawingResourceIds.fragment_container, fragment)
                .commit();

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(Layouts.activity_drawing);
        setupToolbar();

        Bundle args = getIntent().getExtras();

        // Skipped after recreation, when the fragment manager restores whichever fragment was last
        // shown.
        if (savedInstanceState == null) {
            Fragment fragment = new GalleryFragment();

            fragment.setArguments(args);

            getSupportFragmentManager()
                    .beginTransaction()
                    .replace(DrawingResourceIds.fragment_container, fragment)
                    .commit();

        }

    }

    /**
     * Same steps as onImageChosen, but the fragment opened for the Uri is the drawing one.
     */
    @Override
    public void onImageOpened(Uri filePath) {

        Fragment fragment = new DrawingFragment();
        Bundle fragmentArgs = new Bundle();
        fragmentArgs.putParcelable(Intent.EXTRA_STREAM, filePath);
        fragment.setArguments(fragmentArgs);

        getSupportFragmentManager()
                .beginTransaction()
                .replace(DrawingResourceIds.fragment_container, fragment)
                .commit();

    }

}
