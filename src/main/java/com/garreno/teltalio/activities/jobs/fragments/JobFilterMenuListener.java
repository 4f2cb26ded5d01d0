package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Told when the job tabs' filter menu item is selected.
 */
public interface JobFilterMenuListener {
	void onFilterMenuSelected();
}
