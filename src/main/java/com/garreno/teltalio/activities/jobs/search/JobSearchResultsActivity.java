/*
 * Shows the jobs found for a search string taken from the launching intent. onCreate builds the
 * list and its adapter, registers the view model observer and only then starts the search, so
 * results reach showJobs. Each delivered list replaces the adapter's contents and decides whether
 * the empty view shows; adapter and emptyView are set in onCreate before showJobs can run.
 */
package com.garreno.teltalio.activities.jobs.search;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.lifecycle.ViewModelProvider;

import com.garreno.teltalio.R;
import com.garreno.teltalio.activities.base.BaseLoggedInToolbarFragmentActivity;
import com.garreno.teltalio.models.Job;

import java.util.List;

import app.job.intents.JobIntents;
import app.ui.jobs.JobSearchResultAdapter;
import viewmodels2.JobSearchViewModel;

/**
 * The jobs whose identifier contains the "search_terms" extra (see JobSearchLoader). Tapping a job
 * opens it in the job viewer.
 */
public class JobSearchResultsActivity extends BaseLoggedInToolbarFragmentActivity {

    private JobSearchResultAdapter adapter;
    private TextView emptyView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_job_search_results);
        setupToolbar();

        String searchTerms = getIntent().getStringExtra("search_terms");
        // A missing extra becomes an empty string, so both the title format and the search call
        // receive a non-null value.
        if (searchTerms == null) {
            searchTerms = "";
        }
        setTitle(getString(R.string.search_results_for, searchTerms));

        emptyView = findViewById(R.id.empty);
        ListView listView = findViewById(R.id.list);
        adapter = new JobSearchResultAdapter(this, R.layout.job_search_results_item);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> {
            Job job = adapter.getItem(position);
            // A null item from the adapter is skipped instead of opening the job viewer.
            if (job != null) {
                startActivity(JobIntents.jobIntent(job));
            }
        });

        JobSearchViewModel viewModel = new ViewModelProvider(this).get(JobSearchViewModel.class);
        viewModel.getSearchResult().observe(this, jobs -> showJobs((List) jobs));
        viewModel.search(searchTerms, getEmployee());
    }

    private void showJobs(List jobs) {
        adapter.replaceJobs(jobs);
        // A null list and an empty one both show the empty view, for example zero matches; any job
        // hides it.
        emptyView.setVisibility(jobs == null || jobs.isEmpty() ? View.VISIBLE : View.GONE);
    }
}
