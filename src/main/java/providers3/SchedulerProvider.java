/*
 * Supplies the RxJava schedulers for background work and for UI work.
 */
package providers3;

import io.reactivex.rxjava3.core.Scheduler;

public interface SchedulerProvider {

    Scheduler backgroundScheduler();

    Scheduler uiScheduler();
}
