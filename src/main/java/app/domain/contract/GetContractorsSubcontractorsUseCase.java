package app.domain.contract;

import app.repository.ContractSubcontractorRepository;

import cg.k_2;

import kh.l_2;

public final class GetContractorsSubcontractorsUseCase {

    private final ContractSubcontractorRepository contractSubcontractorsRepository;

    public GetContractorsSubcontractorsUseCase(ContractSubcontractorRepository contractSubcontractorsRepository) {
        l_2.f(contractSubcontractorsRepository, "contractSubcontractorsRepository");
        this.contractSubcontractorsRepository = contractSubcontractorsRepository;
    }

    /**
     * findAll is called inside the lambda, so building the result does not touch the repository.
     */
    public final k_2 getContractSubcontractors() {
        k_2 result = k_2.j(() -> contractSubcontractorsRepository.findAll());
        l_2.e(result, "fromCallable {\n         …sitory.getAll()\n        }");
        return result;
    }
}
