/*
 * Drives offline synchronisation for the UI and checks a list of job ids against the current
 * contract configuration state. startOfflineSync relays each progress flag the sync emits.
 * checkInvalidContractConfiguration combines the configuration state with the job list from
 * JobsForContracts into an OfflineSyncState. setJobsContractSubContract writes a chosen contract
 * and subcontractor to the given jobs and then posts Idle. Every call subscribes on the background
 * scheduler, posts one-shot Event values and adds its subscription to one CompositeDisposable.
 * Errors are reported to ErrorLog and reach the UI only as syncInProgress false.
 */
package com.garreno.teltalio.ui.sync;

import androidx.annotation.NonNull;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.domain.contract.ContractConfigStateUseCase;
import app.jobs2.BulkJobUpdater;
import app.jobs2.JobsForContracts;
import app.sync3.CurrentEmployeeSync;

import com.garreno.teltalio.ui.user.session.ContractConfigurationState;
import com.garreno.teltalio.utils.Event;

import io.reactivex.rxjava3.disposables.CompositeDisposable;

import java.util.List;
import java.util.Objects;

import app.errors.ErrorLog;

import lombok.Getter;

import providers3.SchedulerProvider;

import io.reactivex.rxjava3.core.Observable;


public final class OfflineSyncViewModel extends ViewModel {
    private final CurrentEmployeeSync offlineDataSyncUseCase;
    private final BulkJobUpdater setJobsContractSubContractUseCase;
    private final JobsForContracts getJobsWithInvalidContractConfigUseCase;
    private final ContractConfigStateUseCase getContractorsSubcontractorsConfigurationStateUseCase;
    private final SchedulerProvider schedulerProvider;

    /**
     * All three methods share this container; each call adds a new subscription, so repeated calls
     * run side by side rather than replacing one another.
     */
    private final CompositeDisposable disposables = new CompositeDisposable();

    // region View Model
    private final MutableLiveData<Event<Boolean>> syncInProgress = new MutableLiveData<>();
    private final MutableLiveData<Event<OfflineSyncState>> syncState = new MutableLiveData<>();
    // endregion

    public OfflineSyncViewModel(
            final CurrentEmployeeSync offlineDataSyncUseCase,
            final BulkJobUpdater setJobsContractSubContractUseCase,
            final JobsForContracts getJobsWithInvalidContractConfigUseCase,
            final ContractConfigStateUseCase getContractorsSubcontractorsConfigurationStateUseCase,
            final SchedulerProvider schedulerProvider
    ) {
        this.offlineDataSyncUseCase = offlineDataSyncUseCase;
        this.setJobsContractSubContractUseCase = setJobsContractSubContractUseCase;
        this.getJobsWithInvalidContractConfigUseCase = getJobsWithInvalidContractConfigUseCase;
        this.getContractorsSubcontractorsConfigurationStateUseCase = getContractorsSubcontractorsConfigurationStateUseCase;
        this.schedulerProvider = schedulerProvider;
    }

    public void setJobsContractSubContract(
            final int contractId,
            final int subcontractorId,
            final List<Integer> jobIds
    ) {
        // On success only syncState changes, to Idle, and syncInProgress keeps its value; on
        // failure the reverse happens: syncInProgress becomes false and syncState keeps its last
        // value.
        disposables.add(setJobsContractSubContractUseCase.updateJobs(contractId, subcontractorId, jobIds)
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .subscribe(
                                success -> syncState.postValue(new Event<>(OfflineSyncState.Idle.INSTANCE)),
                                error -> {
                                    ErrorLog.getInstance().report((Throwable) error);

                                    syncInProgress.postValue(new Event<>(false));
                                }
                        )
        );
    }

    // region Getters
    public MutableLiveData<Event<Boolean>> getSyncInProgress() {
        return syncInProgress;
    }

    public MutableLiveData<Event<OfflineSyncState>> getSyncState() {
        return syncState;
    }
    // endregion

    public void checkInvalidContractConfiguration() {
        // zip runs the combiner only when both sources have an item, pairing them in order, so
        // both lookups must succeed; an error from either one goes to the error handler below.
        disposables.add(Observable.zip(
                        getContractorsSubcontractorsConfigurationStateUseCase.getConfigurationState().toObservable(),
                        getJobsWithInvalidContractConfigUseCase.getContractJobs().toObservable(),
                        (state, jobsList) -> {
                            // This local shadows the syncState field, and so does the subscriber's
                            // lambda parameter below, which is why the LiveData is reached as
                            // this.syncState.
                            OfflineSyncState syncState = OfflineSyncState.Idle.INSTANCE;
                            // For example, job ids [4, 7] give ShowConfigurationWarning(state, [4,
                            // 7]), while an empty list gives Idle and the configuration state is
                            // dropped.
                            if (!((List) jobsList).isEmpty()) {
                                syncState = new OfflineSyncState.ShowConfigurationWarning((ContractConfigurationState) state, (List<Integer>) jobsList);
                            }

                            return syncState;
                        }
                )
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .subscribe(
                                syncState -> this.syncState.postValue(new Event<>((OfflineSyncState) syncState)),
                                error -> {
                                    ErrorLog.getInstance().report((Throwable) error);

                                    syncInProgress.postValue(new Event<>(false));
                                }
                        )
        );
    }

    public void startOfflineSync() {
        // Each progress flag from the sync is posted as its own Event; values posted before the
        // main thread runs can be merged by postValue, so observers may see only the latest one.
        disposables.add(offlineDataSyncUseCase.sync()
                        .subscribeOn(schedulerProvider.backgroundScheduler())
                        .subscribe(
                                inProgress -> syncInProgress.postValue(new Event<>(inProgress)),
                                error -> {
                                    ErrorLog.getInstance().report(error);

                                    syncInProgress.postValue(new Event<>(false));
                                }
                        )
        );
    }

    /**
     * The private constructor means only classes nested in OfflineSyncViewModel can extend it; the
     * two here are Idle and ShowConfigurationWarning.
     */
    public abstract static class OfflineSyncState {
        private OfflineSyncState() {}

        public static final class Idle extends OfflineSyncState {
            /**
             * Idle has a single shared instance, so Idle states compare equal by identity and need
             * no equals override.
             */
            public static final Idle INSTANCE = new Idle();

            private Idle() {}
        }

        public static final class ShowConfigurationWarning extends OfflineSyncState {
            /**
             * Lombok generates getState() and getJobIds() for these fields.
             */
            @Getter
            private final ContractConfigurationState state;
            @Getter
            private final List<Integer> jobIds;

            public ShowConfigurationWarning(
                    @NonNull
                    final ContractConfigurationState state,
                    @NonNull
                    final List<Integer> jobIds
            ) {
                this.state = state;
                this.jobIds = jobIds;
            }

            @Override
            public boolean equals(final Object obj) {
                if (this == obj) {
                    return true;
                } else if (obj instanceof ShowConfigurationWarning) {
                    final ShowConfigurationWarning warning = (ShowConfigurationWarning) obj;

                    return Objects.equals(this.state, warning.state) && Objects.equals(this.jobIds, warning.jobIds);
                } else {
                    return false;
                }
            }

            @Override
            public int hashCode() {
                // This combines the same two fields that equals compares; for example, hashes 3
                // and 10 give 31 * 3 + 10 = 103.
                return 31 * this.state.hashCode() + this.jobIds.hashCode();
            }

            @Override
            public String toString() {
                return "ShowConfigurationWarning(state=" + state + ", jobIds=" + jobIds + ")";
            }
        }
    }
}
