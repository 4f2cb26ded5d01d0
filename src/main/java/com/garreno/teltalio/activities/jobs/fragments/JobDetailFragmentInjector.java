package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Injects a JobDetailFragment once it is attached.
 */
public interface JobDetailFragmentInjector {

    void injectJobDetailFragment(JobDetailFragment fragment);
}
