/*
 * Wraps a lookup in a lazy Single that emits the highest order number among a set of template
 * workflows within one job. On subscribe, each workflow id is looked up for the job in
 * JobWorkflowRepository, a missing workflow or order number counts as 0, and the largest value is
 * emitted, so an empty id list also gives 0.
 */
package workflow.order;

import kotlin.collections.CollectionsKt;

import io.reactivex.rxjava3.core.Single;

import com.garreno.teltalio.models.JobWorkflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;

import app.repository2.JobWorkflowRepository;

public final class MaxOrderNumberSource {

    private final JobWorkflowRepository repository;

    public MaxOrderNumberSource(JobWorkflowRepository repository) {
        Intrinsics.checkNotNullParameter(repository, "jobWorkflowRepository");

        this.repository = repository;
    }

    /**
     * Example: ids 4, 7, 9 with order numbers 3, none and 5 collect as 3, 0, 5 and return 5. Each
     * id must be a Number, or the cast throws.
     */
    private static final Integer collectOrderNumbers(List templateWorkflowIds, MaxOrderNumberSource source, int jobId) {
        Intrinsics.checkNotNullParameter(templateWorkflowIds, "$templateWorkflowIds");
        Intrinsics.checkNotNullParameter(source, "this$0");

        // Order number of each template workflow, 0 where none is found
        Collection<Integer> orderNumbers = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(templateWorkflowIds, 10));
        Iterator iterator = templateWorkflowIds.iterator();
        while (iterator.hasNext()) {
            int workflowId = ((Number) iterator.next()).intValue();
            // One repository query per id, run on whatever thread subscribes.
            JobWorkflow workflow = source.repository.findWorkflow(jobId, workflowId);
            Integer orderNumber = workflow != null ? workflow.getOrderNumber() : null;
            int value;
            if (orderNumber == null) {
                value = 0;
            } else {
                value = orderNumber;
            }
            orderNumbers.add(value);
        }

        Integer max = CollectionsKt.maxOrNull(orderNumbers);
        // maxOrNull is null only for an empty list, which becomes 0.
        return max != null ? max : 0;
    }

    public final Single maxOrderNumber(int jobId, List templateWorkflowIds) {
        Intrinsics.checkNotNullParameter(templateWorkflowIds, "templateWorkflowIds");
        // Nothing is queried until subscription, and each new subscription repeats every lookup.
        Single fromCallable = Single.fromCallable(
                () -> collectOrderNumbers(
                        templateWorkflowIds, MaxOrderNumberSource.this, jobId));

        Intrinsics.checkNotNullExpressionValue(fromCallable, "fromCallable {\n         …  }.maxOrNull()\n        }");

        return fromCallable;
    }
}
