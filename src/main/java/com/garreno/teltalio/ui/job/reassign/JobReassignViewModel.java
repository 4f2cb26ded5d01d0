/*
 * Loads a job's summary and the employees the job can be reassigned to, and tracks one selected
 * employee that survives process recreation through SavedStateHandle. loadJob maps the job
 * Optional to a JobUIModel with fallback values for missing fields. loadAssignableEmployees
 * fetches the job first, then zips the current employee with the employee list for the job's
 * contract and subcontractor, and drops the current employee from that list. Both pipelines run on
 * the background scheduler, post to LiveData, log failures with Timber and are kept in one
 * CompositeDisposable that onCleared disposes.
 */
package com.garreno.teltalio.ui.job.reassign;

import kotlin.collections.CollectionsKt;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;
import androidx.lifecycle.ViewModel;

import app.jobs3.GetJobUseCase;
import app.metering.EmployeeLookup;
import app.subcontractor2.SubcontractorLookup;

import io.reactivex.rxjava3.core.Observable;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import com.garreno.teltalio.models.Contract;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.Subcontractor;

import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.functions.BiFunction;
import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;
import providers3.SchedulerProvider;


import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public final class JobReassignViewModel extends ViewModel {
    private final GetJobUseCase getJobUseCase;
    private final EmployeeLookup getCurrentEmployeeUseCase;
    private final SubcontractorLookup getEmployeeListUseCase;
    private final SchedulerProvider schedulerProvider;
    private final SavedStateHandle savedStateHandle;
    private final CompositeDisposable disposables;
    /**
     * Receives the JobUIModel posted by loadJob; getJobDetails returns it.
     */
    private final MutableLiveData employees;
    /**
     * Holds the chosen employee, or null until one is chosen or restored.
     */
    private final MutableLiveData selectedEmployee;
    /**
     * Receives the list from filterOtherEmployees, which never contains the current employee.
     */
    private final MutableLiveData assignableEmployees;

    public JobReassignViewModel(GetJobUseCase getJobUseCase, EmployeeLookup getCurrentEmployeeUseCase, SubcontractorLookup getEmployeeListUseCase, SchedulerProvider schedulerProvider, SavedStateHandle savedStateHandle) {
        super();
        Intrinsics.checkNotNullParameter(getJobUseCase, "getJobUseCase");
        Intrinsics.checkNotNullParameter(getCurrentEmployeeUseCase, "getCurrentEmployeeUseCase");
        Intrinsics.checkNotNullParameter(getEmployeeListUseCase, "getEmployeeListUseCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        this.getJobUseCase = getJobUseCase;
        this.getCurrentEmployeeUseCase = getCurrentEmployeeUseCase;
        this.getEmployeeListUseCase = getEmployeeListUseCase;
        this.schedulerProvider = schedulerProvider;
        this.savedStateHandle = savedStateHandle;
        this.disposables = new CompositeDisposable();
        this.employees = new MutableLiveData();
        this.selectedEmployee = new MutableLiveData();
        this.assignableEmployees = new MutableLiveData();
        // Restores any selection saved by selectEmployee under the same key; SavedStateHandle.get
        // returns null when nothing was saved.
        this.selectedEmployee.setValue(this.savedStateHandle.get("selectedEmployee"));
    }

    public final MutableLiveData<List<EmployeeUIModel>> getAssignableEmployees() {
        return this.assignableEmployees;
    }

    public final void loadAssignableEmployees(int jobId) {
        // Pairs the current employee (first) with the fetched list (second) so the current one can
        // be removed.
        BiFunction zipper = (first, second) -> filterOtherEmployees((Employee) first, (List) second);
        CompositeDisposable disposables = this.disposables;
        // flatMap is used because the employee list lookup needs the contract and subcontractor
        // ids that only the loaded job supplies.
        Single job = this.getJobUseCase.getJob(jobId).flatMap(result -> {
            return zipEmployeesWithJob(this, zipper, (Optional) result);
        }).subscribeOn(this.schedulerProvider.backgroundScheduler());
        MutableLiveData mutableLiveData = this.assignableEmployees;
        // postValue because emissions arrive on the background scheduler.
        Disposable disposable = job.subscribe(value -> mutableLiveData.postValue(value), error -> {
            logAssignError((Throwable) error);
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "getJobUseCase.invoke(job\u2026imber.e(it)\n            }");
        disposables.add(disposable);
    }

    public final MutableLiveData<JobUIModel> getJobDetails() {
        return this.employees;
    }

    public final void loadJob(int jobId) {
        CompositeDisposable disposables = this.disposables;
        // map never fails on a missing job, since toJobUIModel fills in defaults.
        Single job = this.getJobUseCase.getJob(jobId).map(result -> toJobUIModel((Optional) result)).subscribeOn(this.schedulerProvider.backgroundScheduler());
        MutableLiveData mutableLiveData = this.employees;
        Disposable disposable = job.subscribe(value -> mutableLiveData.postValue(value), error -> {
            logJobError((Throwable) error);
        });
        Intrinsics.checkNotNullExpressionValue(disposable, "getJobUseCase.invoke(job\u2026imber.e(it)\n            }");
        disposables.add(disposable);
    }

    public final MutableLiveData<EmployeeUIModel> getSelectedEmployee() {
        return this.selectedEmployee;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        this.disposables.dispose();
    }

    public final void selectEmployee(EmployeeUIModel employee) {
        // LiveData.setValue must run on the main thread, so callers must call this from there.
        this.selectedEmployee.setValue(employee);
        // Saving under the key the constructor reads lets the choice survive process death; this
        // works because EmployeeUIModel is Parcelable.
        this.savedStateHandle.set("selectedEmployee", employee);
    }

    // Drops the given employee from the list and maps the rest to UI models.
    private static final List filterOtherEmployees(Employee employee, List employees) {
        // A null list fails here before any filtering.
        Intrinsics.checkNotNullExpressionValue(employees, "list");
        ArrayList others = new ArrayList();

        for (Object element : employees) {
            Employee other = (Employee) element;
            // Ids are compared with a null-safe equality check, and every entry matching the
            // current employee is dropped, duplicates included; for example ids 3, 5, 7 with
            // current id 5 leave 3 and 7.
            if (!Intrinsics.areEqual(other.getID(), employee.getID())) {
                others.add(element);
            }
        }
        // Sized to the filtered count, because the result has exactly one model per remaining
        // employee.
        ArrayList models = new ArrayList(CollectionsKt.collectionSizeOrDefault(others, 10));

        for (Object item : others) {
            Employee it = (Employee) item;
            Number id = it.getID();
            // An employee with a null id or name fails here and ends the whole pipeline with an
            // error.
            Intrinsics.checkNotNullExpressionValue(id, "it.getID()");
            int employeeId = id.intValue();
            String fullName = it.getFullName();
            Intrinsics.checkNotNullExpressionValue(fullName, "it.fullName");
            models.add(new EmployeeUIModel(employeeId, fullName));
        }
        return models;
    }

    /**
     * Builds the second stage of loadAssignableEmployees. When the job is missing, both ids stay
     * null and are still passed to the employee list lookup.
     */
    private static final SingleSource zipEmployeesWithJob(JobReassignViewModel viewModel, BiFunction zipper, Optional optional) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        Intrinsics.checkNotNullParameter(zipper, "$zipper");
        Integer subcontractorId = null;
        Job job = (Job) optional.orElse(null);
        // Both sources are turned into Observables because the zip used below is the Observable
        // form.
        Observable currentEmployee = viewModel.getCurrentEmployeeUseCase.loadEmployee().toObservable();
        SubcontractorLookup employeeListUseCase = viewModel.getEmployeeListUseCase;
        Contract contract = job != null ? job.getContract() : null;
        Integer contractId = contract != null ? contract.getId() : null;
        if (job != null) {
            Subcontractor subcontractor = job.getSubcontractor();
            if (subcontractor != null) {
                subcontractorId = subcontractor.getId();
            }
        }

        // Zip pairs the single item from each source into one value, and singleOrError turns that
        // back into a Single. If either lookup fails or emits nothing, the result is an error,
        // which the caller only logs.
        return Observable.zip(currentEmployee, employeeListUseCase.subcontractors(contractId, subcontractorId).toObservable(), zipper).singleOrError();
    }

    private static final void logAssignError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Never fails on an empty Optional: a missing job yields JobUIModel(-1, "", "", ""), so
     * observers should treat id -1 as "no job".
     */
    private static final JobUIModel toJobUIModel(Optional optional) {
        String startTime = null;
        Job job = (Job) optional.orElse(null);
        Integer id = job != null ? job.getID() : null;
        int jobId;
        if (id == null) {
            jobId = -1;
        } else {
            Intrinsics.checkNotNullExpressionValue(id, "job?.getID() ?: -1");
            jobId = id;
        }

        String identifier = job != null ? job.getIdentifier() : null;
        String globalIdentifier;
        if (identifier == null) {
            globalIdentifier = "";
        } else {
            Intrinsics.checkNotNullExpressionValue(identifier, "job?.identifier ?: \"\"");
            globalIdentifier = identifier;
        }

        String jobStartDate = job != null ? job.getStartDate() : null;
        String startDate;
        if (jobStartDate == null) {
            startDate = "";
        } else {
            Intrinsics.checkNotNullExpressionValue(jobStartDate, "job?.startDate ?: \"\"");
            startDate = jobStartDate;
        }

        if (job != null) {
            startTime = job.getStartTime();
        }

        // A missing job and a job with no start time both end up as an empty string, so the two
        // cases look the same to observers.
        if (startTime != null) {
            Intrinsics.checkNotNullExpressionValue(startTime, "job?.startTime ?: \"\"");
        } else {
            startTime = "";
        }

        return new JobUIModel(jobId, globalIdentifier, startDate, startTime);
    }

    private static final void logJobError(Throwable throwable) {
        Timber.e(throwable);
    }

    /**
     * Immutable summary of a job; the constructor rejects null strings, which is why toJobUIModel
     * replaces missing values with empty strings.
     */
    public static final class JobUIModel {
        private final int jobId;
        private final String identifier;
        private final String startDate;
        private final String startTime;

        public JobUIModel(int jobId, String identifier, String startDate, String startTime) {
            Intrinsics.checkNotNullParameter(identifier, "identifier");
            Intrinsics.checkNotNullParameter(startDate, "startDate");
            Intrinsics.checkNotNullParameter(startTime, "startTime");
            this.jobId = jobId;
            this.identifier = identifier;
            this.startDate = startDate;
            this.startTime = startTime;
        }

        public final int getJobId() {
            return this.jobId;
        }

        public final String getIdentifier() {
            return this.identifier;
        }

        public final String getStartDate() {
            return this.startDate;
        }

        public final String getStartTime() {
            return this.startTime;
        }

        public boolean equals(Object other) {
            if (this == other) {
                return true;
            } else if (!(other instanceof JobUIModel)) {
                return false;
            } else {
                JobUIModel jobUIModel = (JobUIModel) other;
                if (this.jobId != jobUIModel.jobId) {
                    return false;
                } else if (!Intrinsics.areEqual(this.identifier, jobUIModel.identifier)) {
                    return false;
                } else if (!Intrinsics.areEqual(this.startDate, jobUIModel.startDate)) {
                    return false;
                } else {
                    return Intrinsics.areEqual(this.startTime, jobUIModel.startTime);
                }
            }
        }

        public int hashCode() {
            // Folds all four fields with multiplier 31 so that equal instances, as defined by
            // equals above, produce the same hash.
            return ((this.jobId * 31 + this.identifier.hashCode()) * 31 + this.startDate.hashCode()) * 31 + this.startTime.hashCode();
        }

        @SuppressWarnings("StringBufferReplaceableByString")
        public String toString() {
            return "JobUIModel(" + "jobId=" + this.jobId + ", " + "identifier=" + this.identifier + ", " + "startDate=" + this.startDate + ", " + "startTime=" + this.startTime + ")";
        }
    }
}
