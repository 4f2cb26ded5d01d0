package workflow.order;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.models.JobWorkflow;

import java.util.Optional;

import kotlin.jvm.internal.Intrinsics;

import app.repository2.JobWorkflowRepository;

public final class OrderNumberSource {

    private final JobWorkflowRepository repository;

    public OrderNumberSource(JobWorkflowRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "jobWorkflowRepository");

        this.repository = repository;
    }

    private static final Optional<Integer> collectOrderNumber(OrderNumberSource source, int jobId, int workflowId) {
        Intrinsics.checkNotNullParameter(source, "this$0");

        // Empty both when no job workflow exists for this job and workflow pair and when it exists
        // without an order number; callers cannot tell these apart.
        return Optional.ofNullable(source.repository.findWorkflow(jobId, workflowId)).map(JobWorkflow::getOrderNumber);
    }

    public final Single fetchOrderNumber(int jobId, int workflowId) {
        Single fromCallable = Single.fromCallable(() -> collectOrderNumber(OrderNumberSource.this, jobId, workflowId));

        Intrinsics.checkNotNullExpressionValue(fromCallable, "fromCallable {\n         …d)?.orderNumber\n        }");

        return fromCallable;
    }
}
