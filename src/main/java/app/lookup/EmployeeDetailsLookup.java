package app.lookup;

import cg.k_2;
import cg.o_2;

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

    /**
     * Unboxing id throws NullPointerException if no current employee id was returned. Both flags
     * are read for the same id and packed with it.
     */
    private static final o_2 buildEmployeeDetails(EmployeeDetailsLookup lookup, Integer id) {
        int employeeId = id;
        boolean contractEnabled = lookup.employeeRepository.isContractEnabled(employeeId);
        boolean subcontractorEnabled = lookup.employeeRepository.isSubcontractorEnabled(employeeId);
        return k_2.k(new ContractSubcontractorConfig(employeeId,contractEnabled, subcontractorEnabled));
    }

    public final k_2 fetch() {
        // The id lookup comes first, and its result feeds buildEmployeeDetails.
        k_2 result = k_2.j(() ->  fetchEmployeeId(EmployeeDetailsLookup.this))
                .h((id) -> {
                    return buildEmployeeDetails(EmployeeDetailsLookup.this, (Integer) id);
                });

        return result;
    }
}
