package com.garreno.teltalio.activities.jobs.fragments;

public interface JobFilterFragmentListener {
    /**
     * Called with the JobFilterFragment instance once it is ready for use.
     */
    void onFragmentReady(JobFilterFragment fragment);
}
