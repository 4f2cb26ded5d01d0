package com.garreno.teltalio.activities.jobs.fragments;

public interface JobFilterFragmentInjector {
    /**
     * Injects the JobFilterFragment once it is attached.
     */
    void injectJobFilterFragment(JobFilterFragment fragment);
}
