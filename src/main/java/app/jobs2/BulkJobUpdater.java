/*
 * Wraps a batch job-status update in an RxJava Single. updateJobs only captures the status, user
 * id and list of job ids, and nothing touches the repository until the Single is subscribed. On
 * subscription, updateEachJob walks the list and calls the repository once per id, then emits TRUE
 * after every update has returned. Each new subscription repeats the whole batch.
 */
package app.jobs2;

import io.reactivex.rxjava3.core.Single;
import java.sql.SQLException;
import java.util.Iterator;
import java.util.List;

import kotlin.jvm.internal.Intrinsics;
import app.repository2.JobRepository;

public final class BulkJobUpdater {
    private final JobRepository jobRepository;

    public BulkJobUpdater(JobRepository jobRepository) {
        Intrinsics.checkNotNullParameter(jobRepository, "jobRepository");
        this.jobRepository = jobRepository;
    }

    /**
     * A SQLException from one update stops the loop, so ids handled before it stay updated and the
     * Single errors instead of emitting TRUE.
     */
    private static final Boolean updateEachJob(List collectionOfJobs, BulkJobUpdater bulkJobUpdater, int status, int userId) throws SQLException {
        Intrinsics.checkNotNullParameter(collectionOfJobs, "$collectionOfJobs");
        Intrinsics.checkNotNullParameter(bulkJobUpdater, "this$0");
        Iterator iterator = collectionOfJobs.iterator();
        while (iterator.hasNext()) {
            int intValue = ((Number) iterator.next()).intValue();
            bulkJobUpdater.jobRepository.updateJobStatus(intValue, status, userId);
        }
        return Boolean.TRUE;
    }

    public final Single updateJobs(int status, int userId, List collectionOfJobs) {
        Intrinsics.checkNotNullParameter(collectionOfJobs, "collectionOfJobs");
        Single result = Single.fromCallable(() -> updateEachJob(collectionOfJobs, this, status, userId));
        Intrinsics.checkNotNullExpressionValue(result, "fromCallable {\n         …           true\n        }");
        return result;
    }
}
