/*
 * Loads a job's contract and subcontractor on a background scheduler and publishes them as UI
 * values through two LiveData holders. Each load method subscribes to a lookup's fetch for the job
 * id, and the matching static callback posts a value only when the returned Optional is present,
 * so an empty result leaves the earlier value in place. Failures are only logged with Timber.
 * Every subscription goes into one CompositeDisposable that onCleared disposes, which cancels any
 * fetch still running when the ViewModel is cleared.
 */
package com.garreno.teltalio.ui.job.detail;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import app.model2.TripleKey;

import app.lookup.ContractByJobLookup;
import app.lookup.SubcontractorByJobLookup;

import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Subcontractor;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import kotlin.jvm.internal.Intrinsics;
import model2.ContractUIModel;

import timber.log.Timber;
import providers3.SchedulerProvider;


import java.util.Optional;

public final class JobDetailsViewModel extends ViewModel {
    private final ContractByJobLookup getJobContractUseCase;
    private final SubcontractorByJobLookup getJobSubcontractorUseCase;
    private final SchedulerProvider schedulerProvider;
    /**
     * Receives ContractUIModel values from onContractLoaded and is returned as-is by getContract.
     */
    private final MutableLiveData contractData;
    /**
     * Receives TripleKey values of subcontractor id, name and contract id from
     * onSubcontractorLoaded.
     */
    private final MutableLiveData subcontractorData;
    /**
     * Collects the subscriptions from both load methods so onCleared can cancel them together.
     */
    private final CompositeDisposable disposables;

    public JobDetailsViewModel(ContractByJobLookup getJobContractUseCase, SubcontractorByJobLookup getJobSubcontractorUserCase, SchedulerProvider schedulerProvider) {
        super();
        Intrinsics.checkNotNullParameter(getJobContractUseCase, "getJobContractUseCase");
        Intrinsics.checkNotNullParameter(getJobSubcontractorUserCase, "getJobSubcontractorUserCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        this.getJobContractUseCase = getJobContractUseCase;
        this.getJobSubcontractorUseCase = getJobSubcontractorUserCase;
        this.schedulerProvider = schedulerProvider;
        this.contractData = new MutableLiveData();
        this.subcontractorData = new MutableLiveData();
        this.disposables = new CompositeDisposable();
    }

    /**
     * Runs on the background scheduler as the success callback of loadContract and turns a present
     * Contract into a ContractUIModel.
     */
    private static final void onContractLoaded(JobDetailsViewModel viewModel, Optional optional) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        if (optional.isPresent()) {
            MutableLiveData contractData = viewModel.contractData;
            Integer id = ((Contract) optional.get()).getId();
            String name = ((Contract) optional.get()).getName();
            String identifier = ((Contract) optional.get()).getIdentifier();
            // A contract with a null id fails here before anything is posted.
            Intrinsics.checkNotNullExpressionValue(id, "id");
            // postValue is needed because this runs off the main thread; setValue would throw
            // there. Identifier is passed before name, which is the reverse of the order they are
            // read in above.
            contractData.postValue(new ContractUIModel(id.intValue(), identifier, name, null, 8, null));
        }
    }

    private static final void onContractError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Success callback of loadSubcontractor; it flattens a present Subcontractor into a TripleKey.
     */
    private static final void onSubcontractorLoaded(JobDetailsViewModel viewModel, Optional optional) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        if (optional.isPresent()) {
            MutableLiveData subcontractorData = viewModel.subcontractorData;
            Number id = ((Subcontractor) optional.get()).getId();
            Intrinsics.checkNotNullExpressionValue(id, "optional.get().id");
            int subcontractorId = id.intValue();
            String name = ((Subcontractor) optional.get()).getName();
            Contract contract = ((Subcontractor) optional.get()).getContract();
            // The third value is null when the subcontractor has no contract, so observers must
            // accept a null contract id.
            subcontractorData.postValue(new TripleKey(subcontractorId, name, contract != null ? contract.getId() : null));
        }
    }

    private static final void onSubcontractorError(Throwable throwable) {
        Timber.e(throwable);
    }

    public final MutableLiveData getContract() {
        return this.contractData;
    }

    public final void loadContract(int jobId) {
        CompositeDisposable disposables = this.disposables;
        // Only subscribeOn is applied and there is no observeOn, so both callbacks run on the
        // background scheduler.
        Disposable disposable = this.getJobContractUseCase.fetch(jobId).subscribeOn(this.schedulerProvider.backgroundScheduler()).subscribe(result -> {
            onContractLoaded(this, (Optional) result);
        }, error -> {
            onContractError((Throwable) error);
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "getJobContractUseCase(jo\u2026imber.e(it)\n            }");
        // Without adding the disposable, onCleared could not stop this fetch and the callback
        // could still post to a cleared ViewModel's LiveData.
        disposables.add(disposable);
    }

    public final MutableLiveData getSubcontractor() {
        return this.subcontractorData;
    }

    public final void loadSubcontractor(int jobId) {
        CompositeDisposable disposables = this.disposables;
        // Uses the same threading as loadContract, so its callback also posts from the background
        // thread.
        Disposable disposable = this.getJobSubcontractorUseCase.fetch(jobId).subscribeOn(this.schedulerProvider.backgroundScheduler()).subscribe(result -> {
            onSubcontractorLoaded(this, (Optional) result);
        }, error -> {
            onSubcontractorError((Throwable) error);
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "getJobSubcontractorUserC\u2026imber.e(it)\n            }");
        disposables.add(disposable);
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        // Disposing cancels pending fetches, and the CompositeDisposable then disposes anything
        // added later right away instead of keeping it.
        this.disposables.dispose();
    }
}
