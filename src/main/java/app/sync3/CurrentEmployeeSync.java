/*
 * Wraps a one-off sync of the signed-in employee in an RxJava Single. On subscription it reads the
 * current employee id from the repository, loads that employee and passes it to EmployeeSync. It
 * emits the sync result, or false when no employee is stored.
 */
package app.sync3;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.models.Employee;

import api.EmployeeSync;

import employee.CurrentEmployeeRepository;

public final class CurrentEmployeeSync {

    private final CurrentEmployeeRepository currentEmployeeRepository;
    private final EmployeeSync offlineDataSyncService;

    public CurrentEmployeeSync(CurrentEmployeeRepository currentEmployeeRepository,
                               EmployeeSync offlineDataSyncService) {
        this.currentEmployeeRepository = currentEmployeeRepository;
        this.offlineDataSyncService = offlineDataSyncService;
    }

    /**
     * Returns false, and makes no sync call, when the current id has no stored employee; otherwise
     * the sync result is boxed.
     */
    private static Boolean syncCurrentEmployee(CurrentEmployeeSync currentEmployeeSync) {
        int employeeId = currentEmployeeSync.currentEmployeeRepository.getCurrentEmployeeId();
        Employee employee = currentEmployeeSync.currentEmployeeRepository.getEmployee(employeeId);
        return employee != null ? Boolean.valueOf(currentEmployeeSync.offlineDataSyncService.syncEmployee(employee)) : Boolean.FALSE;
    }

    public Single<Boolean> sync() {
        // fromCallable defers the work until subscription, so each subscriber reads the current
        // employee id afresh and the sync runs again.
        return Single.fromCallable(() -> syncCurrentEmployee(this));
    }
}
