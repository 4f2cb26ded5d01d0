package com.garreno.teltalio.activities.jobs;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.viewpager2.adapter.FragmentStateAdapter;
import androidx.viewpager2.widget.ViewPager2;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.jobs.fragments.FormsTabFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobAssetsFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobDetailFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobHistoryFragment;
import com.garreno.teltalio.activities.jobs.fragments.JobStepsFragment;
import com.garreno.teltalio.services.TeltalioMessengerBackgroundService;
import com.garreno.teltalio.utils.AppPreferences;
import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;

/**
 * The job viewer: details, assets, workflow steps, history and forms of the job in the "job_id"
 * extra, one tab each, opened on the "Start_Tab" extra (JobIntents builds the intent). Every tab
 * gets the intent's extras as its arguments. Messages from the Bluetooth service, and results of
 * requests started from this activity, go to the steps.
 */
public class JobFormViewerActivity extends JobFormViewerBase {

    static final int TAB_DETAILS = 0;
    static final int TAB_ASSETS = 1;
    static final int TAB_STEPS = 2;
    static final int TAB_HISTORY = 3;
    static final int TAB_FORMS = 4;

    private static final int[] TAB_TITLES = {
            R.string.job_tab_details, R.string.job_tab_assets, R.string.job_tab_steps,
            R.string.job_tab_history, R.string.forms
    };

    private ViewPager2 pager;

    private class JobTabsAdapter extends FragmentStateAdapter {
        JobTabsAdapter() {
            super(JobFormViewerActivity.this);
        }

        @NonNull
        @Override
        public Fragment createFragment(int position) {
            Fragment fragment;
            switch (position) {
                case TAB_ASSETS:
                    fragment = new JobAssetsFragment();
                    break;
                case TAB_STEPS:
                    fragment = new JobStepsFragment();
                    break;
                case TAB_HISTORY:
                    fragment = new JobHistoryFragment();
                    break;
                case TAB_FORMS:
                    fragment = new FormsTabFragment();
                    break;
                default:
                    fragment = new JobDetailFragment();
            }
            Bundle extras = getIntent().getExtras();
            fragment.setArguments(extras == null ? new Bundle() : new Bundle(extras));
            return fragment;
        }

        @Override
        public int getItemCount() {
            return TAB_TITLES.length;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppPreferences.addRecentJobId(this, getIntent().getIntExtra("job_id", 0));
        setContentView(R.layout.activity_job_form_viewer);
        setupToolbar();

        pager = findViewById(R.id.pager);
        pager.setAdapter(new JobTabsAdapter());
        TabLayout tabs = findViewById(R.id.tabs);
        new TabLayoutMediator(tabs, pager, (tab, position) -> tab.setText(TAB_TITLES[position])).attach();

        int startTab = getIntent().getIntExtra("Start_Tab", TAB_DETAILS);
        if (startTab >= 0 && startTab < TAB_TITLES.length) {
            pager.setCurrentItem(startTab, false);
        }
    }

    /** The steps page, once ViewPager2 has created it (it tags pages "f" + position). */
    private JobStepsFragment getStepsFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentByTag("f" + TAB_STEPS);
        return fragment instanceof JobStepsFragment ? (JobStepsFragment) fragment : null;
    }

    /**
     * Results of requests the steps started from this activity (the voice recorder's, code 5) go on
     * to the steps page; requests of the pages themselves come back to them through the result
     * registry, with codes above 16 bits.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        JobStepsFragment steps = getStepsFragment();
        if (steps != null && requestCode <= 0xffff) {
            steps.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onAppForeground() {
        bindToService(TeltalioMessengerBackgroundService.class, new Bundle());
    }

    @Override
    public void onMessage(Message msg) {
        handleServiceMessage(msg);
    }

    @Override
    public void handleServiceMessage(Message msg) {
        JobStepsFragment steps = getStepsFragment();
        if (steps != null) {
            steps.forwardMessage(msg);
        }
    }
}
