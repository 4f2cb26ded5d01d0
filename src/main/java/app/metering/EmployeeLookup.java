package app.metering;

import cg.d_2;
import cg.k_2;

import java.util.Optional;

import employee.CurrentEmployeeRepository;

public final class EmployeeLookup {

    private final CurrentEmployeeRepository repository;

    public EmployeeLookup(CurrentEmployeeRepository repository){
        this.repository=repository;
    }

    public final d_2 loadEmployee(){
        d_2 employee=k_2.j(()-> repository.getCurrentEmployeeId())
                .m(id->{
                    Integer employeeId = (Integer) id;
                    // Ids of zero or below give Optional.empty() without asking the repository,
                    // and a null employee also becomes empty.
                    return employeeId.intValue()>0?Optional.ofNullable(this.repository.getEmployee(employeeId.intValue())):Optional.empty();
                });
        return employee;
    }

}
