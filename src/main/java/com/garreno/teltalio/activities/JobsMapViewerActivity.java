package com.garreno.teltalio.activities;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.garreno.teltalio.R;
import com.garreno.teltalio.location.fragments.JobsViewMapFragment;
import com.garreno.teltalio.models.JobStatus;
import com.google.android.material.tabs.TabLayout;

import adapters.JobStatusPagerAdapter;
import app.job.intents.JobIntents;

/**
 * The jobs on a map, one status tab at a time. Opened instead of the job list while the job
 * ordering is a map ordering (200 or 201); the list item of the menu goes back to the list with the
 * ordering saved before the map.
 */
public class JobsMapViewerActivity extends JobsMapInjectionActivity {

    private JobsViewMapFragment mapFragment;

    private static Bundle statusArguments(int position) {
        Bundle bundle = new Bundle();
        bundle.putInt("job_status_id", JobStatus.sStatuses.get(position));
        return bundle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jobs_map_viewer);
        setupToolbar();

        int startTab = getIntent().getIntExtra("Start_Tab", 0);
        if (startTab < 0 || startTab >= JobStatus.sStatuses.size()) {
            startTab = 0;
        }

        TabLayout tabs = findViewById(R.id.tabs);
        for (int title : JobStatusPagerAdapter.tabTitles) {
            tabs.addTab(tabs.newTab().setText(title), false);
        }
        tabs.getTabAt(startTab).select();

        mapFragment = (JobsViewMapFragment) getSupportFragmentManager().findFragmentById(R.id.fragment_container);
        if (mapFragment == null) {
            mapFragment = new JobsViewMapFragment();
            mapFragment.setArguments(statusArguments(startTab));
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.fragment_container, mapFragment)
                    .commit();
        }

        tabs.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                mapFragment.setStatusFromBundle(statusArguments(tab.getPosition()));
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.activity_jobs_map, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.menu_view_list) {
            startActivity(JobIntents.defaultTabIntent());
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
