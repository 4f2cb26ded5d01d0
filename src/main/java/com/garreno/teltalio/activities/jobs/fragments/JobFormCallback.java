package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Callback handed the JobsListFragment whose form was selected.
 */
public interface JobFormCallback {
    void onJobFormSelected(JobsListFragment jFrag);
}
