package app.lookup;

import cg.k_2;

import app.repository.ContractRepository;

public final class ContractListLookup {
    private final ContractRepository contractRepository;

    public ContractListLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    /**
     * The repository is queried right here, when fetch is called, not inside a lambda.
     */
    public final k_2 fetch() {
        k_2 result = k_2.k(contractRepository.getActiveContracts());

        return result;
    }
}
