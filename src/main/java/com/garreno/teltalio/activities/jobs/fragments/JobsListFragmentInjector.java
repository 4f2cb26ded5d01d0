package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Injects the JobsListFragment once it is attached.
 */
public interface JobsListFragmentInjector {
    void injectJobsListFragment(JobsListFragment fragment);
}
