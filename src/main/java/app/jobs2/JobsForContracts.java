/*
 * Loads the jobs for the current contract as a Single. The contract config from the lookup is
 * fetched first, and flatMap then either queries the repository for the config's employee id or
 * yields an empty list. The repository call sits inside the flatMap, so it runs only on
 * subscription, and a failed config fetch never reaches it.
 */
package app.jobs2;

import kotlin.collections.CollectionsKt;
import io.reactivex.rxjava3.core.Single;
import io.reactivex.rxjava3.core.SingleSource;

import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import contract.ContractSubcontractorConfig;

import app.lookup.EmployeeDetailsLookup;

import app.repository2.JobRepository;

public final class JobsForContracts {
    private final EmployeeDetailsLookup contractConfigUseCase;
    private final JobRepository jobRepository;

    public JobsForContracts(EmployeeDetailsLookup getContractConfigUseCase, JobRepository jobRepository) {
        Intrinsics.checkNotNullParameter(getContractConfigUseCase, "getContractConfigUseCase");
        Intrinsics.checkNotNullParameter(jobRepository, "jobRepository");
        this.contractConfigUseCase = getContractConfigUseCase;
        this.jobRepository = jobRepository;
    }

    private static final SingleSource loadJobsIfEnabled(JobsForContracts jobsForContracts, ContractSubcontractorConfig config) {
        Intrinsics.checkNotNullParameter(jobsForContracts, "this$0");
        List list = CollectionsKt.emptyList();
        // A disabled contract gives subscribers an empty list rather than an error. getJobs runs
        // directly on whichever thread emits the config.
        return Single.just(config.isContractEnabled() ? jobsForContracts.jobRepository.getJobs(config.getEmployeeId()) : list);
    }

    public final Single getContractJobs() {
        Single contractJobs = this.contractConfigUseCase.fetch().flatMap(config -> loadJobsIfEnabled(this, (ContractSubcontractorConfig) config));
        Intrinsics.checkNotNullExpressionValue(contractJobs, "getContractConfigUseCase…ngle.just(list)\n        }");
        return contractJobs;
    }
}
