/*
 * Loads the logged-in employee and the meter diagnostics feature on the RxJava IO scheduler, then
 * posts the outcomes to LiveData that screens observe. Both loaders are built in the constructor
 * on one shared repository. Each subscription goes into a single CompositeDisposable, which is
 * cleared with the view model. Results are sent with postValue, not setValue, because the
 * subscribers run on the IO thread.
 */
package com.garreno.teltalio.ui.user.session;

import android.app.Application;

import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.utils.Event;

import app.data.store.DatabaseHelpers;
import app.metering.EmployeeLookup;
import app.metering.MeteringFeatureSource;
import employee.CurrentEmployeeRepository;
import employee.EmployeeRepositoryProvider;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import io.reactivex.rxjava3.schedulers.Schedulers;

/**
 * The logged-in employee for the screens that need one. When none is logged in, currentEmployeeLoading
 * carries true once, and the screen goes back to the login.
 */
public class UserViewModel extends AndroidViewModel {

    private final MutableLiveData<Employee> currentEmployeeResult = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> currentEmployeeLoading = new MutableLiveData<>();
    private final MutableLiveData<Event<Boolean>> meterDiagnosticPermissionLoading = new MutableLiveData<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private final EmployeeLookup employeeLookup;
    private final MeteringFeatureSource meteringFeatureSource;

    public UserViewModel(Application application) {
        super(application);
        // One repository backs both the employee lookup and the metering source, so the two loads
        // read the same employee data.
        CurrentEmployeeRepository repository =
                EmployeeRepositoryProvider.createRepository(application, DatabaseHelpers.getDefaultHelper());
        employeeLookup = new EmployeeLookup(repository);
        meteringFeatureSource = new MeteringFeatureSource(repository);
    }

    public LiveData<Employee> getCurrentEmployeeResult() {
        return currentEmployeeResult;
    }

    /**
     * Carries true when no employee is logged in, false when one was loaded.
     */
    public LiveData<Event<Boolean>> getCurrentEmployeeLoading() {
        return currentEmployeeLoading;
    }

    /**
     * Carries whether the employee may use the meter diagnostics.
     */
    public LiveData<Event<Boolean>> getMeterDiagnosticPermissionLoading() {
        return meterDiagnosticPermissionLoading;
    }

    public void loadCurrentEmployee() {
        // Each call adds a new subscription, so calling twice runs two lookups.
        disposables.add(employeeLookup.loadEmployee()
                .subscribeOn(Schedulers.io())
                .subscribe(employee -> {
                    // The employee is posted before the false event, so an observer reacting to
                    // the event finds the result already set.
                    currentEmployeeResult.postValue(employee);
                    currentEmployeeLoading.postValue(new Event<>(false));
                }, error -> currentEmployeeLoading.postValue(new Event<>(true)),
                        () -> currentEmployeeLoading.postValue(new Event<>(true))));
    }

    public void loadMeterDiagnosticPermission() {
        // Only a present feature posts an event: an empty optional and an error post nothing, so
        // the observer gets no answer in those cases.
        disposables.add(meteringFeatureSource.loadFeature()
                .subscribeOn(Schedulers.io())
                .subscribe(feature -> feature.ifPresent(event -> meterDiagnosticPermissionLoading.postValue(event)),
                        error -> { }));
    }

    @Override
    protected void onCleared() {
        // Clearing disposes any load still running, so it cannot post to a view model that is
        // gone.
        disposables.clear();
    }
}
