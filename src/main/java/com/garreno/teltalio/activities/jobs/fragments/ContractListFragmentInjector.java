package com.garreno.teltalio.activities.jobs.fragments;

/**
 * Injects the ContractListFragment once it is attached.
 */
public interface ContractListFragmentInjector {
    void injectContractListFragment(ContractListFragment fragment);
}
