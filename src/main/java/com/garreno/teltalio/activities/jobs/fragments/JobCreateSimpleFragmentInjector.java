package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Injects the JobCreateSimpleFragment once it is attached.
 */
public interface JobCreateSimpleFragmentInjector {
    void injectJobCreateSimpleFragment(JobCreateSimpleFragment fragment);
}
