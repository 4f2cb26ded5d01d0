package workflow.order;

import ah.n_2;

import cg.k_2;

import com.garreno.teltalio.models.JobWorkflow;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

import kh.l_2;

import app.repository2.JobWorkflowRepository;

public final class MaxOrderNumberSource {

    private final JobWorkflowRepository repository;

    public MaxOrderNumberSource(JobWorkflowRepository repository) {
        l_2.f(repository, "jobWorkflowRepository");

        this.repository = repository;
    }

    private static final Integer collectOrderNumbers(List templateWorkflowIds, MaxOrderNumberSource source, int jobId) {
        l_2.f(templateWorkflowIds, "$templateWorkflowIds");
        l_2.f(source, "this$0");

        // Order number of each template workflow, 0 where none is found
        Collection orderNumbers = new ArrayList<>(n_2.o(templateWorkflowIds, 10));
        Iterator iterator = templateWorkflowIds.iterator();
        while (iterator.hasNext()) {
            // Every element must be a Number, or this cast throws ClassCastException.
            int workflowId = ((Number) iterator.next()).intValue();
            JobWorkflow workflow = source.repository.getJobWorkflow(jobId, workflowId);
            // A missing workflow and one with no order number both count as 0, so the collection
            // only stays empty when templateWorkflowIds is empty.
            Integer orderNumber = workflow != null ? workflow.getOrderNumber() : null;
            int value;
            if (orderNumber == null) {
                value = 0;
            } else {
                value = orderNumber;
            }
            orderNumbers.add(value);
        }

        return (Integer) n_2.R(orderNumbers);
    }

    /**
     * Makes one repository lookup per template workflow ID, for the same jobId.
     */
    public final k_2 maxOrderNumber(int jobId, List templateWorkflowIds) {
        l_2.f(templateWorkflowIds, "templateWorkflowIds");
        k_2 fromCallable = k_2.j(
                () -> collectOrderNumbers(
                        templateWorkflowIds, MaxOrderNumberSource.this, jobId));

        l_2.e(fromCallable, "fromCallable {\n         …  }.maxOrNull()\n        }");

        return fromCallable;
    }
}
