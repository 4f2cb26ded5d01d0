package app.lookup;

import cg.k_2;

import java.util.Optional;

import app.repository.ContractRepository;

public final class ContractByProjectLookup {
    private final ContractRepository contractRepository;

    public ContractByProjectLookup(ContractRepository contractRepository) {
        this.contractRepository = contractRepository;
    }

    /**
     * If the repository returns null for the project, callers get an empty Optional instead.
     */
    private static final Optional findContract(ContractByProjectLookup lookup, int projectId) {
        return Optional.ofNullable(lookup.contractRepository.getContractForProject(projectId));
    }

    public final k_2 fetch(final int projectId) {
        k_2 result = k_2.j(() -> ContractByProjectLookup.findContract(ContractByProjectLookup.this, projectId));

        return result;
    }

}
