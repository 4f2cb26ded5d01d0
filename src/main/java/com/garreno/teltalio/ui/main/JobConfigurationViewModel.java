/*
 * Publishes two one-shot results to the UI: whether the current address may be used, and which
 * contract and subcontractor configuration applies. loadConfiguration builds that configuration
 * directly from a given project, or asks the configuration use case when there is no project and
 * posts a warning state if that fails. Both methods do their work on the background scheduler and
 * post each result wrapped in a new Event. Every subscription goes into one shared
 * CompositeDisposable.
 */
package com.garreno.teltalio.ui.main;

import address.CanUseCurrentAddressUseCase;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.domain.contract.ContractConfigStateUseCase;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.models.Subcontractor;
import com.garreno.teltalio.ui.user.session.ContractConfigurationState;
import com.garreno.teltalio.utils.Event;

import contractconfig.ContractConfigStatus;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.Optional;

import timber.log.Timber;

import providers3.SchedulerProvider;


public final class JobConfigurationViewModel extends ViewModel {
    private final CanUseCurrentAddressUseCase canUseCurrentAddressUseCase;
    private final ContractConfigStateUseCase getContractorsSubcontractorsConfigurationStateUseCase;
    private final SchedulerProvider schedulerProvider;

    // region View Model
    private final MutableLiveData<Event<Boolean>> canUseCurrentAddressState = new MutableLiveData<>();
    private final MutableLiveData<Event<ContractConfigurationState>> configurationState = new MutableLiveData<>();
    private final MutableLiveData<Object> contractLiveData = new MutableLiveData<>();
    private final MutableLiveData<Object> subcontractorLiveData = new MutableLiveData<>();
    // endregion

    public JobConfigurationViewModel(
            final CanUseCurrentAddressUseCase canUseCurrentAddressUseCase,
            final ContractConfigStateUseCase getContractorsSubcontractorsConfigurationStateUseCase,
            final SchedulerProvider schedulerProvider
    ) {
        this.canUseCurrentAddressUseCase = canUseCurrentAddressUseCase;
        this.getContractorsSubcontractorsConfigurationStateUseCase = getContractorsSubcontractorsConfigurationStateUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    /**
     * The boolean is posted from the background thread with postValue, which delivers it to
     * observers on the main thread; an error is only logged, so observers then receive no value.
     */
    public void checkCurrentAddress() {
        disposables.add(canUseCurrentAddressUseCase.canUseCurrentAddress()
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(
                        canUseCurrentAddress -> canUseCurrentAddressState.postValue(new Event<>(canUseCurrentAddress)),
                        Timber::e
                ));
    }

    /**
     * This is declared after checkCurrentAddress, but as an instance field initializer it is set
     * before the constructor body runs, so it exists before any method can add to it.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    public void loadConfiguration(final Project project) {
        if (project != null) {
            // A missing contract, or one whose getId returns null, yields -1 because Optional.map
            // turns a null result into an empty Optional; the subcontractor id below follows the
            // same rule.
            final int contractId = Optional.ofNullable(project.getContract())
                    .map(Contract::getId)
                    .orElse(-1);
            final int subcontractorId = Optional.ofNullable(project.getSubcontractor())
                    .map(Subcontractor::getId)
                    .orElse(-1);

            // When a project is given, no use case is called and the status is always
            // DefaultContractSubcontractor; for example, contract 12 with no subcontractor posts
            // (12, -1, DefaultContractSubcontractor).
            configurationState.postValue(
                    new Event<>(
                            new ContractConfigurationState(
                                    contractId,
                                    subcontractorId,
                                    ContractConfigStatus.DefaultContractSubcontractor
                            )
                    )
            );
        } else {
            disposables.add(
                    getContractorsSubcontractorsConfigurationStateUseCase.getConfigurationState()
                            .subscribeOn(schedulerProvider.backgroundScheduler())
                            .subscribe(
                                    state -> configurationState.postValue(new Event<>((ContractConfigurationState) state)),
                                    error -> {
                                        // On failure the error is logged and observers still get a
                                        // state with ids 0 and 0 and ShowWarning, so this branch
                                        // posts a configuration on both success and error.
                                        Timber.e((Throwable) error);

                                        configurationState.postValue(
                                                new Event<>(
                                                        new ContractConfigurationState(
                                                                0,
                                                                0,
                                                                ContractConfigStatus.ShowWarning
                                                        )
                                                )
                                        );
                                    }
                            )
            );
        }
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Releases the subscriptions collected by checkCurrentAddress and loadConfiguration.
        disposables.clear();
    }

    // region Getters
    public MutableLiveData<Event<Boolean>> getCanUseCurrentAddressState() {
        return canUseCurrentAddressState;
    }

    public MutableLiveData<Event<ContractConfigurationState>> getConfigurationState() {
        return configurationState;
    }
    // endregion
}
