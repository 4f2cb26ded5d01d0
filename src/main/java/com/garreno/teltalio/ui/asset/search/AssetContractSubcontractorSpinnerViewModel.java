/*
 * Backs two dependent pickers: a contract list, and a subcontractor list for a chosen contract,
 * plus the current selection in each. loadContracts and loadSubcontractors fetch on the background
 * scheduler, sort entries by case-insensitive name and map them to id-name items. They prepend a
 * placeholder with id -1 unless the start item is empty, then post the list. selectContract and
 * selectSubcontractor look an id up in the list currently held and set the match as selected, so
 * they do nothing before a list has arrived. All subscriptions share one CompositeDisposable that
 * is cleared in onCleared.
 */
package com.garreno.teltalio.ui.asset.search;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.lookup.ContractListLookup;
import app.lookup.ContractSubcontractorsLookup;

import app.model.option.IdNameChoice;
import app.model.option.IdNameOption;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Locale;
import java.util.NoSuchElementException;
import java.util.Objects;

import kotlin.collections.CollectionsKt;
import kotlin.comparisons.ComparisonsKt;
import providers3.SchedulerProvider;
import timber.log.Timber;

public final class AssetContractSubcontractorSpinnerViewModel extends ViewModel {

    private final ContractListLookup contractListUseCase;
    private final ContractSubcontractorsLookup subcontractorListUseCase;

    private final SchedulerProvider schedulerProvider;

    private final MutableLiveData<IdNameOption> selectedContract = new MutableLiveData<>();
    private final MutableLiveData<IdNameChoice> selectedSubcontractor = new MutableLiveData<>();

    /**
     * Each load replaces these lists wholesale. The select methods search whatever list is held at
     * the moment they are called.
     */
    private final MutableLiveData<List<IdNameOption>> contracts = new MutableLiveData<>();
    private final MutableLiveData<List<IdNameChoice>> subcontractors = new MutableLiveData<>();

    private final CompositeDisposable disposables = new CompositeDisposable();

    public AssetContractSubcontractorSpinnerViewModel(final ContractListLookup getContractListUseCase,
                                                      final ContractSubcontractorsLookup getSubcontractorListUseCase,
                                                      final SchedulerProvider schedulerProvider) {
        this.contractListUseCase = getContractListUseCase;
        this.subcontractorListUseCase = getSubcontractorListUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    public MutableLiveData<IdNameOption> getSelectedContract() {
        return selectedContract;
    }

    public MutableLiveData<List<IdNameOption>> getContracts() {
        return contracts;
    }

    private static void logContractListError(final Throwable throwable) {
        Timber.Forest.e(throwable);
    }

    /**
     * Names are lower-cased with Locale.ROOT before comparison, so the order does not depend on
     * the device locale. A null name throws inside map and ends up in the error log. Example:
     * contracts (2, "beta") and (7, "Alpha") with start item "Select" give [(-1, "Select"), (7,
     * "Alpha"), (2, "beta")].
     */
    private static List<IdNameOption> mapContracts(final String startItem, final List<Contract> contractList) {
        final var sorted = CollectionsKt.sortedWith(contractList,
                (contract1, contract2) -> {
                    return ComparisonsKt.compareValues(
                            contract1.getName().toLowerCase(Locale.ROOT),
                            contract2.getName().toLowerCase(Locale.ROOT));
                });

        // collectionSizeOrDefault gives the exact size for a collection and 10 otherwise; it only
        // presizes the list.
        final Collection<IdNameOption> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (final Contract contract : sorted) {
            mapped.add(new IdNameOption(contract.getId().intValue(), contract.getName()));
        }
        // Copied into a mutable list so the placeholder can be inserted at index 0.
        final var contracts = CollectionsKt.toMutableList(mapped);

        // An empty start item means no placeholder. A null start item is not equal to the empty
        // string, so it adds a placeholder with a null name.
        if (!Objects.equals(startItem, "")) {
            contracts.add(0, new IdNameOption(-1, startItem));
        }

        return contracts;
    }

    public void loadContracts(final String startItem) {
        disposables.add(((Single<List<Contract>>) contractListUseCase.fetch())
                .map(contractList -> AssetContractSubcontractorSpinnerViewModel.mapContracts(startItem, contractList))
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(
                        contracts::postValue,
                        AssetContractSubcontractorSpinnerViewModel::logContractListError));
    }

    public MutableLiveData<IdNameChoice> getSelectedSubcontractor() {
        return selectedSubcontractor;
    }

    public MutableLiveData<List<IdNameChoice>> getSubcontractors() {
        return subcontractors;
    }

    private static void logSubcontractorListError(final Throwable throwable) {
        Timber.Forest.e(throwable);
    }

    /**
     * Uses the same sort, mapping and placeholder rule as mapContracts, but produces IdNameChoice
     * items for the subcontractor list.
     */
    private static List<IdNameChoice> mapSubcontractors(final String startItem, final List<Subcontractor> subcontractorList) {
        final var sorted = CollectionsKt.sortedWith(subcontractorList, (subcontractor1, subcontractor2) -> {
            return ComparisonsKt.compareValues(
                    subcontractor1.getName().toLowerCase(Locale.ROOT),
                    subcontractor2.getName().toLowerCase(Locale.ROOT));
        });

        final Collection<IdNameChoice> mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(sorted, 10));
        for (final Subcontractor subcontractor : sorted) {
            mapped.add(new IdNameChoice(subcontractor.getId().intValue(), subcontractor.getName()));
        }
        final var subcontractors = CollectionsKt.toMutableList(mapped);

        if (!Objects.equals(startItem, "")) {
            subcontractors.add(0, new IdNameChoice(-1, startItem));
        }

        return subcontractors;
    }

    /**
     * Earlier subscriptions are not cancelled. When calls for different contracts overlap, the
     * list that finishes last is the one kept.
     */
    public void loadSubcontractors(final int contractId, final String startItem) {
        disposables.add(((Single<List<Subcontractor>>) subcontractorListUseCase.fetch(contractId))
                .map(subcontractorList -> AssetContractSubcontractorSpinnerViewModel.mapSubcontractors(startItem, subcontractorList))
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(
                        subcontractors::postValue,
                        AssetContractSubcontractorSpinnerViewModel::logSubcontractorListError));
    }

    /**
     * Uses setValue, so it must be called on the main thread. A null list, meaning nothing has
     * been delivered yet, is ignored, and an id missing from a loaded list throws
     * NoSuchElementException. The placeholder can be selected with id -1 when a start item was
     * given. A list that has been posted but not yet delivered is not visible to getValue here.
     */
    public void selectContract(final int contractId) {
        final var list = contracts.getValue();
        if (list != null) {
            final var selectedContract = this.selectedContract;
            for (final IdNameOption idNameOption : list) {
                if (idNameOption.getId() == contractId) {
                    selectedContract.setValue(idNameOption);
                    return;
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    /**
     * Follows the same lookup, threading and failure rules as selectContract, applied to the
     * subcontractor list.
     */
    public void selectSubcontractor(final int subcontractorId) {
        final var list = subcontractors.getValue();

        if (list != null) {
            for (final IdNameChoice idNameChoice : list) {
                if (idNameChoice.getId() == subcontractorId) {
                    selectedSubcontractor.setValue(idNameChoice);
                    return;
                }
            }
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes running loads but, unlike dispose, leaves the container usable for later
        // additions.
        disposables.clear();
    }
}
