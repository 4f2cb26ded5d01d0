/*
 * Wraps a job lookup by id in a deferred Single that emits an Optional, which is empty when the
 * repository finds no job, since a Single cannot emit null.
 */
package app.jobs3;

import io.reactivex.rxjava3.core.Single;
import app.repository2.JobRepository;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;
public final class GetJobUseCase {

    private final JobRepository jobRepository;

    public GetJobUseCase(JobRepository jobRepository) {
        Intrinsics.checkNotNullParameter(jobRepository, "jobRepository");
        this.jobRepository = jobRepository;
    }

    private static Optional getJobOptional(GetJobUseCase useCase, int id) {
        return Optional.ofNullable(useCase.jobRepository.findJob(id));
    }

    public Single getJob(int id) {
        GetJobUseCase useCase = this;
        // The repository is queried on each subscription, not when getJob is called.
        Single task = Single.fromCallable(() -> getJobOptional(useCase, id));
        Intrinsics.checkNotNullExpressionValue(task, "fromCallable {\n         …ory.getJob(id))\n        }");
        return task;
    }
}
