package com.garreno.teltalio.activities.jobs.fragments;

/**
 * The callback receives the SubcontractListFragment instance itself, not the selected item.
 */
public interface SubcontractSelectionListener {
	public void onSubcontractSelected(SubcontractListFragment fragment);
}
