package app.jobs3;

import cg.k_2;

import app.repository2.JobRepository;

import java.util.Optional;

import kh.l_2;

public final class GetJobUseCase {

    private final JobRepository jobRepository;

    public GetJobUseCase(JobRepository jobRepository) {
        l_2.f(jobRepository, "jobRepository");
        this.jobRepository = jobRepository;
    }

    private static Optional getJobOptional(GetJobUseCase thiz, int id) {
        // ofNullable turns a null from findJob into an empty Optional instead of throwing.
        return Optional.ofNullable(thiz.jobRepository.findJob(id));
    }

    public k_2 getJob(int id) {
        GetJobUseCase thiz = this;
        k_2 task = k_2.j(() -> getJobOptional(thiz, id));
        l_2.e(task, "fromCallable {\n         …ory.getJob(id))\n        }");
        return task;
    }
}
