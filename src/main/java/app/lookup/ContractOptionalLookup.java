/*
 * Fetches the contract tied to an asset id as a Single of Optional; the repository is read only
 * when the Single is subscribed, and again for every later subscription.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractOptionalLookup {
    private final ContractRepository contractRepository;

    public ContractOptionalLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    private static final Optional findContract(ContractOptionalLookup lookup, int assetId) {
        // A null contract becomes Optional.empty.
        return Optional.ofNullable(lookup.contractRepository.getContractForAsset(assetId));
    }

    public final Single fetch(final int assetId) {
        Single result = Single.fromCallable(() -> findContract(ContractOptionalLookup.this, assetId));

        return result;
    }
}
