/*
 * Builds a deferred job-creation request: createJob returns a Single that looks up the logged-in
 * employee and then asks the job repository to create a job with that employee attached. Neither
 * repository is touched until the Single is subscribed, so the subscriber picks the thread, and
 * each subscription repeats both the lookup and the creation. createWithDefaults is a static entry
 * point that replaces chosen arguments with fixed fallback values, picked by bit flags, before
 * delegating to createJob.
 */
package app.jobs3;

import io.reactivex.rxjava3.core.Single;
import app.repository2.JobRepository;

import com.garreno.teltalio.models.Address;
import com.garreno.teltalio.models.Customer;
import com.garreno.teltalio.models.Employee;
import com.garreno.teltalio.models.Person;

import employee.CurrentEmployeeRepository;

import kotlin.jvm.internal.Intrinsics;
public final class CreateJobUseCase {

    private final JobRepository jobRepository;
    private final CurrentEmployeeRepository currentEmployeeRepository;

    public CreateJobUseCase(JobRepository jobRepository, CurrentEmployeeRepository currentEmployeeRepository) {
        Intrinsics.checkNotNullParameter(jobRepository, "jobRepository");
        Intrinsics.checkNotNullParameter(currentEmployeeRepository, "currentEmployeeRepository");
        this.jobRepository = jobRepository;
        this.currentEmployeeRepository = currentEmployeeRepository;
    }

    /**
     * The employee lookup and job creation both sit inside the lambda given to Single.j rather than
     * running directly in createJob.
     */
    public Single createJob(String sitePO, Integer jobCategory,
                                  Integer jobType, int jobStatus, Integer contract,
                                  Integer subContractor, long dueDate, Address address,
                                  Customer customerAccount, Person contact, Integer team,
                                  String notes, Integer heuristics
                         ) {
        // fromCallable defers both repository calls until subscription, and an exception thrown by
        // either one reaches the subscriber as an error instead of being thrown here.
        Single task = Single.fromCallable(() -> {
            // The current employee id is read at subscription time, not when createJob is called.
            // With EmployeeRepositoryImpl a logged-out state gives id 0, and a failed lookup gives
            // null, which is then passed on as the job's employee.
            Employee employee = currentEmployeeRepository.getEmployee(
                    currentEmployeeRepository.getCurrentEmployeeId());
            // The repository takes its arguments in a different order from this method: the
            // employee goes in after subContractor, and address moves to after team. Keep both
            // signatures in step when editing either one.
            return jobRepository.createJob(sitePO, jobCategory, jobType, jobStatus, contract,
                    subContractor, employee, dueDate, contact, team,
                    address, customerAccount, notes, heuristics);
        });
        Intrinsics.checkNotNullExpressionValue(task, "fromCallable {\n         …d\n            )\n        }");

        return task;
    }

    // Substitutes the default value for every argument whose bit is set in flags
    public static Single createWithDefaults(CreateJobUseCase useCase, String sitePO, Integer jobCategory, Integer jobType, int jobStatus, Integer contract,
                                                       Integer subContractor, long dueDate, Address address, Customer customerAccount, Person contact,
                                                       Integer team, String notes, Integer heuristics, int flags, Object o) {
        // Worked example: flags = 0x1003 sends sitePO as null, jobCategory and jobType as -1 and
        // heuristics as 6, and passes every other argument unchanged. No bit is tested for
        // jobStatus, dueDate or address, so those are always passed as given.
        return useCase.createJob(
                (flags & 1) != 0 ? null : sitePO,
                (flags & 2) != 0 ? Integer.valueOf(-1) : jobCategory,
                (flags & 4) != 0 ? Integer.valueOf(-1) : jobType,
                jobStatus,
                (flags & 0x10) != 0 ? Integer.valueOf(-1) : contract,
                (flags & 0x20) != 0 ? Integer.valueOf(-1) : subContractor,
                dueDate,
                address,
                (flags & 0x100) != 0 ? null : customerAccount,
                (flags & 0x200) != 0 ? null : contact,
                (flags & 0x400) != 0 ? Integer.valueOf(-1) : team,
                (flags & 0x800) != 0 ? null : notes,
                (flags & 0x1000) != 0 ? Integer.valueOf(6) : heuristics);
    }
}
