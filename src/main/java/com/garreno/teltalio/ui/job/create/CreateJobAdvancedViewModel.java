/*
 * Holds the full job-creation form and submits it through CreateJobUseCase. Each setter writes a
 * MutableLiveData and mirrors the value into SavedStateHandle. The constructor reads some of those
 * keys back. The address arrives from the reverse-geocode base class through onAddressResolved.
 * Setting the start time or the template recomputes the displayed end time. createJob checks for a
 * template and then runs one request at a time on the background scheduler, reporting progress
 * through the inherited state LiveData and the outcome through jobCreated or error.
 */
package com.garreno.teltalio.ui.job.create;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.SavedStateHandle;

import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Job;
import com.garreno.teltalio.models.JobTemplate;
import com.garreno.teltalio.models.Person;
import com.garreno.teltalio.models.Project;
import com.garreno.teltalio.utils.DateTimeUtils;
import com.garreno.teltalio.utils.Event;

import io.reactivex.rxjava3.disposables.Disposable;

import job.create.ReverseGeocodeBase;

import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

import app.jobs3.CreateJobUseCase;

import kotlin.jvm.internal.Intrinsics;

import timber.log.Timber;
import providers3.SchedulerProvider;

import viewmodels2.ProcessState;

public final class CreateJobAdvancedViewModel extends ReverseGeocodeBase {
    private final SavedStateHandle savedStateHandle;
    private final CreateJobUseCase createJobUseCase;
    private final SchedulerProvider schedulerProvider;
    private final TimeZone timeZone;
    private final MutableLiveData<Integer> employeeId;
    private final MutableLiveData<Long> timeInMillis;
    private final MutableLiveData<String> formattedDate;
    private final MutableLiveData<String> formattedTime;
    private final MutableLiveData<String> formattedDateLabel;
    /**
     * Formatted end time for display. Only updateEndTime writes it, and the constructor does not
     * restore it.
     */
    private final MutableLiveData<String> endTime;
    private final MutableLiveData<Boolean> pending;
    private final MutableLiveData<String> identifier;
    private final MutableLiveData<JobTemplate> template;
    private final MutableLiveData<Project> project;
    private final MutableLiveData<Address> address;
    private final MutableLiveData<Integer> assetId;
    private final MutableLiveData<Customer> customer;
    private final MutableLiveData<Person> person;
    private final MutableLiveData<String> color;
    private final MutableLiveData<Integer> status;
    private final MutableLiveData<ErrorType> error;
    private final MutableLiveData<Event<Job>> jobCreated;
    /**
     * Holds the running create request. createJob starts a new one only when this is null or
     * disposed, and onCleared disposes it.
     */
    private Disposable disposable;

    public CreateJobAdvancedViewModel(SavedStateHandle savedStateHandle,
                                      CreateJobUseCase createJobUseCase,
                                      SchedulerProvider schedulerProvider,
                                      TimeZone timeZone) {
        Intrinsics.checkNotNullParameter(savedStateHandle, "savedStateHandle");
        Intrinsics.checkNotNullParameter(createJobUseCase, "createJobUseCase");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        Intrinsics.checkNotNullParameter(timeZone, "timeZone");
        this.savedStateHandle = savedStateHandle;
        this.createJobUseCase = createJobUseCase;
        this.schedulerProvider = schedulerProvider;
        this.timeZone = timeZone;
        employeeId = new MutableLiveData<>();
        timeInMillis = new MutableLiveData<>();
        formattedDate = new MutableLiveData<>();
        formattedTime = new MutableLiveData<>();
        formattedDateLabel = new MutableLiveData<>();
        endTime = new MutableLiveData<>();
        pending = new MutableLiveData<>();
        identifier = new MutableLiveData<>();
        template = new MutableLiveData<>();
        project = new MutableLiveData<>();
        address = new MutableLiveData<>();
        assetId = new MutableLiveData<>();
        customer = new MutableLiveData<>();
        person = new MutableLiveData<>();
        color = new MutableLiveData<>();
        status = new MutableLiveData<>();
        error = new MutableLiveData<>();
        jobCreated = new MutableLiveData<>();
        // Restores seven saved keys. The formatted strings, end time, address, asset id, color and
        // status stay empty until their setters or updateEndTime run.
        employeeId.setValue(savedStateHandle.get("employee_id"));
        timeInMillis.setValue(savedStateHandle.get("timeInMillis"));
        identifier.setValue(savedStateHandle.get("identifier"));
        template.setValue(savedStateHandle.get("template"));
        project.setValue(savedStateHandle.get("project"));
        customer.setValue(savedStateHandle.get("customer"));
        person.setValue(savedStateHandle.get("person"));
    }

    /**
     * Called from doOnSubscribe, which sits downstream of subscribeOn and so runs on the thread
     * that called createJob. That is why setValue works here, while the result callbacks need
     * postValue.
     */
    private static final void showProcessing(CreateJobAdvancedViewModel viewModel, Disposable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getStateData().setValue(ProcessState.PROCESSING);
    }

    /**
     * No observeOn is applied, so this runs on a background-scheduler thread and both values go
     * through postValue. The state becomes COMPLETED before the job is published.
     */
    private static final void onJobCreated(CreateJobAdvancedViewModel viewModel, Job it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.getStateData().postValue(ProcessState.COMPLETED);
        viewModel.jobCreated.postValue(new Event<>(it));
    }

    /**
     * Also reached on the IO scheduler. The state is marked ERROR, the error LiveData is set to
     * the generic error and the throwable is reported.
     */
    private static final void onJobError(CreateJobAdvancedViewModel viewModel, Throwable it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.error.postValue(ErrorType.UNKNOWN_ERROR);
        viewModel.getStateData().postValue(ProcessState.ERROR);
        Timber.e(it);
    }

    /**
     * The end time is computed from the stored start time, or from now if none is stored, in the
     * injected time zone. For a 09:00 start, a template duration of 5400 gives 10:30. With no
     * template, duration is ignored and the end is always start plus one hour, 10:00.
     */
    private void updateEndTime(int duration) {
        // Uses a calendar in the injected zone so the formatted end time is expressed in that
        // zone. The millisecond start value itself does not depend on a zone.
        Calendar now = Calendar.getInstance(timeZone);
        Long storedTime = this.timeInMillis.getValue();
        long startMillis = storedTime == null ? Calendar.getInstance().getTimeInMillis() : storedTime.longValue();
        now.setTimeInMillis(startMillis);
        String endTimeString;
        if (this.template.getValue() != null) {
            // the template duration is given in seconds
            now.add(Calendar.SECOND, duration);
            endTimeString = DateTimeUtils.formatCalendar(now, Locale.ENGLISH);
        } else {
            now.add(Calendar.HOUR, 1);
            endTimeString = DateTimeUtils.formatCalendar(now, Locale.ENGLISH);
        }
        this.endTime.setValue(endTimeString);
    }

    public final void setProject(Project project) {
        this.project.setValue(project);
        savedStateHandle.set("project", project);
    }

    public final void setStatus(Integer status) {
        this.status.setValue(status);
        savedStateHandle.set("status", status);
    }

    /**
     * The template must be non-null. The end time is recomputed from its duration before the
     * template is written to saved state.
     */
    public final void setTemplate(JobTemplate value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.template.setValue(value);
        updateEndTime(value.getDuration());
        savedStateHandle.set("template", value);
    }

    public final void setTimeInMillis(long timeInMillis) {
        this.timeInMillis.setValue(timeInMillis);
        Locale locale = Locale.ENGLISH;
        String formattedDate = DateTimeUtils.formatDateInZone(timeInMillis, locale, timeZone);
        String formattedTime = DateTimeUtils.formatTimeInZone(timeInMillis, locale, timeZone);
        // The label is formatted without the injected time zone, unlike the date and time strings
        // above.
        String formattedDateLabel = DateTimeUtils.formatDateTimeLocale(timeInMillis, locale);

        this.formattedDate.setValue(formattedDate);
        this.formattedTime.setValue(formattedTime);
        this.formattedDateLabel.setValue(formattedDateLabel);

        JobTemplate value = this.template.getValue();
        // With no template, updateEndTime adds one hour whatever the argument, so the 3600 passed
        // here does not change the result.
        updateEndTime(value == null ? 3600 : value.getDuration());
        savedStateHandle.set("timeInMillis", timeInMillis);
    }

    @Override
    public Address getAddress() {
        return this.address.getValue();
    }

    @Override
    public void onAddressResolved(Address address) {
        this.address.setValue(address);
        // Saves the whole Address object under the "address_id" key. This constructor does not
        // read that key back.
        savedStateHandle.set("address_id", address);
    }

    /**
     * Has three outcomes. Without a template id, TEMPLATE_ERROR and ERROR are set at once. While a
     * request is still running, the call does nothing. Otherwise a new request is started with
     * type and priority passed through as given.
     */
    public final void createJob(Integer type, Integer priority) {
        JobTemplate currentTemplate = this.template.getValue();
        Object templateId = currentTemplate != null ? currentTemplate.getID() : null;
        if (templateId == null) {
            // This error path runs on the caller's thread, so setValue is used instead of
            // postValue.
            this.error.setValue(ErrorType.TEMPLATE_ERROR);
            this.getStateData().setValue(ProcessState.ERROR);
        } else if (this.disposable == null || this.disposable.isDisposed()) {
            // only start a new request when no previous one is still running
            CreateJobUseCase useCase = this.createJobUseCase;
            String identifierValue = this.identifier.getValue();
            Object templateValue = this.template.getValue();
            Intrinsics.checkNotNull(templateValue);
            Integer id = ((JobTemplate) templateValue).getID();
            Project projectValue = this.project.getValue();
            Integer projectId = projectValue != null ? projectValue.getId() : null;
            Integer employee = this.employeeId.getValue();
            Object time = this.timeInMillis.getValue();
            // The start time must already be set, from saved state or setTimeInMillis. This check
            // runs outside the Rx chain, so a missing time throws to the caller instead of
            // reaching onJobError.
            Intrinsics.checkNotNull(time);
            long timeValue = ((Number) time).longValue();
            Address addressValue = this.address.getValue();
            String colorValue = this.color.getValue();
            Person personValue = this.person.getValue();
            Customer customerValue = this.customer.getValue();
            Integer assetIdValue = this.assetId.getValue();
            Integer statusValue = this.status.getValue();
            Intrinsics.checkNotNullExpressionValue(id, "getID()");
            // The field values are read once above. Later changes to the LiveData do not affect a
            // request that is already running.
            this.disposable = useCase.createJob(
                    identifierValue, type, priority,
                    id, projectId, employee,
                    timeValue, addressValue, customerValue,
                    personValue, assetIdValue, colorValue,
                    statusValue
            ).subscribeOn(this.schedulerProvider.backgroundScheduler())
                    .doOnSubscribe(subscription -> showProcessing(this, (Disposable) subscription))
                    .subscribe(
                            job -> onJobCreated(this, (Job) job),
                            throwable -> onJobError(this, (Throwable) throwable)
                    );
        }
    }

    public final MutableLiveData<Customer> getCustomer() {
        return this.customer;
    }

    public final MutableLiveData<String> getEndTime() {
        return this.endTime;
    }

    /**
     * Maps TEMPLATE_ERROR to the template-not-found string. UNKNOWN_ERROR and a null error both
     * map to R.string.unknown.
     */
    public final int getErrorMessageRes() {
        return this.error.getValue() == ErrorType.TEMPLATE_ERROR ? R.string.error_job_template_not_found : R.string.unknown;
    }

    public final MutableLiveData<Event<Job>> getJobCreated() {
        return this.jobCreated;
    }

    @Override
    protected void onCleared() {
        // Disposing cancels an in-flight request, so its callbacks no longer post to this
        // ViewModel after it is cleared.
        super.onCleared();
        if (this.disposable != null)
            this.disposable.dispose();
    }

    public final MutableLiveData<Person> getPerson() {
        return this.person;
    }

    public final MutableLiveData<Project> getProject() {
        return this.project;
    }

    public final MutableLiveData<String> getFormattedDateLabel() {
        return this.formattedDateLabel;
    }

    public final MutableLiveData<String> getIdentifier() {
        return this.identifier;
    }

    public final MutableLiveData<JobTemplate> getTemplate() {
        return this.template;
    }

    /**
     * Saved under "asset_id". Like color and status, this value reaches only the request and saved
     * state.
     */
    public final void setAssetId(int value) {
        this.assetId.setValue(value);
        savedStateHandle.set("asset_id", value);
    }

    public final void setColor(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.color.setValue(value);
        savedStateHandle.set("color", value);
    }

    public final void setCustomer(Customer customer) {
        this.customer.setValue(customer);
        savedStateHandle.set("customer", customer);
    }

    public final void setEmployeeId(int value) {
        this.employeeId.setValue(value);
        savedStateHandle.set("employee_id", value);
    }

    public final void setIdentifier(String value) {
        Intrinsics.checkNotNullParameter(value, "value");
        this.identifier.setValue(value);
        savedStateHandle.set("identifier", value);
    }

    public final void setPerson(Person person) {
        this.person.setValue(person);
        savedStateHandle.set("person", person);
    }

    /**
     * createJob sets TEMPLATE_ERROR when no template id is present. onJobError sets UNKNOWN_ERROR
     * for any failure of the create request.
     */
    public static enum ErrorType {
        UNKNOWN_ERROR,
        TEMPLATE_ERROR;
    }
}
