/*
 * Wraps a repository lookup of one contract by id in a Single of Optional, so a missing contract
 * arrives as an empty Optional, not as an error.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractByIdLookup {
    private final ContractRepository contractRepository;
    public ContractByIdLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    private static final Optional findContract(ContractByIdLookup lookup, int id) {
        return Optional.ofNullable(lookup.contractRepository.getContractById(id));
    }

    public final Single fetch(final int assetId) {
        // fromCallable defers the repository call until subscription and repeats it on each
        // subscription.
        Single result = Single.fromCallable(() -> ContractByIdLookup.findContract(ContractByIdLookup.this, assetId));

        return result;
    }

}
