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

    private static Optional getJobOptional(GetJobUseCase thiz, int id) {
        // ofNullable turns a null from findJob into an empty Optional instead of throwing.
        return Optional.ofNullable(thiz.jobRepository.findJob(id));
    }

    public Single getJob(int id) {
        GetJobUseCase thiz = this;
        Single task = Single.fromCallable(() -> getJobOptional(thiz, id));
        Intrinsics.checkNotNullExpressionValue(task, "fromCallable {\n         …ory.getJob(id))\n        }");
        return task;
    }
}
