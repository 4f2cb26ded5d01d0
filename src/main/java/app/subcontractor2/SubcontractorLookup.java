package app.subcontractor2;

import tasks.LocationTask;

import employee.CurrentEmployeeRepository;

import kotlin.jvm.internal.Intrinsics;

public final class SubcontractorLookup {

    private final CurrentEmployeeRepository employeeRepository;

    public SubcontractorLookup(CurrentEmployeeRepository currentEmployeeRepository) {
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");

        this.employeeRepository = currentEmployeeRepository;
    }

    @SuppressWarnings("unchecked")
    public final LocationTask subcontractors(Integer contractId, Integer subcontractorId) {
        LocationTask task = LocationTask.fromCallable(
                () -> employeeRepository.getEmployeesPage(contractId, subcontractorId)
        );

        Intrinsics.checkNotNullExpressionValue(task,
                "fromCallable{\n          \u2026ubcontractorId)\n        }");

        return task;
    }
}
