package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Injects the SubcontractListFragment once it is attached.
 */
public interface SubcontractListFragmentInjector {
	public void injectSubcontractListFragment(SubcontractListFragment fragment);
}
