package app.lookup;

import cg.k_2;

import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractByIdLookup {
    private final ContractRepository contractRepository;
    public ContractByIdLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    /**
     * Looks up by contract id. A missing contract yields an empty Optional rather than null.
     */
    private static final Optional findContract(ContractByIdLookup lookup, int id) {
        return Optional.ofNullable(lookup.contractRepository.getContractById(id));
    }

    /**
     * The value named assetId is passed on as the contract id.
     */
    public final k_2 fetch(final int assetId) {
        k_2 result = k_2.j(() -> ContractByIdLookup.findContract(ContractByIdLookup.this, assetId));

        return result;
    }

}
