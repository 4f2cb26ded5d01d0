/*
 * Builds the employee choices for a dialog and publishes them through the employees LiveData.
 * loadEmployeeOptions reads the "assigned to me" label and then picks one of two paths from
 * settings. Without reassign rights, only the current employee is offered, under that label. With
 * them, the current employee and one page from the subcontractor lookup are zipped into a single
 * list, with the current employee moved to the front. Both paths subscribe on the background
 * scheduler, post results, log failures with Timber, and keep their subscriptions in a
 * CompositeDisposable that onCleared clears.
 */
package com.garreno.teltalio.ui.job.create;

import kotlin.collections.CollectionsKt;
import android.content.Context;

import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

import io.reactivex.rxjava3.core.Single;
import com.garreno.teltalio.R;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.ui.job.reassign.EmployeeUIModel;

import app.settings.SettingsStore;

import app.metering.EmployeeLookup;

import io.reactivex.rxjava3.disposables.Disposable;
import io.reactivex.rxjava3.disposables.CompositeDisposable;
import app.subcontractor2.SubcontractorLookup;


import io.reactivex.rxjava3.functions.BiFunction;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import timber.log.Timber;

import providers3.SchedulerProvider;

public final class SelectEmployeeDialogViewModel extends ViewModel {
    private final Context context;
    private final MutableLiveData<List<EmployeeUIModel>> employees;
    private final EmployeeLookup currentEmployeeUseCase;
    private final SubcontractorLookup employeeListUseCase;
    private final SettingsStore employeeConfiguration;
    /**
     * Holds every running load, so clearing it in onCleared stops results arriving after the
     * ViewModel is gone.
     */
    private final CompositeDisposable disposables;
    private final SchedulerProvider schedulerProvider;

    public SelectEmployeeDialogViewModel(Context context, EmployeeLookup currentEmployeeUseCase, SubcontractorLookup employeeListUseCase, SettingsStore employeeConfiguration, SchedulerProvider schedulerProvider) {
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(currentEmployeeUseCase, "getCurrentEmployeeUseCase");
        Intrinsics.checkNotNullParameter(employeeListUseCase, "getEmployeeListUseCase");
        Intrinsics.checkNotNullParameter(employeeConfiguration, "employeeConfiguration");
        Intrinsics.checkNotNullParameter(schedulerProvider, "schedulerProvider");
        this.context = context;
        this.currentEmployeeUseCase = currentEmployeeUseCase;
        this.employeeListUseCase = employeeListUseCase;
        this.employeeConfiguration = employeeConfiguration;
        this.schedulerProvider = schedulerProvider;
        // Holds no value until the first load posts a list.
        this.employees = new MutableLiveData<>();
        this.disposables = new CompositeDisposable();
    }

    private final void loadEmployees(String assignToMeString) {
        // The current employee becomes a one-item list that carries the label instead of the
        // employee's own name.
        this.disposables.add(this.currentEmployeeUseCase.loadEmployee()
                .map(employee -> buildSelfOption(assignToMeString, employee)).subscribeOn(this.schedulerProvider.backgroundScheduler())
                .subscribe(list -> {
                    postLoadedEmployees(this, list);
                }, error -> {
                    logLoadError(error);
                }));
    }


    /**
     * Example: an employee with ID 7 and label "Assigned to me" gives [EmployeeUIModel(7,
     * "Assigned to me")].
     */
    private static final List buildSelfOption(String assignToMeString, Employee it) {
        Intrinsics.checkNotNullParameter(assignToMeString, "$fullName");
        int intValue = it.getID().intValue();
        return CollectionsKt.listOf(new EmployeeUIModel(intValue, assignToMeString));
    }

    private static final void postLoadedEmployees(SelectEmployeeDialogViewModel viewModel, List it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        // postValue is needed because there is no observeOn, so this runs on the background
        // scheduler thread.
        viewModel.employees.postValue(it);
    }

    private static final void logLoadError(Throwable t) {
        Timber.e(t);
    }

    /**
     * Example: current ID 3 and list [(1, Ann), (3, Bob), (5, Cy)] lose ID 3 in the filter, are
     * mapped to UI models, and then become [(3, label), (1, Ann), (5, Cy)].
     */
    private static final List buildEmployeeListWithSelf(String assignToMeString, Employee currentEmployee, List list) {
        Intrinsics.checkNotNullParameter(assignToMeString, "$assignToMeString");
        Intrinsics.checkNotNullExpressionValue(list, "list");
        List employees = new ArrayList<>();
        Iterator iterator = list.iterator();
        while (iterator.hasNext()) {
            Object next = iterator.next();
            // IDs are compared with a null-safe equals, so boxed IDs match by value and not by
            // reference.
            if (!Intrinsics.areEqual(((Employee) next).getID(), currentEmployee.getID())) {
                employees.add(next);
            }
        }
        // Presized to the number of filtered employees, since that list is a Collection.
        Collection mapped = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(employees, 10));
        for (Object item : employees) {
            Employee it = (Employee) item;
            mapped.add(new EmployeeUIModel(it.getID().intValue(), it.getFullName()));
        }
        List employeesUI = CollectionsKt.toMutableList(mapped);
        // the current employee always comes first, labelled as "assigned to me"
        int intValue = currentEmployee.getID().intValue();
        employeesUI.add(0, new EmployeeUIModel(intValue, assignToMeString));
        return employeesUI;
    }

    private static final void postZippedEmployees(SelectEmployeeDialogViewModel viewModel, List it) {
        Intrinsics.checkNotNullParameter(viewModel, "this$0");
        viewModel.employees.postValue(it);
    }

    private static final void logZipError(Throwable t) {
        Timber.e(t);
    }

    public final MutableLiveData<List<EmployeeUIModel>> getEmployees() {
        return this.employees;
    }

    @Override
    protected void onCleared() {
        // clear disposes the running loads but leaves the container usable; it runs before the
        // base cleanup.
        this.disposables.clear();
        super.onCleared();
    }

    /**
     * start and count go straight to the subcontractor lookup as its paging arguments.
     */
    public final void loadEmployeeOptions(int start, int count) {
        final String assignToMeString = this.context.getString(R.string.assigned_to_me);
        Intrinsics.checkNotNullExpressionValue(assignToMeString, "context.getString(R.string.assigned_to_me)");

        // Without reassign rights, no list is fetched and the dialog offers only the current
        // employee.
        if (!employeeConfiguration.canReassignJobs()) {
            loadEmployees(assignToMeString);
            return;
        }

        BiFunction zipper = (first, second) ->
                buildEmployeeListWithSelf(assignToMeString, (Employee) first, (List) second);

        Single currentEmployee = currentEmployeeUseCase
                .loadEmployee()
                .toSingle();
        Single employeeList = employeeListUseCase
                .subcontractors(start, count);

        CompositeDisposable disposables = this.disposables;
        // zip emits only after both sources succeed; if either fails, the error handler logs it
        // and nothing is posted.
        Disposable subscription = Single.zip(
                currentEmployee,
                employeeList,
                zipper)
                .subscribeOn(schedulerProvider.backgroundScheduler())
                .subscribe(list -> {
                    // Runs on the background scheduler, so the list is delivered with postValue
                    // rather than set directly.
                    postZippedEmployees(this, (List) list);
                }, error -> {
                    logZipError((Throwable) error);
                });
        Intrinsics.checkNotNullExpressionValue(subscription, "zip(\n            current…imber.e(it)\n            }");
        disposables.add(subscription);
    }
}
