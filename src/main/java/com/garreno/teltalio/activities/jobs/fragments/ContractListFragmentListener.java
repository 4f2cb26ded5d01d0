package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Callback handed the ContractListFragment once it is ready.
 */
public interface ContractListFragmentListener {
    void onContractListReady(ContractListFragment fragment);
}
