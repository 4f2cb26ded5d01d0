package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Callback handed the JobCreateSimpleFragment in which an item was selected.
 */
public interface OnItemSelectedListener {
    void onItemSelected(JobCreateSimpleFragment fragmentRef);
}
