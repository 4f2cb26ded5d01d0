/*
 * Wraps the current-employee repository's page lookup in an RxJava Single so it runs lazily. The
 * repository is called only when the Single is subscribed, once per subscription, and its result
 * or exception becomes the Single's success or error.
 */
package app.subcontractor2;

import io.reactivex.rxjava3.core.Single;

import employee.CurrentEmployeeRepository;

import kotlin.jvm.internal.Intrinsics;

public final class SubcontractorLookup {

    private final CurrentEmployeeRepository employeeRepository;

    public SubcontractorLookup(CurrentEmployeeRepository currentEmployeeRepository) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");

        this.employeeRepository = currentEmployeeRepository;
    }

    @SuppressWarnings("unchecked")
    public final Single subcontractors(Integer contractId, Integer subcontractorId) {
        Single task = Single.fromCallable(
                () -> employeeRepository.getEmployeesPage(contractId, subcontractorId)
        );

        Intrinsics.checkNotNullExpressionValue(task,
                "fromCallable{\n          \u2026ubcontractorId)\n        }");

        return task;
    }
}
