/*
 * Wraps the repository's active contracts in a Single.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import app.repository.ContractRepository;

public final class ContractListLookup {
    private final ContractRepository contractRepository;

    public ContractListLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    public final Single fetch() {
        // Single.just reads the repository at once when fetch is called, not on subscription, and
        // a null list makes it throw NullPointerException.
        Single result = Single.just(contractRepository.getActiveContracts());

        return result;
    }
}
