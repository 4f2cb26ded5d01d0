package app.lookup;

import cg.k_2;

import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractOptionalLookup {
    private final ContractRepository contractRepository;

    public ContractOptionalLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    /**
     * A null from the repository becomes an empty Optional, so callers never see null for an asset
     * without a contract.
     */
    private static final Optional findContract(ContractOptionalLookup lookup, int assetId) {
        return Optional.ofNullable(lookup.contractRepository.getContractForAsset(assetId));
    }

    public final k_2 fetch(final int assetId) {
        k_2 result = k_2.j(() -> findContract(ContractOptionalLookup.this, assetId));

        return result;
    }
}
