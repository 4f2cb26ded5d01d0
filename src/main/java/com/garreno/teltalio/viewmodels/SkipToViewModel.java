package com.garreno.teltalio.viewmodels;

import android.app.Application;

import java.util.List;

import app.data.store.DatabaseHelpers;
import app.repository2.JobWorkflowRepository;
import io.reactivex.rxjava3.android.schedulers.AndroidSchedulers;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;
import viewmodels2.ProcessState;
import viewmodels2.StatefulViewModel;
import workflow.order.MaxOrderNumberSource;
import workflow.order.OrderNumberSource;

/**
 * Runs a skip-to step: the steps after it and before the chosen one become inactive, and the chosen
 * step up to the last of the offered steps becomes active. The state goes PROCESSING, then COMPLETED,
 * or ERROR when the chosen step is not found on the job.
 */
public class SkipToViewModel extends StatefulViewModel {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public SkipToViewModel(Application application) {
        super();
    }

    public void skipToStep(int jobId, int orderNumber, int templateWorkflowId, List templateWorkflowIds) {
        JobWorkflowRepository repository = JobWorkflowRepository.FACTORY.create(DatabaseHelpers.getDefaultHelper());
        getStateData().setValue(ProcessState.PROCESSING);
        Single<Integer> target = new OrderNumberSource(repository).fetchOrderNumber(jobId, templateWorkflowId);
        Single<Integer> last = new MaxOrderNumberSource(repository).maxOrderNumber(jobId, templateWorkflowIds);
        disposables.add(Single.zip(target, last, (targetOrder, lastOrder) -> {
                    repository.reorderWorkflows(jobId, orderNumber + 1, targetOrder, lastOrder);
                    return targetOrder;
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(
                        targetOrder -> getStateData().setValue(ProcessState.COMPLETED),
                        error -> getStateData().setValue(ProcessState.ERROR)));
    }

    @Override
    protected void onCleared() {
        disposables.clear();
        super.onCleared();
    }
}
