/*
 * Each load method runs a lookup on the IO scheduler and hands the result to LiveData with
 * postValue, so observers receive it on the main thread. loadConfig instead sets its value at once
 * on the calling thread. Contracts become UI models through snapshotOf, which asks the
 * subcontractor repository for each contract's subcontractors. All subscriptions share one
 * CompositeDisposable, which is disposed when the view model is cleared, and lookup errors are
 * only logged.
 */
package com.garreno.teltalio.viewmodels;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import com.garreno.teltalio.Teltalio;
import com.garreno.teltalio.models.Company;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.utils.AppPreferences;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import app.lookup.ContractByIdLookup;
import app.lookup.ContractListLookup;
import app.lookup.SubcontractorByProjectLookup;
import app.repository.ContractRepository;
import app.repository.SubcontractorRepository;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import model2.ContractUIModel;
import timber.log.Timber;

/**
 * Contracts for the pickers: the selected contract and the active contracts as Snapshots (code =
 * contract id, name = identifier, label = name, items = its subcontractors' ids), and whether the
 * company uses contracts.
 */
public final class ContractViewModel extends ViewModel {

    /**
     * Collects every subscription made by the load methods so onCleared can cancel them together.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final ContractRepository contractRepository;
    private final SubcontractorRepository subcontractorRepository;

    private final MutableLiveData<ContractUIModel> contract = new MutableLiveData<>();
    private final MutableLiveData<List<ContractUIModel>> contracts = new MutableLiveData<>();
    private final MutableLiveData<Boolean> config = new MutableLiveData<>();
    /**
     * Gets the lookup's Optional as it is, empty or not, so observers can tell a miss from a hit.
     */
    private final MutableLiveData<Optional> contractState = new MutableLiveData<>();
    /**
     * Likewise the subcontractor lookup by project. Nothing else is derived from it.
     */
    private final MutableLiveData<Optional> subcontractorState = new MutableLiveData<>();

    public ContractViewModel(ContractRepository contractRepository, SubcontractorRepository subcontractorRepository) {
        this.contractRepository = contractRepository;
        this.subcontractorRepository = subcontractorRepository;
    }

    /**
     * One repository query per contract, so loadContracts makes n queries for n contracts. The ids
     * keep the repository's order.
     */
    private ContractUIModel snapshotOf(Contract contract) throws SQLException {
        List<Integer> subcontractorIds = new ArrayList<>();
        for (Subcontractor subcontractor : subcontractorRepository.getSubcontractorsForContract(contract.getId())) {
            subcontractorIds.add(subcontractor.getId());
        }
        return new ContractUIModel(contract.getId(), contract.getIdentifier(), contract.getName(), subcontractorIds);
    }

    public MutableLiveData<ContractUIModel> getContract() {
        return contract;
    }

    public MutableLiveData<List<ContractUIModel>> getContracts() {
        return contracts;
    }

    public MutableLiveData<Boolean> getConfig() {
        return config;
    }

    public MutableLiveData<Optional> getContractState() {
        return contractState;
    }

    public MutableLiveData<Optional> getSubcontractorState() {
        return subcontractorState;
    }

    /** An unknown id leaves the selected contract as it was. */
    public void loadContract(int contractId) {
        // The subscriber runs on the IO thread, which is why it uses postValue rather than
        // setValue.
        disposables.add(new ContractByIdLookup(contractRepository).fetch(contractId)
                .subscribeOn(Schedulers.io())
                .subscribe(found -> {
                    Optional optional = (Optional) found;
                    // contractState gets every result, while only a present one goes on to be
                    // snapshotted.
                    contractState.postValue(optional);
                    if (optional.isPresent()) {
                        contract.postValue(snapshotOf((Contract) optional.get()));
                    }
                }, error -> Timber.e((Throwable) error)));
    }

    public void loadContracts() {
        disposables.add(new ContractListLookup(contractRepository).fetch()
                .subscribeOn(Schedulers.io())
                .subscribe(list -> {
                    // The list is built in the lookup's order and posted whole, so observers never
                    // see it half built. An empty lookup posts an empty list.
                    List<ContractUIModel> snapshots = new ArrayList<>();
                    for (Object item : (List) list) {
                        snapshots.add(snapshotOf((Contract) item));
                    }
                    contracts.postValue(snapshots);
                }, error -> Timber.e((Throwable) error)));
    }

    public void loadSubcontractor(int projectId) {
        disposables.add(new SubcontractorByProjectLookup(subcontractorRepository).fetch(projectId)
                .subscribeOn(Schedulers.io())
                .subscribe(found -> subcontractorState.postValue((Optional) found), error -> Timber.e((Throwable) error)));
    }

    /**
     * Uses setValue, so it must be called on the main thread. Any failure, for example a null
     * employee or company, counts as contracts turned off.
     */
    public void loadConfig() {
        try {
            Company company = AppPreferences.getCurrentEmployee(Teltalio.getAppContext()).getCompany();
            // Boolean.TRUE.equals treats a null flag as false.
            config.setValue(Boolean.TRUE.equals(company.getContractEnabled()));
        } catch (Exception e) {
            config.setValue(false);
        }
    }

    @Override
    protected void onCleared() {
        // Cancels lookups still running so none posts after the view model is gone.
        disposables.dispose();
    }
}
