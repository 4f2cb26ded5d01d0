/*
 * Loads one contract and one subcontractor by id for a detail screen and exposes each as LiveData.
 * Each load runs its lookup's Single on the background scheduler, maps the Optional result to a UI
 * model (built from a default object when empty) and posts it. Failures are only logged, so the
 * LiveData keeps its previous value. Both loads share one CompositeDisposable that is disposed in
 * onCleared.
 */
package com.garreno.teltalio.ui.asset;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.lookup.ContractOptionalLookup;
import app.lookup.SubcontractorOptionalLookup;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Optional;

import model2.ContractUIModel;

import app.model2.TripleKey;

import providers3.SchedulerProvider;

import timber.log.Timber;

public final class AssetViewerDetailViewModel extends ViewModel {

    private final ContractOptionalLookup assetContractUseCase;
    private final SubcontractorOptionalLookup assetSubcontractorUseCase;
    private final SchedulerProvider schedulerProvider;

    /**
     * Written with postValue from the background thread of loadContract, and holds no value until
     * the first successful load.
     */
    private final MutableLiveData<ContractUIModel> contract = new MutableLiveData<>();
    private final MutableLiveData<TripleKey> subcontractor = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public AssetViewerDetailViewModel(final ContractOptionalLookup getAssetContractUseCase,
                                      final SubcontractorOptionalLookup getAssetSubcontractorUseCase,
                                      final SchedulerProvider schedulerProvider) {
        this.assetContractUseCase = getAssetContractUseCase;
        this.assetSubcontractorUseCase = getAssetSubcontractorUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * An empty Optional still gives a ContractUIModel built from a default Contract, so observers always
     * get a value. The last field is always null. orElse builds that default Contract even when a
     * contract is present.
     */
    private static ContractUIModel mapContract(final Optional<Contract> optionalContract) {
        final var contract = optionalContract.orElse(new Contract());

        final var id = contract.getId();

        return new ContractUIModel(
                id,
                contract.getIdentifier(),
                contract.getName(),
                null);
    }

    private static void logContractError(Throwable throwable) {
        Timber.e(throwable);
    }

    public void loadContract(final int id) {
        // The lookup result is cast to Single<Optional<Contract>>, so a different runtime type
        // fails here with ClassCastException. There is no observeOn, so map and the callbacks run
        // on the background scheduler, which is why the value goes out through postValue and not
        // setValue. Repeated calls each add a subscription, and the last value posted is the one
        // observers keep.
        disposables.add(((Single<Optional<Contract>>) assetContractUseCase.fetch(id))
                .map(AssetViewerDetailViewModel::mapContract)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(
                        contract::postValue,
                        AssetViewerDetailViewModel::logContractError));
    }

    public MutableLiveData<ContractUIModel> getContract() {
        return contract;
    }

    private static TripleKey mapSubcontractor(final Optional<Subcontractor> optionalSubcontractor) {
        // An empty Optional is replaced by a new Subcontractor, and orElse builds it even when a
        // value is present. getId() is unboxed with intValue(), so a null id throws
        // NullPointerException inside map, which reaches the error handler and is only logged.
        final var subcontractor = optionalSubcontractor.orElse(new Subcontractor());

        // The third key part is the owning contract's id, or null when the subcontractor has no
        // contract.
        return new TripleKey(
                subcontractor.getId().intValue(),
                subcontractor.getName(),
                subcontractor.getContract() != null ? subcontractor.getContract().getId() : null /* contractId */);
    }

    private static void logSubcontractorError(Throwable throwable) {
        Timber.e(throwable);
    }

    public void loadSubcontractor(final int id) {
        // Follows the same pattern as loadContract, with the same cast, background subscription
        // and log-only error path, but feeds the subcontractor LiveData.
        disposables.add(((Single<Optional<Subcontractor>>) assetSubcontractorUseCase.fetch(id))
                .map(AssetViewerDetailViewModel::mapSubcontractor)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(
                        subcontractor::postValue,
                        AssetViewerDetailViewModel::logSubcontractorError));
    }

    public MutableLiveData<TripleKey> getSubcontractor() {
        return subcontractor;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing cancels any load still running, so nothing is posted after the ViewModel is
        // gone. A disposed CompositeDisposable also disposes anything added later, so load calls
        // made after this do nothing.
        disposables.dispose();
    }

}
