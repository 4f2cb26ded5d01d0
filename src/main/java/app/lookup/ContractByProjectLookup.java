/*
 * Looks up the contract for a project id lazily and emits it as a Single of Optional, which is
 * empty when the repository returns null.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractByProjectLookup {
    private final ContractRepository contractRepository;

    public ContractByProjectLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    private static final Optional findContract(ContractByProjectLookup lookup, int projectId) {
        // ofNullable is needed because a Single cannot emit null; fromCallable would turn a null
        // result into an error.
        return Optional.ofNullable(lookup.contractRepository.getContractForProject(projectId));
    }

    public final Single fetch(final int projectId) {
        Single result = Single.fromCallable(() -> ContractByProjectLookup.findContract(ContractByProjectLookup.this, projectId));

        return result;
    }

}
