/*
 * Shows a video recording screen: a toolbar titled "Record Video" with an up arrow and the app
 * icon, and a VideoRecordFragment placed in the fragment container, which does the recording
 * itself. The toolbar's navigation click goes through onClick to the ordinary back behaviour.
 */
package com.garreno.teltalio.actions.media;

import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.FragmentManager;

import app.voice.VideoRecordFragment;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;

/**
 * This activity is for video recording
 */
public class ActionCaptureVideoActivity extends BaseLoggedInToolbarFragmentActivity
        implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_toolbar_fragment_container);

        final Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayUseLogoEnabled(true);
            actionBar.setDisplayShowTitleEnabled(true);
            actionBar.setIcon(R.drawable.ic_logo_512_green_24dp);
            actionBar.setTitle("Record Video");
        }
        toolbar.setNavigationOnClickListener(this);
        // Zeroes the toolbar's start and end content insets so the icon and title sit against its
        // edges.
        toolbar.setContentInsetsAbsolute(0, 0);
        FragmentManager supportFragmentManager = getSupportFragmentManager();
        VideoRecordFragment videoRecordFragment = new VideoRecordFragment();
        supportFragmentManager.beginTransaction()
                .replace(R.id.fragment_container, videoRecordFragment)
                .commit();
    }

    @Override
    public void onClick(View v) {
        onBackPressed();
    }

}
