/*
 * Defers one workflow reorder behind an RxJava Single that emits TRUE once reorderWorkflow
 * returns. The four integers pass through unchanged and in order, and the call is made again on
 * every subscription.
 */
package app.jobs2;

import io.reactivex.rxjava3.core.Single;
import java.sql.SQLException;

import kotlin.jvm.internal.Intrinsics;
import app.repository2.JobRepository;

public final class SingleJobUpdater {
    private final JobRepository jobRepository;

    public SingleJobUpdater(JobRepository jobRepository) {
        Intrinsics.checkNotNullParameter(jobRepository, "jobRepository");
        this.jobRepository = jobRepository;
    }

    private static final Boolean runUpdateJob(SingleJobUpdater singleJobUpdater, int first, int second, int third, int fourth) throws SQLException {
        Intrinsics.checkNotNullParameter(singleJobUpdater, "this$0");
        // A SQLException thrown here goes to the subscriber's error path, and TRUE is not emitted.
        singleJobUpdater.jobRepository.reorderWorkflow(first, second, third, fourth);
        return Boolean.TRUE;
    }

    public final Single updateJob(int first, int second, int third, int fourth) {
        Single result = Single.fromCallable(() -> runUpdateJob(this, first, second, third, fourth));
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         …           true\n        }");
        return result;
    }
}
