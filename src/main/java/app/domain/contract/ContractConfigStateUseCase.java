/*
 * Works out which contract and subcontractor setup state the session is in. getConfigurationState
 * returns a lazy Single that, on subscription, waits on four sources in a fixed order: the
 * contract config, the contract-subcontractor pairs, the contract list and the subcontractor list.
 * It then passes all four to buildState. buildState applies an ordered cascade of rules and
 * returns a ContractConfigurationState holding a contract id, a subcontractor id and a status,
 * with 0 where no id is chosen. The four injected sources are the only state, and nothing here
 * changes them.
 */
package app.domain.contract;

import app.lookup.ContractListLookup;
import app.lookup.EmployeeDetailsLookup;
import app.subcontractor.SubcontractorLoader;

import io.reactivex.rxjava3.core.Single;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.ui.user.session.ContractConfigurationState;

import contract.ContractSubcontractorConfig;

import contractconfig.ContractConfigStatus;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
public final class ContractConfigStateUseCase {

    private final GetContractorsSubcontractorsUseCase getContractorsSubcontractorsUseCase;
    /**
     * Supplies the ContractSubcontractorConfig read first in getConfigurationState. Its enabled
     * flag decides the result before any list is looked at.
     */
    private final EmployeeDetailsLookup getContractConfigUseCase;
    private final ContractListLookup getContractListUseCase;
    private final SubcontractorLoader getSubcontractorsListUseCase;

    /**
     * Every source is checked for null before any field is assigned, so a missing dependency fails
     * at construction rather than when the Single first runs.
     */
    public ContractConfigStateUseCase(
            GetContractorsSubcontractorsUseCase getContractorsSubcontractorsUseCase,
            EmployeeDetailsLookup getContractConfigUseCase,
            ContractListLookup getContractListUseCase,
            SubcontractorLoader getSubcontractorsListUseCase
    ) {
        Intrinsics.checkNotNullParameter(getContractorsSubcontractorsUseCase, "getContractorsSubcontractorsUseCase");
        Intrinsics.checkNotNullParameter(getContractConfigUseCase, "getContractConfigUseCase");
        Intrinsics.checkNotNullParameter(getContractListUseCase, "getContractListUseCase");
        Intrinsics.checkNotNullParameter(getSubcontractorsListUseCase, "getSubcontractorsListUseCase");
        this.getContractorsSubcontractorsUseCase = getContractorsSubcontractorsUseCase;
        this.getContractConfigUseCase = getContractConfigUseCase;
        this.getContractListUseCase = getContractListUseCase;
        this.getSubcontractorsListUseCase = getSubcontractorsListUseCase;
    }

    /**
     * Nothing is fetched until subscription, and each subscription repeats all four fetches.
     * blockingGet makes the subscribing thread wait on each source in turn, and an error from any
     * source is rethrown there, which fails the returned Single.
     */
    public final Single getConfigurationState() {
        Single result = Single.fromCallable(() -> {
            ContractSubcontractorConfig contractConfig = (ContractSubcontractorConfig) getContractConfigUseCase.fetch().blockingGet();
            List contractors = (List) getContractorsSubcontractorsUseCase.getContractSubcontractors().blockingGet();
            List contractList = (List) getContractListUseCase.fetch().blockingGet();
            // The subcontractor list comes from a static helper on SubcontractorLoader that
            // receives the injected loader along with the arguments shown. Its size drives both
            // single-contract rules in buildState.
            List subcontractors = (List) SubcontractorLoader.fetchSubcontractorsWithDefaults(getSubcontractorsListUseCase, 0, 1, null).blockingGet();


            // These checks run only after all four fetches have finished. A null from any source
            // fails the Single here instead of surfacing inside buildState.
            Intrinsics.checkNotNullExpressionValue(contractConfig, "config");
            Intrinsics.checkNotNullExpressionValue(contractors, "contractSubcontractors");
            Intrinsics.checkNotNullExpressionValue(contractList, "contracts");
            Intrinsics.checkNotNullExpressionValue(subcontractors, "subcontractors");
            ContractConfigurationState contractState = buildState(contractConfig, contractors, contractList, subcontractors);
            return contractState;
        });
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         \u2026  contractState\n        }");
        return result;
    }

    /**
     * The first matching rule wins, so their order matters. A disabled config gives NotEnabled
     * whatever the lists hold. No pairs gives ShowWarning. One contract and one subcontractor
     * gives DefaultContractSubcontractor with both ids. One contract and two or more
     * subcontractors gives SelectSubContractor. More than one contract gives SelectContract, and
     * anything else gives ShowWarning.
     */
    private final ContractConfigurationState buildState(
            ContractSubcontractorConfig config,
            List contractSubcontractors,
            List contracts,
            List subcontractors
    ) {
        if (!config.isContractEnabled()) {
            return new ContractConfigurationState(
                0, 0, ContractConfigStatus.NotEnabled);
        }
        if (contractSubcontractors.isEmpty()) {
            return new ContractConfigurationState(
                0, 0, ContractConfigStatus.ShowWarning);
        }
        // Both ids are read as Number and narrowed with intValue. For example, contract id 12 and
        // subcontractor id 7 give the state (12, 7, DefaultContractSubcontractor).
        if (contracts.size() == 1 && subcontractors.size() == 1) {
            Contract contract = (Contract) contracts.get(0);
            Subcontractor subcontractor = (Subcontractor) subcontractors.get(0);
            Number contractId = contract.getId();
            Intrinsics.checkNotNullExpressionValue(contractId, "contract.id");
            int contractIdValue = contractId.intValue();
            Number subcontractorId = subcontractor.getId();
            Intrinsics.checkNotNullExpressionValue(subcontractorId, "subcontractor.id");
            int subcontractorIdValue = subcontractorId.intValue();
            return new ContractConfigurationState(
                contractIdValue, subcontractorIdValue, ContractConfigStatus.DefaultContractSubcontractor
        );
        }
        // This is only reached when the previous rule failed. With exactly one contract, a
        // non-empty list here therefore means at least two subcontractors, and the subcontractor
        // id stays 0 for the user to pick.
        if (contracts.size() == 1 && !subcontractors.isEmpty()) {
            Number contractId = ((Contract) contracts.get(0)).getId();
            Intrinsics.checkNotNullExpressionValue(contractId, "contract.id");
            int contractIdValue = contractId.intValue();
            return new ContractConfigurationState(
                contractIdValue, 0, ContractConfigStatus.SelectSubContractor);
        }

        // Three contracts give SelectContract even when no subcontractors exist. Zero contracts,
        // or one contract with an empty subcontractor list, fall through to ShowWarning.
        return contracts.size() > 1 ? new ContractConfigurationState(
                0, 0, ContractConfigStatus.SelectContract) : new ContractConfigurationState(0, 0, ContractConfigStatus.ShowWarning);
    }
}
