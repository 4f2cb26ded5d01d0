/*
 * Builds the current employee's contract and subcontractor settings. The employee id is read
 * first, then both flags for that id are read and packed into one config emitted by a Single.
 */
package app.lookup;

import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;
import contract.ContractSubcontractorConfig;
import employee.CurrentEmployeeRepository;

public final class EmployeeDetailsLookup {
    private final CurrentEmployeeRepository employeeRepository;

    public EmployeeDetailsLookup(CurrentEmployeeRepository employeeRepository) {
        this.employeeRepository = employeeRepository;
    }

    private static final Integer fetchEmployeeId(EmployeeDetailsLookup lookup) {
        return lookup.employeeRepository.getCurrentEmployeeId();
    }

    private static final SingleSource buildEmployeeDetails(EmployeeDetailsLookup lookup, Integer id) {
        // The id cannot be null here, since fromCallable turns a null result into a
        // NullPointerException error before flatMap runs.
        int employeeId = id;
        boolean contractEnabled = lookup.employeeRepository.isContractEnabled(employeeId);
        boolean subcontractorEnabled = lookup.employeeRepository.isSubcontractorEnabled(employeeId);
        return Single.just(new ContractSubcontractorConfig(employeeId,contractEnabled, subcontractorEnabled));
    }

    public final Single fetch() {
        Single result = Single.fromCallable(() ->  fetchEmployeeId(EmployeeDetailsLookup.this))
                .flatMap((id) -> {
                    return buildEmployeeDetails(EmployeeDetailsLookup.this, (Integer) id);
                });

        return result;
    }
}
