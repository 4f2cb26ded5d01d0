/*
 * Models the one-off events of the job creation flow as a set of nested JobCreateEvent subclasses.
 * Back, close, confirm, retry and skip carry no data, and each exposes a single shared instance
 * that callers can compare by identity. NavigateToJobEvent carries a Job and compares by that
 * Job's equality.
 */
package job.create;

import com.garreno.teltalio.models.Job;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;
public abstract class JobCreateEvent {
    /**
     * The nested subclasses call this with null; the marker is ignored and the private no-argument
     * constructor runs.
     */
    public JobCreateEvent(DefaultConstructorMarker marker) {
        this();
    }

    private JobCreateEvent() {}

    public static final class BackEvent extends JobCreateEvent {
        /**
         * The one shared instance; the private constructor prevents any other from being created.
         */
        public static final BackEvent instance = new BackEvent();

        private BackEvent() {
            super(null);
        }
    }

    public static final class CloseEvent extends JobCreateEvent {
        public static final CloseEvent instance = new CloseEvent();

        private CloseEvent() {
            super(null);
        }
    }

    public static final class ConfirmEvent extends JobCreateEvent {
        public static final ConfirmEvent instance = new ConfirmEvent();

        private ConfirmEvent() {
            super(null);
        }
    }

    public static final class NavigateToJobEvent extends JobCreateEvent {
        private final Job job;

        public final Job getJob() {
            return job;
        }

        public NavigateToJobEvent(Job job) {
            super(null);
            Intrinsics.checkNotNullParameter(job, "job");
            this.job = job;
        }

        @Override
        public boolean equals(Object other) {
            if (this == other) return true;
            if (!(other instanceof NavigateToJobEvent)) return false;
            NavigateToJobEvent that = (NavigateToJobEvent) other;
            // Two events are equal when their jobs are equal, which matches hashCode using only
            // the job.
            if (!Intrinsics.areEqual(this.job, that.job)) return false;
            return true;
        }

        @Override
        public int hashCode() {
            return this.job.hashCode();
        }

        @Override
        public String toString() {
            return "NavigateToJob(job=" + this.job + ')';
        }
    }

    public static final class RetryEvent extends JobCreateEvent {
        public static final RetryEvent instance = new RetryEvent();

        private RetryEvent() {
            super(null);
        }
    }

    public static final class SkipEvent extends JobCreateEvent {
        public static final SkipEvent instance = new SkipEvent();

        private SkipEvent() {
            super(null);
        }
    }
}
