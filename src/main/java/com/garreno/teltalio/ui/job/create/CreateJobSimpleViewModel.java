/*
 * Holds a reduced job form with template, project, employee and start time, and submits it through
 * CreateJobUseCase. Each setter mirrors its value into SavedStateHandle, and the constructor
 * restores those keys plus the address. createJob first fetches the current address and uses it
 * only when no address is set. It then runs the reverse-geocode step and builds the create
 * request. The whole chain runs on the background scheduler, one request at a time, with progress
 * posted to the inherited state LiveData and the job to jobCreated.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.utils.DateTimeUtils;

import io.reactivex.rxjava3.disposables.Disposable;

import job.create.ReverseGeocodeBase;

import address.CurrentAddressUseCase;

import app.jobs3.CreateJobUseCase;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;
import providers3.SchedulerProvider;

import viewmodels2.ProcessState;

import java.util.Locale;
import java.util.Optional;
import java.util.TimeZone;

public final class CreateJobSimpleViewModel extends ReverseGeocodeBase {
    private final SavedStateHandle savedStateHandle;
    private final CreateJobUseCase createJobUseCase;
    private final CurrentAddressUseCase getCurrentAddressUseCase;
    private final SchedulerProvider schedulerProvider;
    private final TimeZone timeZone;
    private final MutableLiveData<Integer> employeeId;
    private final MutableLiveData<Long> timeInMillis;
    private final MutableLiveData<String> formattedDate;
    private final MutableLiveData<String> formattedTime;
    private final MutableLiveData<JobTemplate> template;
    private final MutableLiveData<Project> project;
    private final MutableLiveData<Job> jobCreated;
    /**
     * A plain field rather than LiveData. It is set from saved state, by onAddressResolved, or
     * from the current location inside buildJobRequest.
     */
    private Address address;
    private Disposable disposable;

    public CreateJobSimpleViewModel(SavedStateHandle savedStateHandle,
                                    CreateJobUseCase createJobUseCase,
                                    CurrentAddressUseCase getCurrentAddressUseCase,
                                    SchedulerProvider schedulerProvider,
                                    TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(createJobUseCase, "createJobUseCase");
        Intrinsics.checkNotNullParameter(getCurrentAddressUseCase, "getCurrentAddressUseCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        this.savedStateHandle = savedStateHandle;
        this.createJobUseCase = createJobUseCase;
        this.getCurrentAddressUseCase = getCurrentAddressUseCase;
        this.schedulerProvider = schedulerProvider;
        this.timeZone = timeZone;
        employeeId = new MutableLiveData<>();
        timeInMillis = new MutableLiveData<>();
        formattedDate = new MutableLiveData<>();
        formattedTime = new MutableLiveData<>();
        template = new MutableLiveData<>();
        project = new MutableLiveData<>();
        jobCreated = new MutableLiveData<>();
        employeeId.setValue(savedStateHandle.get("employee_id"));
        // Must come after timeZone, the formatted LiveData fields and savedStateHandle are
        // assigned, because setTimeInMillis uses all of them. A null saved time leaves the time
        // fields empty.
        setTimeInMillis(savedStateHandle.get("timeInMillis"));
        template.setValue(savedStateHandle.get("template"));
        project.setValue(savedStateHandle.get("project"));
        address = savedStateHandle.get("address_id");
    }

    /**
     * Runs as the flatMap step on the background scheduler, with the Optional from
     * CurrentAddressUseCase. A null template or time makes checkNotNull throw here, and RxJava
     * delivers that throw to onJobError instead of crashing.
     */
    private static final Single buildJobRequest(CreateJobSimpleViewModel viewModel, Integer type, Integer priority, Optional it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        // fall back to the current location when no address was picked
        if (viewModel.getAddress() == null) {
            // An empty Optional stores null, so the address stays unset and the request receives a
            // null address.
            viewModel.onAddressResolved((Address) it.orElse(null));
        }
        // A failure in reverseGeocode is printed and ignored, so the job is still created.
        try {
            viewModel.reverseGeocode();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        CreateJobUseCase useCase = viewModel.createJobUseCase;
        Object templateValue = viewModel.template.getValue();
        Intrinsics.checkNotNull(templateValue);
        Number id = ((JobTemplate) templateValue).getID();
        Intrinsics.checkNotNullExpressionValue(id, "template.value!!.getID()");
        int templateId = id.intValue();
        Project projectValue = viewModel.project.getValue();
        Integer projectId = projectValue != null ? projectValue.getId() : null;
        Integer employee = viewModel.employeeId.getValue();
        Object time = viewModel.timeInMillis.getValue();
        Intrinsics.checkNotNull(time);
        long timeValue = ((Number) time).longValue();
        // Only type, priority, template id, project id, employee, time and address come from this
        // form. The other arguments are fixed values.
        return CreateJobUseCase.createWithDefaults(useCase, null,
                type, priority, templateId, projectId, employee,
                timeValue, viewModel.getAddress(), null, null, null,
                null, null, 7937, null);
    }

    /**
     * Runs on the thread that called createJob, because doOnSubscribe sits below subscribeOn, so
     * setValue is usable here.
     */
    private static final void showProcessing(CreateJobSimpleViewModel viewModel, Disposable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getStateData().setValue(ProcessState.PROCESSING);
    }

    private static final void onJobCreated(CreateJobSimpleViewModel viewModel, Job it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getStateData().postValue(ProcessState.COMPLETED);
        viewModel.jobCreated.postValue(it);
    }

    /**
     * Unlike the advanced form, this records no error type. Only the ERROR state and the log entry
     * are produced.
     */
    private static final void onJobError(CreateJobSimpleViewModel viewModel, Throwable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getStateData().postValue(ProcessState.ERROR);
        Timber.e(it);
    }

    @Override
    public Address getAddress() {
        return this.address;
    }

    @Override
    public void onAddressResolved(Address address) {
        this.address = address;
        savedStateHandle.set("address_id", address);
    }

    /**
     * The subscribeOn call covers the whole chain, so the address lookup, the request building and
     * the request itself all run on the background scheduler. A call made while a request is still
     * running is ignored.
     */
    public final void createJob(Integer type, Integer priority) {
        // only start a new request when no previous one is still running
        if (this.disposable == null || this.disposable.isDisposed()) {
            this.disposable = this.getCurrentAddressUseCase.execute().flatMap(
                            currentAddress -> buildJobRequest(this, type, priority, (Optional) currentAddress))
                    .subscribeOn(this.schedulerProvider.backgroundScheduler())
                    .doOnSubscribe(subscription -> showProcessing(this, (Disposable) subscription))
                    .subscribe(
                            job -> onJobCreated(this, (Job) job),
                            throwable -> onJobError(this, (Throwable) throwable)
                    );
        }
    }

    public final MutableLiveData<Job> getJobCreated() {
        return this.jobCreated;
    }

    public final MutableLiveData getProject() {
        return this.project;
    }

    @Override
    protected void onCleared() {
        super.onCleared();
        if (this.disposable != null)
            this.disposable.dispose();
    }

    public final MutableLiveData getFormattedDate() {
        return this.formattedDate;
    }

    public final MutableLiveData getFormattedTime() {
        return this.formattedTime;
    }

    public final MutableLiveData getTemplate() {
        return this.template;
    }

    public final MutableLiveData getTimeInMillis() {
        return this.timeInMillis;
    }

    public final void setEmployeeId(int value) {
        this.employeeId.setValue(value);
        savedStateHandle.set("employee_id", value);
    }

    public final void setProject(Project project) {
        this.project.setValue(project);
        savedStateHandle.set("project", project);
    }

    /**
     * Derives no end time, unlike the advanced form. The template may be null and is saved as
     * given.
     */
    public final void setTemplate(JobTemplate template) {
        this.template.setValue(template);
        savedStateHandle.set("template", template);
    }

    public final void setTimeInMillis(Long value) {
        // A null value changes nothing, leaving the previous time and formatted strings in place.
        if (value != null) {
            long timeInMillis = value.longValue();
            this.timeInMillis.setValue(timeInMillis);
            Locale locale = Locale.ENGLISH;
            String formattedDate = DateTimeUtils.formatDateInZone(timeInMillis, locale, timeZone);
            String formattedTime = DateTimeUtils.formatTimeInZone(timeInMillis, locale, timeZone);

            this.formattedDate.setValue(formattedDate);
            this.formattedTime.setValue(formattedTime);
            savedStateHandle.set("timeInMillis", timeInMillis);
        }

    }
}
