package workflow.order;

import cg.k_2;

import com.garreno.teltalio.models.JobWorkflow;

import java.util.Optional;

import kh.l_2;

import app.repository2.JobWorkflowRepository;

public final class OrderNumberSource {

    private final JobWorkflowRepository repository;

    public OrderNumberSource(JobWorkflowRepository repository) {
        l_2.f(repository, "jobWorkflowRepository");

        this.repository = repository;
    }

    private static final Integer collectOrderNumber(OrderNumberSource source, int jobId, int workflowId) {
        l_2.f(source, "this$0");

        // Yields null both when no job workflow exists for this job and workflow pair and when it
        // exists without an order number; callers cannot tell these apart.
        return Optional.ofNullable(source.repository.getJobWorkflow(jobId, workflowId)).map(JobWorkflow::getOrderNumber).orElse(null);
    }

    public final k_2 fetchOrderNumber(int jobId, int workflowId) {
        k_2 fromCallable = k_2.j(() -> collectOrderNumber(OrderNumberSource.this, jobId, workflowId));

        l_2.e(fromCallable, "fromCallable {\n         …d)?.orderNumber\n        }");

        return fromCallable;
    }
}
