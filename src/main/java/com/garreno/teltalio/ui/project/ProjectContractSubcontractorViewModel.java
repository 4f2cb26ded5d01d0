/*
 * Turns lookups of a contract and a subcontractor by id into UI values. Each load method fetches
 * an Optional, maps it on the background scheduler and posts the result to its own LiveData. An
 * absent record is replaced by a newly constructed model before mapping. Errors go only to
 * ErrorLog and leave the LiveData unchanged. Both loads share one CompositeDisposable, which
 * onCleared clears.
 */
package com.garreno.teltalio.ui.project;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Optional;

import model2.ContractUIModel;

import app.model2.TripleKey;

import app.lookup.ContractByProjectLookup;
import app.lookup.SubcontractorByProjectLookup;

import providers3.SchedulerProvider;

import app.errors.ErrorLog;

/**
 * Loads a contract and a subcontractor by id. It publishes the contract as a ContractUIModel and the
 * subcontractor as a TripleKey, both posted from the scheduler's thread.
 */
public final class ProjectContractSubcontractorViewModel extends ViewModel {
    private final ContractByProjectLookup getProjectContractUseCase;
    private final SubcontractorByProjectLookup getProjectSubcontractorUseCase;
    private final SchedulerProvider schedulerProvider;

    private final MutableLiveData<ContractUIModel> contractState = new MutableLiveData<>();
    private final MutableLiveData<TripleKey> subcontractorState = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();

    public ProjectContractSubcontractorViewModel(
            final ContractByProjectLookup getProjectContractUseCase,
            final SubcontractorByProjectLookup getProjectSubcontractorUseCase,
            final SchedulerProvider schedulerProvider
    ) {
        this.getProjectContractUseCase = getProjectContractUseCase;
        this.getProjectSubcontractorUseCase = getProjectSubcontractorUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    //region Getters

    public final MutableLiveData<ContractUIModel> getContractState() {
        return contractState;
    }

    //endregion

    //region Load Project Contract

    public final void loadContract(final int contractId) {
        // The result of fetch is cast to Single<Optional<Contract>>, so it must yield a Single
        // carrying one Optional; subscribeOn runs both the fetch and this map on the background
        // scheduler, and postValue hands the result to observers on the main thread.
        disposables.add(
                ((Single<Optional<Contract>>) getProjectContractUseCase.fetch(contractId))
                        .map(optionalContract -> {
                            // An absent contract is replaced by a new Contract, so a ContractUIModel is
                            // still posted, carrying whatever fields that empty contract holds.
                            final Contract contract = optionalContract.orElse(new Contract());
                            final Integer id = contract.getId();
                            final String name = contract.getName();
                            final String identifier = contract.getIdentifier();

                            // Only id, identifier and name come from the contract. The constructor
                            // takes identifier before name, and its other arguments are the fixed
                            // values null, 8 and null.
                            return new ContractUIModel(id, identifier, name, null, 8, null);
                        })
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .subscribe(
                                contractState::postValue,
                                ErrorLog.getInstance()::report
                        )
        );
    }

    //endregion

    //region Load project subcontractor

    public final MutableLiveData<TripleKey> getSubcontractorState() {
        return subcontractorState;
    }

    public final void loadSubcontractor(final int subcontractorId) {
        disposables.add(
                ((Single<Optional<Subcontractor>>) getProjectSubcontractorUseCase.fetch(subcontractorId))
                        .map(optionalSubcontractor -> {
                            final Subcontractor subcontractor = optionalSubcontractor.orElse(new Subcontractor());
                            //noinspection ConstantConditions
                            int id = subcontractor.getId().intValue();
                            final String name = subcontractor.getName();
                            final Contract contractModel = subcontractor.getContract();
                            // A subcontractor without a contract gives a null contractId rather
                            // than a default, so consumers of the TripleKey must accept null in
                            // its third slot.
                            final Integer contractId = contractModel != null ? contractModel.getId() : null;

                            // The order is id, name, contractId; for example, subcontractor 4 with
                            // contract 9 gives TripleKey(4, name, 9).
                            return new TripleKey(id, name, contractId);
                        })
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .subscribe(
                                subcontractorState::postValue,
                                ErrorLog.getInstance()::report
                        )
        );
    }

    //endregion

    @Override
    protected void onCleared() {
        super.onCleared();
        // clear disposes every pending load but leaves the container usable, unlike dispose, which
        // would reject later additions.
        disposables.clear();
    }
}
