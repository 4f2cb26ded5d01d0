/*
 * Exposes the repository's findAll result as a lazy Single. ContractConfigStateUseCase blocks on
 * it to learn whether any contract-subcontractor pairs exist.
 */
package app.domain.contract;

import app.repository.ContractSubcontractorRepository;

import io.reactivex.rxjava3.core.Single;
import kotlin.jvm.internal.Intrinsics;
public final class GetContractorsSubcontractorsUseCase {

    private final ContractSubcontractorRepository contractSubcontractorsRepository;

    public GetContractorsSubcontractorsUseCase(ContractSubcontractorRepository contractSubcontractorsRepository) {
        Intrinsics.checkNotNullParameter(contractSubcontractorsRepository, "contractSubcontractorsRepository");
        this.contractSubcontractorsRepository = contractSubcontractorsRepository;
    }

    /**
     * The repository is queried only on subscription, and again on every subscription. An
     * exception thrown by findAll becomes the Single's error.
     */
    public final Single getContractSubcontractors() {
        Single result = Single.fromCallable(() -> contractSubcontractorsRepository.findAll());
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         …sitory.getAll()\n        }");
        return result;
    }
}
