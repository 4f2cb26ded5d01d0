/*
 * Collects the subcontractors linked to a contract and emits them as a Single of List. It reads
 * the contract's link records from one repository and resolves each linked subcontractor id
 * through another. The work runs only when the Single is subscribed.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import com.garreno.teltalio.models.ContractSubContractors;
import com.garreno.teltalio.models.Subcontractor;

import java.util.ArrayList;
import java.util.List;

import app.repository.ContractSubcontractorRepository;
import app.repository.SubcontractorRepository;

import kotlin.collections.CollectionsKt;

public final class ContractSubcontractorsLookup {
    private final SubcontractorRepository subcontractorRepository;
    private final ContractSubcontractorRepository contractSubcontractorsRepository;

    public ContractSubcontractorsLookup(SubcontractorRepository subcontractorRepository, ContractSubcontractorRepository contractSubcontractorsRepository) {
        this.subcontractorRepository = subcontractorRepository;
        this.contractSubcontractorsRepository = contractSubcontractorsRepository;
    }

    private static final List findSubcontractors(ContractSubcontractorsLookup lookup, int contractId) {
        List subcontractors = new ArrayList();
        Iterable subcontractorsInContractList = lookup.contractSubcontractorsRepository.findByContract(contractId);
        // A null link list gives an empty result rather than an error.
        if (subcontractorsInContractList != null) {
            for (ContractSubContractors contractSubContractors : (Iterable<ContractSubContractors>) subcontractorsInContractList) {
                // intValue unboxes the stored id, so a link with a null subcontractor id throws
                // NullPointerException and the Single errors.
                Subcontractor subcontractor = lookup.subcontractorRepository.getSubcontractorById(contractSubContractors.getSubcontractorId().intValue());
                // Links whose id resolves to null are skipped.
                if (subcontractor != null) {
                    subcontractors.add(subcontractor);
                }
            }
        }

        // distinct keeps the first of each equal element, in order, so lookups giving A, B, A
        // yield [A, B].
        return CollectionsKt.distinct(subcontractors);
    }

    public final Single fetch(final int contractId) {
        Single result = Single.fromCallable(() -> findSubcontractors(ContractSubcontractorsLookup.this, contractId));

        return result;
    }

}
