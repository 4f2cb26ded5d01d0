package app.lookup;

import cg.k_2;

import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractByJobLookup {
    private final ContractRepository contractRepository;
    public ContractByJobLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    /**
     * Receives the job id from fetch. A job without a contract gives an empty Optional, not null.
     */
    private static final Optional findContract(ContractByJobLookup lookup, int assetId) {
        return Optional.ofNullable(lookup.contractRepository.getContractForJob(assetId));
    }

    public final k_2 fetch(final int jobId) {
        k_2 result = k_2.j(() -> ContractByJobLookup.findContract(ContractByJobLookup.this, jobId));

        return result;
    }
}
