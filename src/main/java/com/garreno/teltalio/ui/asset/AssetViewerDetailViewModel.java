package com.garreno.teltalio.ui.asset;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.lookup.ContractOptionalLookup;
import app.lookup.SubcontractorOptionalLookup;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;

import dg.a_2;

import java.util.Optional;

import model2.Snapshot;

import app.model2.TripleKey;

import providers3.SchedulerProvider;

public final class AssetViewerDetailViewModel extends ViewModel {

    private final ContractOptionalLookup assetContractUseCase;
    private final SubcontractorOptionalLookup assetSubcontractorUseCase;
    private final SchedulerProvider schedulerProvider;

    private final MutableLiveData<Snapshot> contract = new MutableLiveData<>();
    private final MutableLiveData<TripleKey> subcontractor = new MutableLiveData<>();

    private final a_2 disposables = new a_2();

    public AssetViewerDetailViewModel(final ContractOptionalLookup getAssetContractUseCase,
                                      final SubcontractorOptionalLookup getAssetSubcontractorUseCase,
                                      final SchedulerProvider schedulerProvider) {
        this.assetContractUseCase = getAssetContractUseCase;
        this.assetSubcontractorUseCase = getAssetSubcontractorUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * An empty Optional still gives a Snapshot built from a default Contract, so observers always
     * get a value. The last field is always null. orElse builds that default Contract even when a
     * contract is present.
     */
    private static Snapshot mapContract(final Optional<Contract> optionalContract) {
        final var contract = optionalContract.orElse(new Contract());

        final var id = contract.getId();

        return new Snapshot(
                id,
                contract.getIdentifier(),
                contract.getName(),
                null);
    }

    private static void logContractError(Throwable throwable) {
        oj.a_2.a.b(throwable);
    }

    public void loadContract(final int id) {
        // Errors are only logged and posted nowhere, so contract keeps its previous value after a
        // failed fetch.
        q8.c_2.a(disposables, assetContractUseCase.fetch(id)
                .l(AssetViewerDetailViewModel::mapContract)
                .p(schedulerProvider.io())
                .n(
                        contract::postValue,
                        AssetViewerDetailViewModel::logContractError));
    }

    public MutableLiveData<Snapshot> getContract() {
        return contract;
    }

    /**
     * As with contracts, an empty Optional maps to a default Subcontractor. The id is unboxed, so
     * a null id throws NullPointerException. contractId stays null when the subcontractor has no
     * contract.
     */
    private static TripleKey mapSubcontractor(final Optional<Subcontractor> optionalSubcontractor) {
        final var subcontractor = optionalSubcontractor.orElse(new Subcontractor());

        return new TripleKey(
                subcontractor.getId().intValue(),
                subcontractor.getName(),
                subcontractor.getContract() != null ? subcontractor.getContract().getId() : null /* contractId */);
    }

    private static void logSubcontractorError(Throwable throwable) {
        oj.a_2.a.b(throwable);
    }

    public void loadSubcontractor(final int id) {
        // Failures are only logged; subcontractor keeps its previous value.
        q8.c_2.a(disposables, assetSubcontractorUseCase.fetch(id)
                .l(AssetViewerDetailViewModel::mapSubcontractor)
                .p(schedulerProvider.io())
                .n(
                        subcontractor::postValue,
                        AssetViewerDetailViewModel::logSubcontractorError));
    }

    public MutableLiveData<TripleKey> getSubcontractor() {
        return subcontractor;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        disposables.d();
    }

}
