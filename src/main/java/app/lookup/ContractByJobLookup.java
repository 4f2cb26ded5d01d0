/*
 * Emits, as a Single of Optional, the contract the repository gives for a job id; a null from the
 * repository becomes an empty Optional.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractByJobLookup {
    private final ContractRepository contractRepository;
    public ContractByJobLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    private static final Optional findContract(ContractByJobLookup lookup, int assetId) {
        return Optional.ofNullable(lookup.contractRepository.getContractForJob(assetId));
    }

    public final Single fetch(final int jobId) {
        // The repository is only queried once the Single is subscribed, and its exceptions reach
        // subscribers as onError.
        Single result = Single.fromCallable(() -> ContractByJobLookup.findContract(ContractByJobLookup.this, jobId));

        return result;
    }
}
